/*
 * Supplies a SensorManager. get() obtains a Context from the injected provider and passes it to
 * the AndroidModule's provideSensorManger$Audioteka_release method. It returns the result,
 * throwing NullPointerException when that result is null.
 */
package pl.k2.droidoaudioteka.di.module;

import android.content.Context;
import android.hardware.SensorManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AndroidModule_ProvideSensorManger$Audioteka_releaseFactory implements Factory<SensorManager> {
  private final AndroidModule module;

  private final Provider<Context> contextProvider;

  public AndroidModule_ProvideSensorManger$Audioteka_releaseFactory(AndroidModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SensorManager get() {
    // Both the Context lookup and the module call repeat on each get(), so any reuse of one
    // instance has to come from the module or the provider, not from this class.
    return Preconditions.checkNotNull(
        module.provideSensorManger$Audioteka_release(contextProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SensorManager> create(AndroidModule module, Provider<Context> contextProvider) {
    return new AndroidModule_ProvideSensorManger$Audioteka_releaseFactory(module, contextProvider);
  }
}
