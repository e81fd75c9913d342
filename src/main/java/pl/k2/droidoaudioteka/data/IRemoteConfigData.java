/*
 * Read, write and clear access to the stored remote configuration.
 */
package pl.k2.droidoaudioteka.data;

import pl.k2.droidoaudioteka.models.remote.config.RemoteConfig;

public interface IRemoteConfigData {
    void setRemoteConfig(RemoteConfig config);

    RemoteConfig getRemoteConfig();

    void clear();
}
