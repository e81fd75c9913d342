/*
 * Supplies a NotificationManager for injection: each get() takes a Context from contextProvider,
 * hands it to the module's provideNotificationManager$Audioteka_release and returns that result,
 * throwing with the given message when it is null. Nothing is cached here, so every get() calls
 * the module again; create only pairs the module with the provider.
 */
package pl.k2.droidoaudioteka.di.module;

import android.app.NotificationManager;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AndroidModule_ProvideNotificationManager$Audioteka_releaseFactory implements Factory<NotificationManager> {
  private final AndroidModule module;

  private final Provider<Context> contextProvider;

  public AndroidModule_ProvideNotificationManager$Audioteka_releaseFactory(AndroidModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public NotificationManager get() {
    return Preconditions.checkNotNull(
        module.provideNotificationManager$Audioteka_release(contextProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<NotificationManager> create(AndroidModule module,
      Provider<Context> contextProvider) {
    return new AndroidModule_ProvideNotificationManager$Audioteka_releaseFactory(module, contextProvider);
  }
}
