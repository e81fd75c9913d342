/*
 * Supplies the remote configuration and lets callers drop its cached copy.
 */
package pl.k2.droidoaudioteka.bll;

import pl.k2.droidoaudioteka.models.remote.config.RemoteConfig;

public interface IRemoteConfigFacade {
    RemoteConfig getRemoteConfig();
    void clearRemoteConfigCache();
}
