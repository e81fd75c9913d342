package pl.k2.droidoaudioteka.ui.views.common.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class FontsUtils {

    /**
     * Sets Roboto Light on every radio button of the group. All children must be RadioButtons.
     */
    public static void setRadioTypeface(Context context, RadioGroup radioGroup) {
        Typeface robotoLight = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
        for (int i = 0, count = radioGroup.getChildCount(); i < count; ++i) {
            ((RadioButton) radioGroup.getChildAt(i)).setTypeface(robotoLight);
        }
    }
}
