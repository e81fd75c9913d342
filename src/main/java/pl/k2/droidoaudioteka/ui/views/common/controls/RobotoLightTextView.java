package pl.k2.droidoaudioteka.ui.views.common.controls;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view in Roboto Light, from assets/fonts/Roboto-Light.ttf.
 */
public class RobotoLightTextView extends TextView {
    private static Typeface _robotoLight;

    public RobotoLightTextView(Context context) {
        super(context);
        init(context);
    }

    public RobotoLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RobotoLightTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The font is read from assets once and shared by all instances.
        if (_robotoLight == null) {
            _robotoLight = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
        }
        setTypeface(_robotoLight);
    }
}
