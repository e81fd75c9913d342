/*
 * Fills NotificationReceiver's three @Inject fields from providers held since construction.
 * injectMembers calls get() on each provider once per call and assigns the context, the channel
 * creator and the notification manager. Each static helper sets a single field from its provider.
 * Because the fields are written directly, they must stay non-private and the receiver must stay
 * in this package.
 */
package pl.k2.droidoaudioteka.bll.notifications;

import android.app.NotificationManager;
import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import pl.k2.droidoaudioteka.domain.feature.playback.NotificationChannelCreator;

public final class NotificationReceiver_MembersInjector implements MembersInjector<NotificationReceiver> {
  private final Provider<Context> contextProvider;

  private final Provider<NotificationChannelCreator> notificationChannelCreatorProvider;

  private final Provider<NotificationManager> notificationManagerProvider;

  public NotificationReceiver_MembersInjector(
      Provider<Context> contextProvider,
      Provider<NotificationChannelCreator> notificationChannelCreatorProvider,
      Provider<NotificationManager> notificationManagerProvider) {
    this.contextProvider = contextProvider;
    this.notificationChannelCreatorProvider = notificationChannelCreatorProvider;
    this.notificationManagerProvider = notificationManagerProvider;
  }

  public static MembersInjector<NotificationReceiver> create(
      Provider<Context> contextProvider,
      Provider<NotificationChannelCreator> notificationChannelCreatorProvider,
      Provider<NotificationManager> notificationManagerProvider) {
    return new NotificationReceiver_MembersInjector(contextProvider, notificationChannelCreatorProvider, notificationManagerProvider);
  }

  @Override
  public void injectMembers(NotificationReceiver instance) {
    // A null receiver is rejected with an explicit message before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // A fresh get() on every injection means that whether instances are shared across receivers
    // depends on each provider's scope.
    instance.context = contextProvider.get();
    instance.notificationChannelCreator = notificationChannelCreatorProvider.get();
    instance.notificationManager = notificationManagerProvider.get();
  }

  /**
   * Each static helper takes a provider rather than a value and calls get() itself.
   */
  public static void injectContext(NotificationReceiver instance, Provider<Context> contextProvider) {
    instance.context = contextProvider.get();
  }

  public static void injectNotificationChannelCreator(NotificationReceiver instance,
      Provider<NotificationChannelCreator> notificationChannelCreatorProvider) {
    instance.notificationChannelCreator = notificationChannelCreatorProvider.get();
  }

  public static void injectNotificationManager(NotificationReceiver instance,
      Provider<NotificationManager> notificationManagerProvider) {
    instance.notificationManager = notificationManagerProvider.get();
  }
}
