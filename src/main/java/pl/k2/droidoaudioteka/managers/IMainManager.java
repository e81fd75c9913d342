/*
 * Gives access to the resource, cache, configuration, download-progress and bookmark-sync managers
 * through one serializable entry point.
 */
package pl.k2.droidoaudioteka.managers;

public interface IMainManager extends java.io.Serializable {
    IResManager getResManager();

    ICacheManager getCacheManager();

    IConfigManager getConfigManager();

    IDownloadProgressManager getDownloadProgressManager();

    IBookmarksSyncCache getBookmarksSyncCache();
}
