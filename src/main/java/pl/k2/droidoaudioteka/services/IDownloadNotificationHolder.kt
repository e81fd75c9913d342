/*
 * Contract for download notifications: refresh builds one from progress, reset clears it, and
 * notificationObs streams both.
 */
package pl.k2.droidoaudioteka.services

import android.app.Notification

import rx.Observable

interface IDownloadNotificationHolder {

    fun notificationObs(): Observable<Notification>

    fun refreshDownloadNotification(downloadProgress: DownloadProgress)

    fun resetDownloadNotification()
}
