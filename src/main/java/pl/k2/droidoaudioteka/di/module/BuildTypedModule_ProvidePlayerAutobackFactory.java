/*
 * Supplies an IPlayerAutoback built by BuildTypedModule from four dependencies: a Context, an
 * ITrackPlayerWrapper, an IPlaybackStateHolder and an IExceptionHandler. Each get() resolves all
 * four providers in that argument order and passes them to providePlayerAutoback. It returns the
 * result after a null check that throws NullPointerException.
 */
package pl.k2.droidoaudioteka.di.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pl.k2.droidoaudioteka.services.IPlaybackStateHolder;
import pl.k2.droidoaudioteka.services.player.IPlayerAutoback;
import pl.k2.droidoaudioteka.services.player.utils.IExceptionHandler;
import pl.k2.droidoaudioteka.services.player.wrapper.ITrackPlayerWrapper;

public final class BuildTypedModule_ProvidePlayerAutobackFactory implements Factory<IPlayerAutoback> {
  private final BuildTypedModule module;

  private final Provider<Context> contextProvider;

  private final Provider<ITrackPlayerWrapper> trackPlayerWrapperProvider;

  private final Provider<IPlaybackStateHolder> playbackStateHolderProvider;

  private final Provider<IExceptionHandler> exceptionHandlerProvider;

  /**
   * Only stores the module and the four providers. None of the providers is invoked until get(),
   * so creating this factory triggers no dependency construction.
   */
  public BuildTypedModule_ProvidePlayerAutobackFactory(BuildTypedModule module,
      Provider<Context> contextProvider, Provider<ITrackPlayerWrapper> trackPlayerWrapperProvider,
      Provider<IPlaybackStateHolder> playbackStateHolderProvider,
      Provider<IExceptionHandler> exceptionHandlerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.trackPlayerWrapperProvider = trackPlayerWrapperProvider;
    this.playbackStateHolderProvider = playbackStateHolderProvider;
    this.exceptionHandlerProvider = exceptionHandlerProvider;
  }

  @Override
  public IPlayerAutoback get() {
    // Java evaluates the arguments left to right, so the Context is resolved first and the
    // exception handler last. A failure in any provider propagates before the module is called.
    return Preconditions.checkNotNull(
        module.providePlayerAutoback(contextProvider.get(), trackPlayerWrapperProvider.get(), playbackStateHolderProvider.get(), exceptionHandlerProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static creator taking the same five arguments as the constructor.
   */
  public static Factory<IPlayerAutoback> create(BuildTypedModule module,
      Provider<Context> contextProvider, Provider<ITrackPlayerWrapper> trackPlayerWrapperProvider,
      Provider<IPlaybackStateHolder> playbackStateHolderProvider,
      Provider<IExceptionHandler> exceptionHandlerProvider) {
    return new BuildTypedModule_ProvidePlayerAutobackFactory(module, contextProvider, trackPlayerWrapperProvider, playbackStateHolderProvider, exceptionHandlerProvider);
  }
}
