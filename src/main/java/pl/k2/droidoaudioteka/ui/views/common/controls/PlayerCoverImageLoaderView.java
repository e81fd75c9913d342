/*
 * Lets ImageLoaderView measure normally, then keeps the width and sets the height to 80% of it,
 * truncated, so a width of 301 px gives a height of 240 px.
 */
package pl.k2.droidoaudioteka.ui.views.common.controls;

import android.content.Context;
import android.util.AttributeSet;

public class PlayerCoverImageLoaderView extends ImageLoaderView {
    public PlayerCoverImageLoaderView(Context context) {
        super(context);
    }

    public PlayerCoverImageLoaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);

        int width = getMeasuredWidth();
        int height = (int)(width * 0.800);

        setMeasuredDimension(width, height);
    }
}
