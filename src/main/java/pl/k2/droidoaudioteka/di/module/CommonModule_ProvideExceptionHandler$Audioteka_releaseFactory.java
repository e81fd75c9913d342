/*
 * Supplies the IExceptionHandler interface whenever get() is called. It resolves the concrete
 * ExceptionHandler from its provider and passes it to CommonModule's provide method.
 */
package pl.k2.droidoaudioteka.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pl.k2.droidoaudioteka.services.player.utils.ExceptionHandler;
import pl.k2.droidoaudioteka.services.player.utils.IExceptionHandler;

public final class CommonModule_ProvideExceptionHandler$Audioteka_releaseFactory implements Factory<IExceptionHandler> {
  private final CommonModule module;

  private final Provider<ExceptionHandler> implProvider;

  /**
   * Stores the module and the implementation provider without calling either.
   */
  public CommonModule_ProvideExceptionHandler$Audioteka_releaseFactory(CommonModule module,
      Provider<ExceptionHandler> implProvider) {
    this.module = module;
    this.implProvider = implProvider;
  }

  @Override
  public IExceptionHandler get() {
    // A null from the module is rejected with a NullPointerException, so users of the interface
    // never receive null from this factory.
    return Preconditions.checkNotNull(
        module.provideExceptionHandler$Audioteka_release(implProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IExceptionHandler> create(CommonModule module,
      Provider<ExceptionHandler> implProvider) {
    return new CommonModule_ProvideExceptionHandler$Audioteka_releaseFactory(module, implProvider);
  }
}
