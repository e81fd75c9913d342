/*
 * Read and write access to the cached app version config.
 */
package pl.k2.droidoaudioteka.data;

import pl.k2.droidoaudioteka.models.remote.config.AppVersionConfig;

public interface IAppVersionInfoData {
    void setAppVersion(AppVersionConfig config);

    AppVersionConfig getAppVersionInfo();
}
