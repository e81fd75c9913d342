/*
 * Assembles a NotificationCreator from five dependencies: a Context, a PlayerController, a
 * NotificationChannelCreator, a PicsHelper and a NotificationManager. The constructor and create()
 * only store the providers. get() resolves all five and calls the NotificationCreator constructor
 * with them, so the order of arguments in get() must match that constructor's parameter list
 * exactly.
 */
package pl.k2.droidoaudioteka.domain.feature.playback.impl;

import android.app.NotificationManager;
import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import pl.k2.droidoaudioteka.domain.feature.pics.PicsHelper;
import pl.k2.droidoaudioteka.domain.feature.playback.NotificationChannelCreator;
import pl.k2.droidoaudioteka.domain.feature.playback.PlayerController;

public final class NotificationCreator_Factory implements Factory<NotificationCreator> {
  private final Provider<Context> contextProvider;

  private final Provider<PlayerController> playerControllerProvider;

  private final Provider<NotificationChannelCreator> notificationChannelCreatorProvider;

  private final Provider<PicsHelper> picsHelperProvider;

  private final Provider<NotificationManager> notificationManagerProvider;

  public NotificationCreator_Factory(Provider<Context> contextProvider,
      Provider<PlayerController> playerControllerProvider,
      Provider<NotificationChannelCreator> notificationChannelCreatorProvider,
      Provider<PicsHelper> picsHelperProvider,
      Provider<NotificationManager> notificationManagerProvider) {
    this.contextProvider = contextProvider;
    this.playerControllerProvider = playerControllerProvider;
    this.notificationChannelCreatorProvider = notificationChannelCreatorProvider;
    this.picsHelperProvider = picsHelperProvider;
    this.notificationManagerProvider = notificationManagerProvider;
  }

  @Override
  public NotificationCreator get() {
    // Each provider is asked once per call, from left to right, so the channel creator is resolved
    // before the picture helper and the notification manager. Whether repeated calls share
    // instances depends on how those providers are bound.
    return new NotificationCreator(contextProvider.get(), playerControllerProvider.get(), notificationChannelCreatorProvider.get(), picsHelperProvider.get(), notificationManagerProvider.get());
  }

  /**
   * Static counterpart of the constructor that takes the same five providers in the same order.
   */
  public static Factory<NotificationCreator> create(Provider<Context> contextProvider,
      Provider<PlayerController> playerControllerProvider,
      Provider<NotificationChannelCreator> notificationChannelCreatorProvider,
      Provider<PicsHelper> picsHelperProvider,
      Provider<NotificationManager> notificationManagerProvider) {
    return new NotificationCreator_Factory(contextProvider, playerControllerProvider, notificationChannelCreatorProvider, picsHelperProvider, notificationManagerProvider);
  }
}
