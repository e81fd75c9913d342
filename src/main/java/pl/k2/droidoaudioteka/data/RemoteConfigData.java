/*
 * Stores the remote configuration through BaseData with no expiry, so it lasts until it is
 * overwritten, saved as null, or cleared.
 */
package pl.k2.droidoaudioteka.data;

import pl.k2.droidoaudioteka.models.remote.config.RemoteConfig;

public class RemoteConfigData extends BaseData<RemoteConfig> implements IRemoteConfigData{
    @Override
    public void setRemoteConfig(RemoteConfig config) {
        saveRoot(config);
    }

    @Override
    public RemoteConfig getRemoteConfig() {
        return loadRoot(RemoteConfig.class);
    }
}
