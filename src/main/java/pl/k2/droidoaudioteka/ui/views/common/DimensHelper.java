/*
 * Static helpers that read the player seek-bar dimensions from resources as whole pixels and
 * convert dp values to pixels.
 */
package pl.k2.droidoaudioteka.ui.views.common;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import pl.k2.droidoaudioteka.R;

public class DimensHelper {

    /**
     * getDimension already returns pixels, and the int cast truncates any fraction.
     */
    public static int PlayerProgressBarHeight(Context cx) {
        return (int) cx.getResources().getDimension(R.dimen.player_back_seek_bar_height);
    }

    public static int PlayerBackProgressBarHandlerHeight(Context cx) {
        return (int) cx.getResources().getDimension(R.dimen.player_front_seek_bar_height);
    }

    /**
     * Scales by densityDpi over the 160 dpi baseline, so 10 dp at 480 dpi gives 30 px. The result
     * is not rounded.
     */
    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

}
