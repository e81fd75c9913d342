/*
 * Dagger members injector that sets PlaybackService's playback state holder, player sub-service
 * and notification creator fields, each from its own provider.
 */
package pl.k2.droidoaudioteka.services;

import dagger.MembersInjector;

import javax.inject.Provider;

import pl.k2.droidoaudioteka.domain.feature.playback.INotificationCreator;

public final class PlaybackService_MembersInjector implements MembersInjector<PlaybackService> {
  private final Provider<IPlaybackStateHolder> playbackStateHolderProvider;
  /**
   * Asks for the concrete PlayerSubService, whose factory builds it from a Context, an exception
   * handler and an autoback helper.
   */
  private final Provider<PlayerSubService> playerSubServiceProvider;
  private final Provider<INotificationCreator> notificationCreatorProvider;

  public PlaybackService_MembersInjector(
      Provider<IPlaybackStateHolder> playbackStateHolderProvider,
      Provider<PlayerSubService> playerSubServiceProvider,
      Provider<INotificationCreator> notificationCreatorProvider) {
    this.playbackStateHolderProvider = playbackStateHolderProvider;
    this.playerSubServiceProvider = playerSubServiceProvider;
    this.notificationCreatorProvider = notificationCreatorProvider;
  }

  public static MembersInjector<PlaybackService> create(
      Provider<IPlaybackStateHolder> playbackStateHolderProvider,
      Provider<PlayerSubService> playerSubServiceProvider,
      Provider<INotificationCreator> notificationCreatorProvider) {
    return new PlaybackService_MembersInjector(playbackStateHolderProvider, playerSubServiceProvider, notificationCreatorProvider);
  }

  @Override
  public void injectMembers(PlaybackService instance) {
    // Rejects a null target with NullPointerException before any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned in a fixed order, state holder first, so a provider that throws leaves
    // the later fields unset.
    instance.playbackStateHolder = playbackStateHolderProvider.get();
    instance.playerSubService = playerSubServiceProvider.get();
    instance.notificationCreator = notificationCreatorProvider.get();
  }
}
