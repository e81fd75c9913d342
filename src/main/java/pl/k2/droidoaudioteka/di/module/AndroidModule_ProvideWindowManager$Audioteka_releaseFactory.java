/*
 * Supplies a WindowManager. Each get() takes a Context from the injected provider and hands it to
 * the AndroidModule. It returns the result unless it is null, in which case it throws a
 * NullPointerException.
 */
package pl.k2.droidoaudioteka.di.module;

import android.content.Context;
import android.view.WindowManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AndroidModule_ProvideWindowManager$Audioteka_releaseFactory implements Factory<WindowManager> {
  private final AndroidModule module;

  private final Provider<Context> contextProvider;

  /**
   * Keeps the module and the Context provider; no lookup happens until get() is called.
   */
  public AndroidModule_ProvideWindowManager$Audioteka_releaseFactory(AndroidModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public WindowManager get() {
    return Preconditions.checkNotNull(
        module.provideWindowManager$Audioteka_release(contextProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static factory that just wraps the constructor.
   */
  public static Factory<WindowManager> create(AndroidModule module,
      Provider<Context> contextProvider) {
    return new AndroidModule_ProvideWindowManager$Audioteka_releaseFactory(module, contextProvider);
  }
}
