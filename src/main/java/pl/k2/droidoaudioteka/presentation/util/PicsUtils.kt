package pl.k2.droidoaudioteka.presentation.util

import android.content.Context

object PicsUtils {

    /**
     * Pixel size of an image that is [size] dp on this screen, e.g. 200 gives 600 at density 3.
     */
    fun sizeForDensity(context: Context, size: Int): Int =
            (size * context.resources.displayMetrics.density).toInt()
}
