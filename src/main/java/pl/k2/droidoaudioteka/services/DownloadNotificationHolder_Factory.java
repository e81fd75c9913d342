/*
 * Dagger factory that builds a DownloadNotificationHolder from a Context and an
 * INotificationCreator, each supplied by its own provider.
 */
package pl.k2.droidoaudioteka.services;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import pl.k2.droidoaudioteka.domain.feature.playback.INotificationCreator;

public final class DownloadNotificationHolder_Factory implements Factory<DownloadNotificationHolder> {
  private final Provider<Context> contextProvider;
  private final Provider<INotificationCreator> notificationCreatorProvider;

  public DownloadNotificationHolder_Factory(Provider<Context> contextProvider,
      Provider<INotificationCreator> notificationCreatorProvider) {
    this.contextProvider = contextProvider;
    this.notificationCreatorProvider = notificationCreatorProvider;
  }

  /**
   * Each call queries both providers again and constructs a new holder, so whether instances are
   * shared depends on how the providers are scoped.
   */
  @Override
  public DownloadNotificationHolder get() {
    return new DownloadNotificationHolder(contextProvider.get(), notificationCreatorProvider.get());
  }

  /**
   * Static hook through which the Dagger component wraps the two providers into this factory.
   */
  public static Factory<DownloadNotificationHolder> create(Provider<Context> contextProvider,
      Provider<INotificationCreator> notificationCreatorProvider) {
    return new DownloadNotificationHolder_Factory(contextProvider, notificationCreatorProvider);
  }
}
