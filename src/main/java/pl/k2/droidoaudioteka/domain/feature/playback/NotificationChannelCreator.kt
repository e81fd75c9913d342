/*
 * Registers the app's notification channel when the class is constructed, and exposes the channel
 * id for notifications to use.
 */
package pl.k2.droidoaudioteka.domain.feature.playback

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

import javax.inject.Inject

import pl.k2.droidoaudioteka.R
import pl.k2.droidoaudioteka.di.scope.AppScope

@AppScope
class NotificationChannelCreator @Inject constructor(context: Context, notificationManager: NotificationManager) {

    val allChannelId = "allChannel"

    private fun createChannel(context: Context, notificationManager: NotificationManager) {

        // Channels exist only from Android O; on older versions nothing is registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = context.getString(R.string.main_notification_channel)
            // Low importance shows without sound, public visibility shows full content on the lock
            // screen, and no launcher badge is shown.
            val importance = NotificationManager.IMPORTANCE_LOW
            val mChannel = NotificationChannel(allChannelId, name, importance)
            mChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            mChannel.setShowBadge(false)
            notificationManager.createNotificationChannel(mChannel)
        }
    }

    /**
     * Runs after allChannelId is set because Kotlin initializers run in declaration order; placed
     * above that property, the id would be null.
     */
    init {
        createChannel(context, notificationManager)
    }
}
