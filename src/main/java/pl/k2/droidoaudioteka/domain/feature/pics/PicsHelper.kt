/*
 * Declares bitmap loading by URL, either returned to a listener with an optional size or drawn
 * into a view of home-screen widgets.
 */
package pl.k2.droidoaudioteka.domain.feature.pics

import android.graphics.Bitmap
import android.support.annotation.IdRes
import android.widget.RemoteViews

interface PicsHelper {

    interface BitmapListener {
        fun onBitmapLoaded(bitmap: Bitmap)
    }

    fun requestBitmap(url: String, listener: BitmapListener, width: Int? = null, height: Int? = null)

    fun requestBitmapForWidget(url: String, remoteViews: RemoteViews, @IdRes id: Int, widgetIds: IntArray, width: Int, height: Int)
}
