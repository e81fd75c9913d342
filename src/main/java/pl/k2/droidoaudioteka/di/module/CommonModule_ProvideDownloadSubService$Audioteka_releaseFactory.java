/*
 * Supplies an IDownloadSubService. Each get() resolves a DownloadSubService from the injected
 * provider, hands it to CommonModule, and returns the module's answer.
 */
package pl.k2.droidoaudioteka.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pl.k2.droidoaudioteka.services.DownloadSubService;
import pl.k2.droidoaudioteka.services.IDownloadSubService;

public final class CommonModule_ProvideDownloadSubService$Audioteka_releaseFactory implements Factory<IDownloadSubService> {
  private final CommonModule module;

  /**
   * The concrete service comes from this provider, so any scoping of that instance is decided
   * where the provider is built, not here.
   */
  private final Provider<DownloadSubService> implProvider;

  public CommonModule_ProvideDownloadSubService$Audioteka_releaseFactory(CommonModule module,
      Provider<DownloadSubService> implProvider) {
    this.module = module;
    this.implProvider = implProvider;
  }

  @Override
  public IDownloadSubService get() {
    // A null result is turned into a NullPointerException.
    return Preconditions.checkNotNull(
        module.provideDownloadSubService$Audioteka_release(implProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IDownloadSubService> create(CommonModule module,
      Provider<DownloadSubService> implProvider) {
    return new CommonModule_ProvideDownloadSubService$Audioteka_releaseFactory(module, implProvider);
  }
}
