/*
 * Converts dp to pixels for Context, Fragment and Resources receivers, either by reading a
 * dimension resource or by scaling a raw dp value by screen density. It also sets a drawable on a
 * RemoteViews image, drawing it into a bitmap first on versions before Lollipop.
 */
package pl.k2.droidoaudioteka.util.extensions

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.support.annotation.DimenRes
import android.support.annotation.DrawableRes
import android.support.annotation.IdRes
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatDrawableManager
import android.util.DisplayMetrics
import android.widget.RemoteViews

fun Context.dp2px(@DimenRes resId: Int): Int = resources.getDimensionPixelSize(resId)

fun Context.dp2px(dp: Float): Int {
    val resources = resources
    val metrics = resources.displayMetrics
    // The scale is densityDpi over 160. For example, 16 dp at 480 dpi gives 16 * 3 = 48 px, and
    // the result is truncated toward zero, not rounded.
    return (dp * (metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)).toInt()
}

fun Fragment.dp2px(@DimenRes resId: Int): Int = resources.getDimensionPixelSize(resId)

fun Fragment.dp2px(dp: Float): Int {
    val resources = resources
    val metrics = resources.displayMetrics
    return (dp * (metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)).toInt()
}

fun Resources.dp2px(@DimenRes resId: Int): Int = getDimensionPixelSize(resId)

@SuppressLint("RestrictedApi")
fun RemoteViews.setImageViewVectorResource(context: Context, @IdRes viewId: Int, @DrawableRes id: Int) {
    // From Lollipop on, the resource id is passed straight through. On older versions, AppCompat
    // loads the drawable and it is rendered into a bitmap, which is set on the view instead.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        this.setImageViewResource(viewId, id)
    } else {
        val drawable = AppCompatDrawableManager.get().getDrawable(context, id)
        // The bitmap matches the drawable's intrinsic size, and the bounds cover the whole canvas,
        // so the drawable is drawn unscaled.
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        this.setImageViewBitmap(viewId, bitmap)
    }
}
