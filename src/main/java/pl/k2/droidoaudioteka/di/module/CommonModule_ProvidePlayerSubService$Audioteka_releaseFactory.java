/*
 * Supplies an IPlayerSubService. get() resolves a PlayerSubService from the injected provider,
 * hands it to CommonModule, and returns the module's result after a null check.
 */
package pl.k2.droidoaudioteka.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pl.k2.droidoaudioteka.services.IPlayerSubService;
import pl.k2.droidoaudioteka.services.PlayerSubService;

public final class CommonModule_ProvidePlayerSubService$Audioteka_releaseFactory implements Factory<IPlayerSubService> {
  private final CommonModule module;

  private final Provider<PlayerSubService> implProvider;

  /**
   * Keeps the module and the implementation provider for later use by get().
   */
  public CommonModule_ProvidePlayerSubService$Audioteka_releaseFactory(CommonModule module,
      Provider<PlayerSubService> implProvider) {
    this.module = module;
    this.implProvider = implProvider;
  }

  @Override
  public IPlayerSubService get() {
    return Preconditions.checkNotNull(
        module.providePlayerSubService$Audioteka_release(implProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static creator that does the same as the constructor, taking the module and the implementation
   * provider.
   */
  public static Factory<IPlayerSubService> create(CommonModule module,
      Provider<PlayerSubService> implProvider) {
    return new CommonModule_ProvidePlayerSubService$Audioteka_releaseFactory(module, implProvider);
  }
}
