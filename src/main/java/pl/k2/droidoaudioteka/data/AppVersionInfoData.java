/*
 * Caches the app version config as JSON that expires one day after each write.
 */
package pl.k2.droidoaudioteka.data;

import pl.k2.droidoaudioteka.models.remote.config.AppVersionConfig;

public class AppVersionInfoData extends ExpirableBaseData<AppVersionConfig> implements IAppVersionInfoData {
    /**
     * 24 h × 60 min × 60 s × 1000 ms = 86,400,000 ms; getAppVersionInfo returns null once that
     * time has passed since the last save.
     */
    private final static long _CACHE_TIME = 24 * 60 * 60 * 1000;

    @Override
    public void setAppVersion(AppVersionConfig config) {
        super.saveRoot(config, getCacheTime());
    }

    @Override
    public AppVersionConfig getAppVersionInfo() {
        return super.loadRoot(AppVersionConfig.class);
    }

    public long getCacheTime() {
        return _CACHE_TIME;
    }
}
