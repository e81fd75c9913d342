/*
 * Dagger factory for ConnectivityManager. Each get asks the context provider for a Context and
 * passes it to the module's provide method, which it reaches under its internal-mangled JVM name.
 */
package pl.k2.droidoaudioteka.di.module;

import android.content.Context;
import android.net.ConnectivityManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AndroidModule_ProvideConnectivityManager$Audioteka_releaseFactory implements Factory<ConnectivityManager> {
  private final AndroidModule module;

  private final Provider<Context> contextProvider;

  public AndroidModule_ProvideConnectivityManager$Audioteka_releaseFactory(AndroidModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ConnectivityManager get() {
    // Throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(
        module.provideConnectivityManager$Audioteka_release(contextProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ConnectivityManager> create(AndroidModule module,
      Provider<Context> contextProvider) {
    return new AndroidModule_ProvideConnectivityManager$Audioteka_releaseFactory(module, contextProvider);
  }
}
