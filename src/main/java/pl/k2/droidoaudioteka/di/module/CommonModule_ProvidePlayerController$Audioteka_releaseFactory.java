/*
 * Supplies a PlayerController each time get() is called. It resolves a PlayerControllerImpl from
 * its provider, gives it to CommonModule, and null-checks the result.
 */
package pl.k2.droidoaudioteka.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pl.k2.droidoaudioteka.domain.feature.playback.PlayerController;
import pl.k2.droidoaudioteka.domain.feature.playback.impl.PlayerControllerImpl;

public final class CommonModule_ProvidePlayerController$Audioteka_releaseFactory implements Factory<PlayerController> {
  private final CommonModule module;

  private final Provider<PlayerControllerImpl> implProvider;

  /**
   * The constructor only stores references; the implementation is not obtained until get().
   */
  public CommonModule_ProvidePlayerController$Audioteka_releaseFactory(CommonModule module,
      Provider<PlayerControllerImpl> implProvider) {
    this.module = module;
    this.implProvider = implProvider;
  }

  @Override
  public PlayerController get() {
    // Nothing is cached: two get() calls ask the provider and the module twice, so reuse of one
    // instance depends on them.
    return Preconditions.checkNotNull(
        module.providePlayerController$Audioteka_release(implProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PlayerController> create(CommonModule module,
      Provider<PlayerControllerImpl> implProvider) {
    return new CommonModule_ProvidePlayerController$Audioteka_releaseFactory(module, implProvider);
  }
}
