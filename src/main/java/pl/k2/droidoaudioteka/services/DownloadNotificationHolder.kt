/*
 * Turns download progress into a notification and starts the download service to show it.
 * refreshDownloadNotification builds the notification through the injected creator and pushes it
 * into a relay, and resetDownloadNotification pushes null. DownloadService reads the relay through
 * notificationObs.
 */
package pl.k2.droidoaudioteka.services

import android.app.Notification
import android.content.Context
import android.content.Intent

import com.jakewharton.rxrelay.BehaviorRelay

import javax.inject.Inject

import pl.k2.droidoaudioteka.di.scope.AppScope
import pl.k2.droidoaudioteka.domain.feature.playback.INotificationCreator

import rx.Observable

@AppScope
class DownloadNotificationHolder @Inject constructor(var context: Context,
                                                     val notificationCreator: INotificationCreator) :
        IDownloadNotificationHolder {
    /**
     * BehaviorRelay replays its latest value, so the service subscribing in onCreate after
     * startService still gets the notification that started it.
     */
    private val downloadNotificationRelay = BehaviorRelay.create<Notification>()

    init {
        // Every non-null notification (re)starts the download service
        downloadNotificationRelay
                .filter { it != null }
                .subscribe {
                    val intent = Intent(context, DownloadService::class.java)
                    context.startService(intent)
                }
    }

    override fun notificationObs(): Observable<Notification> {
        return downloadNotificationRelay.asObservable()
    }

    override fun refreshDownloadNotification(downloadProgress: DownloadProgress) {
        val notification = notificationCreator.getNotification(downloadProgress)
        downloadNotificationRelay.call(notification)
    }

    /**
     * Null tells the service to leave the foreground, and the filter in init keeps it from
     * starting the service.
     */
    override fun resetDownloadNotification() {
        downloadNotificationRelay.call(null)
    }
}
