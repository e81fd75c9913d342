/*
 * Deletes the files in a podcasts folder under the app cache, then records through
 * PreferencesHelper that this cleanup has run.
 */
package pl.k2.droidoaudioteka.compatibility

import android.os.Environment
import java.io.File
import pl.k2.droidoaudioteka.AudiotekaApplication
import pl.k2.droidoaudioteka.utils.PreferencesHelper

object PodcastsLegacyFilesCleaner {
    val PODCAST_DIR = File.separator + "podcasts"

    fun removePodcastFiles(app: AudiotekaApplication) {
        val storagePath = getStoragePath(app)

        val dir = File(storagePath)
        if (dir.exists()) {
            dir.listFiles().forEach { cacheFile -> cacheFile.delete() }
        }
        // The flag is set even when the folder did not exist, so the cleanup is marked done either
        // way.
        PreferencesHelper.setPodcastsLegacyFilesCleaned()
    }

    private fun getStoragePath(app: AudiotekaApplication): String =
            when (app.externalCacheDir) {
                // Without external cache storage, the path falls back to the download cache
                // directory plus the same podcasts suffix.
                null -> Environment.getDownloadCacheDirectory().absolutePath + PODCAST_DIR
                else -> app.externalCacheDir!!.absolutePath + PODCAST_DIR
            }
}
