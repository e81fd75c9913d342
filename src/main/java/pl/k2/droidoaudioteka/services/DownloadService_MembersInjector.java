/*
 * Dagger members injector that fills DownloadService's downloadNotificationHolder field from a
 * provider once the service instance exists.
 */
package pl.k2.droidoaudioteka.services;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DownloadService_MembersInjector implements MembersInjector<DownloadService> {
  private final Provider<IDownloadNotificationHolder> downloadNotificationHolderProvider;

  public DownloadService_MembersInjector(
      Provider<IDownloadNotificationHolder> downloadNotificationHolderProvider) {
    this.downloadNotificationHolderProvider = downloadNotificationHolderProvider;
  }

  public static MembersInjector<DownloadService> create(
      Provider<IDownloadNotificationHolder> downloadNotificationHolderProvider) {
    return new DownloadService_MembersInjector(downloadNotificationHolderProvider);
  }

  @Override
  public void injectMembers(DownloadService instance) {
    // A null instance is rejected with NullPointerException before the provider is consulted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection asks the provider again, so scoping decides whether services share one
    // holder.
    instance.downloadNotificationHolder = downloadNotificationHolderProvider.get();
  }
}
