/*
 * Tells whether the current configuration is portrait; landscape, square or undefined orientation
 * all give false.
 */
package pl.k2.droidoaudioteka.presentation.util

import android.content.Context
import android.content.res.Configuration

object UiUtils {

    fun isPortrait(context: Context): Boolean =
            context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
}
