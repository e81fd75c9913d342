/*
 * Loads images with Picasso. Listener requests wrap the callback in a Target, which is held in a
 * set until loading succeeds or fails. Widget requests pass the RemoteViews straight to Picasso.
 */
package pl.k2.droidoaudioteka.domain.feature.pics.impl

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.support.annotation.IdRes
import android.widget.RemoteViews

import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import javax.inject.Inject

import pl.k2.droidoaudioteka.domain.feature.pics.PicsHelper

class PicsHelperImpl @Inject constructor(
    private val picasso: Picasso
) : PicsHelper {

    /**
     * Picasso holds targets weakly, so this set keeps pending targets from being collected before
     * their callback runs.
     */
    private val targets = mutableSetOf<Target>()

    /**
     * Empty default callbacks let anonymous targets override only the callbacks they need.
     */
    interface SimpleTarget : Target {
        override fun onBitmapFailed(errorDrawable: Drawable?) {}
        override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {}
        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
    }

    override fun requestBitmap(url: String, listener: PicsHelper.BitmapListener, width: Int?, height: Int?) {
        // The image is resized only when both sizes are given; a width of 200 with a null height
        // loads it at full size.
        val creator = if (width != null && height != null) picasso.load(url).resize(width, height) else picasso.load(url)
        val target = object: SimpleTarget {
            override fun onBitmapFailed(errorDrawable: Drawable?) {
                // On failure the target is dropped and the listener gets no callback.
                targets.remove(this)
                super.onBitmapFailed(errorDrawable)
            }

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                super.onPrepareLoad(placeHolderDrawable)
            }

            override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                targets.remove(this)
                listener.onBitmapLoaded(bitmap)
            }
        }
        // The target is added before into(), because a cache hit can call onBitmapLoaded at once,
        // and that call removes the target.
        targets.add(target)
        creator.into(target)
    }

    override fun requestBitmapForWidget(url: String, remoteViews: RemoteViews, @IdRes id: Int, widgetIds: IntArray, width: Int, height: Int) {
        // Picasso updates the given widget ids itself once the resized image arrives.
        picasso.load(url)
            .resize(width, height)
            .into(remoteViews, id, widgetIds)
    }
}
