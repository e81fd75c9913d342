/*
 * Lets ImageLoaderView measure normally, then sets the height to the measured width, so a 300 px
 * wide view is also 300 px tall.
 */
package pl.k2.droidoaudioteka.ui.views.common.controls;

import android.content.Context;
import android.util.AttributeSet;

public class SquaredImageLoaderView extends ImageLoaderView {
    public SquaredImageLoaderView(Context context) {
        super(context);
    }

    public SquaredImageLoaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);

        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }
}
