package pl.k2.droidoaudioteka.utils

import android.graphics.Bitmap
import com.squareup.picasso.Transformation
import kotlin.math.roundToInt

class CropUpperPartTransformation: Transformation {
    companion object {
        private const val RATIO_16_9: Double = 1.777777777777778
    }
    // Keeps the bottom 16:9 part of the image and drops everything above it
    override fun transform(sourceBitmap: Bitmap): Bitmap {
        val imWidth = sourceBitmap.width
        val imHeight = sourceBitmap.height
        // Width 1600 gives 900; images shorter than that are kept at their full
        // height.
        val destHeight: Int = minOf((sourceBitmap.width / RATIO_16_9).roundToInt(), imHeight)
        val bitmap = Bitmap.createBitmap(sourceBitmap, 0,
            imHeight - destHeight, imWidth, destHeight)
        // Picasso expects the source recycled, except when createBitmap returned the source
        // itself.
        if (sourceBitmap != bitmap) {
            sourceBitmap.recycle()
        }
        return bitmap
    }

    override fun key(): String {
        return "crop_upper_part"
    }
}
