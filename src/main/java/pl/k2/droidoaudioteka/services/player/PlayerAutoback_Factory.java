/*
 * Builds PlayerAutoback objects for Dagger in two steps. First, the constructor receives a
 * context, a playback state holder, an exception handler and a track player wrapper, each taken
 * from its Provider at that moment. Then the new object passes through the members injector, which
 * fills its remaining fields. The factory keeps providers rather than instances, so every get call
 * constructs a new PlayerAutoback.
 */
package pl.k2.droidoaudioteka.services.player;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import pl.k2.droidoaudioteka.services.IPlaybackStateHolder;
import pl.k2.droidoaudioteka.services.player.utils.IExceptionHandler;
import pl.k2.droidoaudioteka.services.player.wrapper.ITrackPlayerWrapper;

public final class PlayerAutoback_Factory implements Factory<PlayerAutoback> {
  /**
   * Applied only after the constructor returns, so fields filled by injection are not yet set
   * while the PlayerAutoback constructor runs.
   */
  private final MembersInjector<PlayerAutoback> playerAutobackMembersInjector;
  private final Provider<Context> contextProvider;
  private final Provider<IPlaybackStateHolder> playbackStateHolderProvider;
  private final Provider<IExceptionHandler> exceptionHandlerProvider;
  private final Provider<ITrackPlayerWrapper> trackPlayerWrapperProvider;

  public PlayerAutoback_Factory(
      MembersInjector<PlayerAutoback> playerAutobackMembersInjector,
      Provider<Context> contextProvider,
      Provider<IPlaybackStateHolder> playbackStateHolderProvider,
      Provider<IExceptionHandler> exceptionHandlerProvider,
      Provider<ITrackPlayerWrapper> trackPlayerWrapperProvider) {
    this.playerAutobackMembersInjector = playerAutobackMembersInjector;
    this.contextProvider = contextProvider;
    this.playbackStateHolderProvider = playbackStateHolderProvider;
    this.exceptionHandlerProvider = exceptionHandlerProvider;
    this.trackPlayerWrapperProvider = trackPlayerWrapperProvider;
  }

  @Override
  public PlayerAutoback get() {
    // The providers are queried in argument order: context, state holder, exception handler,
    // wrapper. MembersInjectors.injectMembers then injects into the new object and returns that
    // same object.
    return MembersInjectors.injectMembers(
        playerAutobackMembersInjector, new PlayerAutoback(
            contextProvider.get(), playbackStateHolderProvider.get(), exceptionHandlerProvider.get(), trackPlayerWrapperProvider.get()));
  }

  /**
   * Static entry point with the same parameter order as the constructor. Callers must pass the
   * providers in exactly this order, because swapping two of the same type would go unnoticed.
   */
  public static Factory<PlayerAutoback> create(
      MembersInjector<PlayerAutoback> playerAutobackMembersInjector,
      Provider<Context> contextProvider,
      Provider<IPlaybackStateHolder> playbackStateHolderProvider,
      Provider<IExceptionHandler> exceptionHandlerProvider,
      Provider<ITrackPlayerWrapper> trackPlayerWrapperProvider) {
    return new PlayerAutoback_Factory(playerAutobackMembersInjector, contextProvider, playbackStateHolderProvider, exceptionHandlerProvider, trackPlayerWrapperProvider);
  }
}
