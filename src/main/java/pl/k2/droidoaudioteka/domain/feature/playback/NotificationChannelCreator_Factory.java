/*
 * Creates a NotificationChannelCreator each time get() is called. It resolves a Context and a
 * NotificationManager from their providers at that moment and passes them to the constructor in
 * that order.
 */
package pl.k2.droidoaudioteka.domain.feature.playback;

import android.app.NotificationManager;
import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationChannelCreator_Factory implements Factory<NotificationChannelCreator> {
  private final Provider<Context> contextProvider;

  private final Provider<NotificationManager> notificationManagerProvider;

  public NotificationChannelCreator_Factory(Provider<Context> contextProvider,
      Provider<NotificationManager> notificationManagerProvider) {
    this.contextProvider = contextProvider;
    this.notificationManagerProvider = notificationManagerProvider;
  }

  @Override
  public NotificationChannelCreator get() {
    // The providers are queried here, not in the constructor, so a failing dependency shows up
    // only when the creator is requested.
    return new NotificationChannelCreator(contextProvider.get(), notificationManagerProvider.get());
  }

  public static Factory<NotificationChannelCreator> create(Provider<Context> contextProvider,
      Provider<NotificationManager> notificationManagerProvider) {
    return new NotificationChannelCreator_Factory(contextProvider, notificationManagerProvider);
  }
}
