/*
 * Bitmap helpers that scale a bitmap to a target height or width while keeping its aspect ratio,
 * decode a resource and scale it, or mirror it left to right.
 */
package pl.k2.droidoaudioteka.ui.views.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.DisplayMetrics;

public class GraphicsHelper {
    /**
     * A 200x100 bitmap scaled to height 50 uses proportion 0.5 and becomes 100x50. Both sizes are
     * truncated by the int cast, and filtering is on.
     */
    public static Bitmap createScalledBitmapForHeigh(Bitmap src, int height) {

        float proportion = height * 1.0f / src.getHeight();
        return Bitmap.createScaledBitmap(src, (int) (proportion * src.getWidth()), (int) (proportion * src.getHeight()), true);

    }

    public static Bitmap createScalledBitmapForWidth(Bitmap src, int width) {
        float proportion = width * 1.0f / src.getWidth();
        return Bitmap.createScaledBitmap(src, (int) (proportion * src.getWidth()), (int) (proportion * src.getHeight()), true);
    }

    public static Bitmap createScalledBitmapForHeight(int id, Context cx, int height) {
        Bitmap bmp = BitmapFactory.decodeResource(cx.getResources(), id);
        return createScalledBitmapForHeigh(bmp, height);
    }

    /**
     * preScale(-1, 1) mirrors the image horizontally. The result's density is set to the 160 dpi
     * default.
     */
    public static Bitmap flip(Bitmap src) {
        Matrix m = new Matrix();
        m.preScale(-1, 1);
        Bitmap dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, false);
        dst.setDensity(DisplayMetrics.DENSITY_DEFAULT);
        return dst;
    }
}
