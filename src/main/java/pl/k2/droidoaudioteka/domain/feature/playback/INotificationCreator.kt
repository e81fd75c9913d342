/*
 * Declares how notifications are built, from playback state or from download progress, with the
 * overload chosen by argument type.
 */
package pl.k2.droidoaudioteka.domain.feature.playback

import android.app.Notification

import pl.k2.droidoaudioteka.services.DownloadProgress
import pl.k2.droidoaudioteka.services.PlaybackState

interface INotificationCreator {
    fun getNotification(playbackState: PlaybackState): Notification
    fun getNotification(downloadProgress: DownloadProgress): Notification
}
