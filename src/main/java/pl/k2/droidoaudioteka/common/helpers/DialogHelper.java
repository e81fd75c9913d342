/*
 * Recolours an already inflated view tree for a dark dialog. Every view returned by
 * Utils.getAllChildrenBFS is tested against three types: text views get the dark-dialog text
 * colour and view groups get the dark-dialog background colour.
 */
package pl.k2.droidoaudioteka.common.helpers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.utils.Utils;

public class DialogHelper {

    public static void initDarkLayout(View targetView, Context context) {
        List<View> allViews = Utils.getAllChildrenBFS(targetView);
        for (View view : allViews) {
            if (view instanceof TextView) {
                changeFontToLight((TextView) view, context);
            }
            // RadioButton extends TextView, so a radio button has already matched the check above
            // and gets the same colour a second time here.
            if (view instanceof RadioButton) {
                changeFontToLight((RadioButton) view, context);
            }
            // These are separate ifs rather than else-ifs, so a view that matches several types
            // receives every matching change.
            if (view instanceof ViewGroup) {
                changeBackgroundToDark((ViewGroup) view, context);
            }
        }
    }

    private static void changeBackgroundToDark(ViewGroup viewGroup, Context context) {
        viewGroup.setBackgroundColor(context.getResources().getColor(R.color.dialog_dark_background));
    }

    private static void changeFontToLight(RadioButton view, Context context) {
        view.setTextColor(context.getResources().getColor(R.color.dialog_dark_text));
    }

    private static void changeFontToLight(TextView textView, Context context) {
        textView.setTextColor(context.getResources().getColor(R.color.dialog_dark_text));
    }

}
