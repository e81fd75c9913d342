/*
 * Declares two configuration loads: a typed migration config chosen by tag, and remote
 * configuration as a String.
 */
package pl.k2.droidoaudioteka.bll.wsproxy;

import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.models.AppMigrationConfig;

public interface IStaticService {
    AppMigrationConfig getMigrationConfig(String tag) throws AudiotekaException;
    String getRemoteConfig() throws AudiotekaException;
}
