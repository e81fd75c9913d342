/*
 * Queues the action on the main looper, so it runs later on the UI thread, never inline.
 */
package pl.k2.droidoaudioteka.util.extensions

import android.os.Handler
import android.os.Looper

fun runOnUiThread(action: () -> Unit) {
    Handler(Looper.getMainLooper()).post(action)
}
