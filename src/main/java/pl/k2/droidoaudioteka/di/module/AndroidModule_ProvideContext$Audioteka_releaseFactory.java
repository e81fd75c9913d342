/*
 * Supplies a Context to dependency injection by calling the AndroidModule on each get() and
 * returning its result. It throws NullPointerException with a fixed message if the module returns
 * null.
 */
package pl.k2.droidoaudioteka.di.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AndroidModule_ProvideContext$Audioteka_releaseFactory implements Factory<Context> {
  private final AndroidModule module;

  public AndroidModule_ProvideContext$Audioteka_releaseFactory(AndroidModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return Preconditions.checkNotNull(
        module.provideContext$Audioteka_release(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point that does the same as calling the constructor.
   */
  public static Factory<Context> create(AndroidModule module) {
    return new AndroidModule_ProvideContext$Audioteka_releaseFactory(module);
  }
}
