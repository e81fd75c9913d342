/*
 * Supplies the Application object to dependency injection by asking the AndroidModule for it on
 * every get() call, and rejects a null result with a NullPointerException.
 */
package pl.k2.droidoaudioteka.di.module;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AndroidModule_ProvideApp$Audioteka_releaseFactory implements Factory<Application> {
  private final AndroidModule module;

  public AndroidModule_ProvideApp$Audioteka_releaseFactory(AndroidModule module) {
    this.module = module;
  }

  @Override
  public Application get() {
    // Nothing is cached here: each call runs the module method again.
    return Preconditions.checkNotNull(
        module.provideApp$Audioteka_release(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Application> create(AndroidModule module) {
    return new AndroidModule_ProvideApp$Audioteka_releaseFactory(module);
  }
}
