/*
 * Builds a PendingIntent that starts a service; the widget's playback buttons use it.
 */
package pl.k2.droidoaudioteka.domain.feature.playback.internal

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

object PendingIntentCompat {

    fun getForegroundService(context: Context, requestCode: Int, intent: Intent, flags: Int): PendingIntent {

        // From Android O, starts of background services are restricted, so the foreground-service
        // variant is used there.
        val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PendingIntent.getForegroundService(context, requestCode, intent, flags)
        } else {
            PendingIntent.getService(context, requestCode, intent, flags)
        }

        return pendingIntent
    }
}
