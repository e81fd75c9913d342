/*
 * Supplies the IPlaybackStateHolder interface. get() resolves a PlaybackStateHolder from the
 * implementation provider and passes it to CommonModule's provide method.
 */
package pl.k2.droidoaudioteka.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pl.k2.droidoaudioteka.services.IPlaybackStateHolder;
import pl.k2.droidoaudioteka.services.PlaybackStateHolder;

public final class CommonModule_ProvidePlaybackStateHolder$Audioteka_releaseFactory implements Factory<IPlaybackStateHolder> {
  private final CommonModule module;

  /**
   * PlaybackStateHolder is also the type that the EagerSingletons members injector in this package
   * assigns, through a provider it is given separately.
   */
  private final Provider<PlaybackStateHolder> implProvider;

  public CommonModule_ProvidePlaybackStateHolder$Audioteka_releaseFactory(CommonModule module,
      Provider<PlaybackStateHolder> implProvider) {
    this.module = module;
    this.implProvider = implProvider;
  }

  @Override
  public IPlaybackStateHolder get() {
    // A null from the module is reported as a NullPointerException with the fixed message.
    return Preconditions.checkNotNull(
        module.providePlaybackStateHolder$Audioteka_release(implProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IPlaybackStateHolder> create(CommonModule module,
      Provider<PlaybackStateHolder> implProvider) {
    return new CommonModule_ProvidePlaybackStateHolder$Audioteka_releaseFactory(module, implProvider);
  }
}
