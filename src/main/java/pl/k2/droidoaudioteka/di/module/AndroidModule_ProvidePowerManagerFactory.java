/*
 * Supplies a PowerManager by handing a Context from the injected provider to the AndroidModule on
 * each get(), then null-checking the result.
 */
package pl.k2.droidoaudioteka.di.module;

import android.content.Context;
import android.os.PowerManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AndroidModule_ProvidePowerManagerFactory implements Factory<PowerManager> {
  private final AndroidModule module;

  private final Provider<Context> contextProvider;

  /**
   * Only stores the two collaborators; nothing is resolved until get() runs.
   */
  public AndroidModule_ProvidePowerManagerFactory(AndroidModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PowerManager get() {
    // A null from the module surfaces here as a NullPointerException rather than reaching the
    // consumer.
    return Preconditions.checkNotNull(
        module.providePowerManager(contextProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PowerManager> create(AndroidModule module, Provider<Context> contextProvider) {
    return new AndroidModule_ProvidePowerManagerFactory(module, contextProvider);
  }
}
