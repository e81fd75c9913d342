/*
 * Gathers static screen and view utilities for the platform UI. They detect tablet-size screens,
 * convert between dp and pixels, and measure a ListView's full content height. They also start and
 * stop frame and rotation animations and sort the screen's height-to-width ratio into one of three
 * buckets. Version checks pick the newer API on JELLY_BEAN and later and the deprecated call
 * before it. The methods share no state, and each reads metrics from the Context or Activity it is
 * given.
 */
package pl.k2.droidoaudioteka.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.common.helpers.Lh;

public class ScreenCompatibilityHelper {

    /**
     * Reads screenLayout by reflection and keeps its size bits (mask 0xf); values 3 and 4 are the
     * platform's large and extra-large size classes. Any reflection failure yields false, which
     * treats the screen as a phone.
     */
    public static boolean isTabletScreen(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        try {
            Field screenLayoutField = Configuration.class.getDeclaredField("screenLayout");
            int screenLayout = ((Integer) screenLayoutField.get(configuration)) & 0xf;
            return screenLayout == 3 || screenLayout == 4;
        } catch (Exception ignored) {}
        return false;
    }

    public static void setBackgroundWithCompatibility(Drawable drawable, View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            //noinspection deprecation
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: at density 1.5, 3 dp gives 4.5 +
     * 0.5 = 5 px.
     */
    public static int dpToPixels(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Truncates instead of rounding, so at density 1.5, 16 px gives 10 dp rather than 10.67.
     */
    public static int pixelsToDp(Context context, int px) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale);
    }

    /**
     * Throws ClassCastException when the image's drawable is not an AnimationDrawable, and fails
     * if it is null; the stop method below checks both cases.
     */
    public static void startAnimatingDrawable(ImageView imageView) {
        AnimationDrawable anim = (AnimationDrawable) imageView.getDrawable();
        anim.start();
    }

    /**
     * Makes a ListView as tall as all its rows, for example inside a scrolling parent. Each row is
     * inflated from the adapter and measured unconstrained, then the dividers between rows are
     * added. Example: 3 rows of 40 px with a 2 px divider give 120 + 2 * 2 = 124 px.
     */
    public static void getListViewSize(ListView myListView) {


        ListAdapter myListAdapter = myListView.getAdapter();

        if (myListAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int size = 0; size < myListAdapter.getCount(); size++) {
            Lh.logBK("");
            android.view.View listItem = myListAdapter.getView(size, null, myListView);
            // Zero layout params stop measure from reading params the inflated row may lack;
            // measure(0, 0) means unspecified width and height, so each row reports its natural
            // size.
            listItem.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
            listItem.measure(0, 0);
            Lh.logBK("Item " + size + " height: " + listItem.getMeasuredHeight());
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = myListView.getLayoutParams();
        // Math.max keeps an empty adapter from adding a negative divider count.
        params.height = totalHeight + (myListView.getDividerHeight() * Math.max(0, myListAdapter.getCount() - 1));
        myListView.setLayoutParams(params);

        // print height of adapter on log
        Log.i("height of listItem:", String.valueOf(totalHeight));
    }

    public static void stopAnimaingDrawable(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                if (drawable instanceof AnimationDrawable) {
                    AnimationDrawable ad = (AnimationDrawable) drawable;
                    ad.stop();
                }
            }
        }
    }

    public static void startRotateAnimation(View imageView, Context context) {
        Animation rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotation_animation);
        imageView.startAnimation(rotateAnimation);
    }

    /**
     * Cancels any running animation, then clears it so the view returns to its untransformed
     * state; a null view is ignored.
     */
    public static void stopAnimation(View imageView) {
        if (imageView != null) {
            Animation animation = imageView.getAnimation();
            if (animation != null) {
                animation.cancel();
            }
            imageView.clearAnimation();
        }
    }

    /**
     * Returns height divided by width in the current orientation, so landscape gives a value below
     * 1.
     */
    public static double getScreenRatio(Activity activity) {
        DisplayMetrics displayMetrics = getScreenDisplayMetrics(activity);
        double heightPixels = displayMetrics.heightPixels;
        double widthPixels = displayMetrics.widthPixels;
        return heightPixels / widthPixels;
    }

    public static DisplayMetrics getScreenDisplayMetrics(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);
        return displayMetrics;
    }

    /**
     * The result depends on orientation; a landscape screen always falls into RATIO_4_3.
     */
    public static ScreenRatio getScreenRatioEnum(Activity activity) {
        return ScreenRatio.getScreenRatioEnum(getScreenRatio(activity));
    }

    public static void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        } else {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

    public enum ScreenRatio {
        RATIO_16_9, RATIO_5_3, RATIO_4_3;

        /**
         * Thresholds are strict: 1920x1080 gives 1.78 and 800x480 gives 1.67, both RATIO_16_9.
         * 1280x800 gives exactly 1.6 and falls to RATIO_5_3, and 1024x768 gives 1.33 and becomes
         * RATIO_4_3.
         */
        public static ScreenRatio getScreenRatioEnum(double screenRatio) {
            if (screenRatio > 1.6) {
                return RATIO_16_9;
            }
            if (screenRatio > 1.5) {
                return RATIO_5_3;
            }
            return RATIO_4_3;
        }
    };

}
