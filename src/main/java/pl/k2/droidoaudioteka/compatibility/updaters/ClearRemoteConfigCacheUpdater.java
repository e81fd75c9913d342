/*
 * Clears the cached remote configuration through the facade whenever the app version changes,
 * because shouldUpdate accepts any previous version.
 */
package pl.k2.droidoaudioteka.compatibility.updaters;

import pl.k2.droidoaudioteka.bll.IRemoteConfigFacade;

public class ClearRemoteConfigCacheUpdater implements AppUpdater {
    IRemoteConfigFacade remoteConfigFacade;

    public ClearRemoteConfigCacheUpdater(IRemoteConfigFacade remoteConfigFacade) {
        this.remoteConfigFacade = remoteConfigFacade;
    }

    @Override
    public void update() {
        remoteConfigFacade.clearRemoteConfigCache();
    }

    @Override
    public boolean shouldUpdate(String lastInstalledAppVersion) {
        // Ignores the argument, so this updater is selected on every call to the provider.
        return true;
    }
}
