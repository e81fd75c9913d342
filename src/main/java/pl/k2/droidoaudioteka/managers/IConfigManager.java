/*
 * Declares read-only configuration values: service URLs, storage paths, market transaction
 * parameters and a connection timeout.
 */
package pl.k2.droidoaudioteka.managers;

public interface IConfigManager extends java.io.Serializable {

    String getAudiotekaUrl();

    String getLegacyStoragePath();

    int getConnectionTimeout();

    String getMobileTransactionMarketParams();

    String getMobileServiceUrlVer1();

    String getStoragePath();

}
