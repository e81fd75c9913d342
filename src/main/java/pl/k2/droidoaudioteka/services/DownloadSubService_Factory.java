/*
 * Dagger factory that assembles a DownloadSubService from a WifiManager, a ConnectivityManager and
 * a DownloadNotificationHolder, each obtained from its own provider.
 */
package pl.k2.droidoaudioteka.services;

import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DownloadSubService_Factory implements Factory<DownloadSubService> {
  private final Provider<WifiManager> wifiManagerProvider;
  private final Provider<ConnectivityManager> connectivityManagerProvider;
  /**
   * Asks for the concrete DownloadNotificationHolder type, not the IDownloadNotificationHolder
   * interface that the DownloadService injector uses.
   */
  private final Provider<DownloadNotificationHolder> downloadNotificationHolderProvider;

  public DownloadSubService_Factory(Provider<WifiManager> wifiManagerProvider,
      Provider<ConnectivityManager> connectivityManagerProvider,
      Provider<DownloadNotificationHolder> downloadNotificationHolderProvider) {
    this.wifiManagerProvider = wifiManagerProvider;
    this.connectivityManagerProvider = connectivityManagerProvider;
    this.downloadNotificationHolderProvider = downloadNotificationHolderProvider;
  }

  /**
   * Providers are queried in constructor-argument order on every call, and a new
   * DownloadSubService is built each time.
   */
  @Override
  public DownloadSubService get() {
    return new DownloadSubService(wifiManagerProvider.get(), connectivityManagerProvider.get(), downloadNotificationHolderProvider.get());
  }

  /**
   * Static hook through which the Dagger component wires the three providers into a factory.
   */
  public static Factory<DownloadSubService> create(Provider<WifiManager> wifiManagerProvider,
      Provider<ConnectivityManager> connectivityManagerProvider,
      Provider<DownloadNotificationHolder> downloadNotificationHolderProvider) {
    return new DownloadSubService_Factory(wifiManagerProvider, connectivityManagerProvider, downloadNotificationHolderProvider);
  }
}
