/*
 * Foreground service driven by IDownloadNotificationHolder: each notification keeps it in the
 * foreground, and null removes the foreground state and the notification.
 */
package pl.k2.droidoaudioteka.services

import android.app.Service
import android.content.Intent
import android.os.IBinder

import javax.inject.Inject

import rx.Subscription

import pl.k2.droidoaudioteka.AudiotekaApplication

class DownloadService : Service() {

    @Inject lateinit var downloadNotificationHolder: IDownloadNotificationHolder

    private var notificationSubscription: Subscription? = null

    override fun onCreate() {
        super.onCreate()

        val application = AudiotekaApplication.getInstance()
        val component = application.component
        // Injection must come before the subscription below because the holder field is lateinit.
        component.inject(this)

        notificationSubscription = downloadNotificationHolder
                .notificationObs()
                .subscribe {
                    if (it == null) {
                        // This removes the notification but leaves the service itself running.
                        stopForeground(true)
                    } else {
                        startForeground(1235, it)
                    }
                }
    }

    override fun onDestroy() {
        notificationSubscription?.unsubscribe()
        notificationSubscription = null
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        // The system will not recreate the service after killing it, and the holder restarts it on
        // the next notification.
        return Service.START_NOT_STICKY
    }
}
