/*
 * Supplies a PicsHelper by taking a PicsHelperImpl from the injected provider and passing it to
 * CommonModule on each get(), then returning the module's result.
 */
package pl.k2.droidoaudioteka.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pl.k2.droidoaudioteka.domain.feature.pics.PicsHelper;
import pl.k2.droidoaudioteka.domain.feature.pics.impl.PicsHelperImpl;

public final class CommonModule_ProvidePicsHelper$Audioteka_releaseFactory implements Factory<PicsHelper> {
  private final CommonModule module;

  private final Provider<PicsHelperImpl> implProvider;

  public CommonModule_ProvidePicsHelper$Audioteka_releaseFactory(CommonModule module,
      Provider<PicsHelperImpl> implProvider) {
    this.module = module;
    this.implProvider = implProvider;
  }

  @Override
  public PicsHelper get() {
    // Both the provider lookup and the module call happen on every call; this class holds no
    // instance between calls.
    return Preconditions.checkNotNull(
        module.providePicsHelper$Audioteka_release(implProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static wrapper around the constructor, taking the same two arguments.
   */
  public static Factory<PicsHelper> create(CommonModule module,
      Provider<PicsHelperImpl> implProvider) {
    return new CommonModule_ProvidePicsHelper$Audioteka_releaseFactory(module, implProvider);
  }
}
