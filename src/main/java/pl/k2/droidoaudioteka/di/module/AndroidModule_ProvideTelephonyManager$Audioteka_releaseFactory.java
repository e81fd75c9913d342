/*
 * Supplies a TelephonyManager to dependency injection by resolving a Context through the injected
 * provider and passing it to the AndroidModule each time get() is called.
 */
package pl.k2.droidoaudioteka.di.module;

import android.content.Context;
import android.telephony.TelephonyManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AndroidModule_ProvideTelephonyManager$Audioteka_releaseFactory implements Factory<TelephonyManager> {
  private final AndroidModule module;

  private final Provider<Context> contextProvider;

  public AndroidModule_ProvideTelephonyManager$Audioteka_releaseFactory(AndroidModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public TelephonyManager get() {
    // A null from the module fails here with a NullPointerException carrying the fixed message, so
    // consumers never receive null.
    return Preconditions.checkNotNull(
        module.provideTelephonyManager$Audioteka_release(contextProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static helper taking the same arguments as the constructor.
   */
  public static Factory<TelephonyManager> create(AndroidModule module,
      Provider<Context> contextProvider) {
    return new AndroidModule_ProvideTelephonyManager$Audioteka_releaseFactory(module, contextProvider);
  }
}
