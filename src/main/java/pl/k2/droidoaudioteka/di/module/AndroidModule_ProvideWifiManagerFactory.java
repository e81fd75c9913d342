/*
 * Supplies a WifiManager by passing the Application from the injected provider to the
 * AndroidModule on every get() call and null-checking what comes back.
 */
package pl.k2.droidoaudioteka.di.module;

import android.app.Application;
import android.net.wifi.WifiManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AndroidModule_ProvideWifiManagerFactory implements Factory<WifiManager> {
  private final AndroidModule module;

  /**
   * Unlike the factories in this package that take a Context provider, this one depends on an
   * Application provider.
   */
  private final Provider<Application> applicationProvider;

  public AndroidModule_ProvideWifiManagerFactory(AndroidModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public WifiManager get() {
    // Throws NullPointerException with the fixed message if the module returns null.
    return Preconditions.checkNotNull(
        module.provideWifiManager(applicationProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<WifiManager> create(AndroidModule module,
      Provider<Application> applicationProvider) {
    return new AndroidModule_ProvideWifiManagerFactory(module, applicationProvider);
  }
}
