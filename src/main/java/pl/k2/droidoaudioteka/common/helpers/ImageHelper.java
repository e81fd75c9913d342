/*
 * Bitmap and drawable-resource helpers. One draws an image over a solid-colour rounded rectangle.
 * The other two map the last segment of an image URL to an R.drawable field by reflection: an
 * empty URL gives 0 and a name with no matching field gives -1.
 */
package pl.k2.droidoaudioteka.common.helpers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.lang.reflect.Field;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.utils.StringHelper;

public class ImageHelper {

    /**
     * The output has the frame's size, not the image's, and the image is drawn unscaled at
     * (paddingSize, paddingSize); e.g. a 100x100 image with padding 5 in a 100x100 frame loses 5
     * pixels at the right and bottom.
     */
    public static Bitmap getRoundedCornerFrameBitmap(Bitmap image, int frameSizeW, int frameSizeH, int border, int paddingSize, int overlayColor) {
        float cornerRadius = border;
        Bitmap output = Bitmap.createBitmap(frameSizeW, frameSizeH,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, frameSizeW,
                frameSizeH);
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // Starts from fully transparent pixels, so only the rounded rectangle is filled and the
        // corners outside it stay see-through.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(overlayColor);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

        canvas.drawBitmap(image, paddingSize, paddingSize, null);

        return output;

    }

    public static int getResourceIdFromUri(String thumbUrl) {
        int resId = 0;
        if (!StringHelper.isEmptyString(thumbUrl)) {
            // Keeps the text after the last slash, or the whole string if there is none, e.g.
            // .../img/cover_default gives cover_default.
            String imageName = thumbUrl.substring(thumbUrl.lastIndexOf('/') + 1, thumbUrl.length());
            resId = getResIdFromName(imageName);
        }
        return resId;
    }

    public static int getResIdFromName(String imageName) {
        try {
            // A name that is not a valid field, such as one with a file extension, throws here and
            // ends in the -1 below.
            Field idField = R.drawable.class.getDeclaredField(imageName);
            return idField.getInt(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
}
