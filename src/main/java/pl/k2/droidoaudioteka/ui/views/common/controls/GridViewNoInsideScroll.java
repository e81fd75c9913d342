package pl.k2.droidoaudioteka.ui.views.common.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid that is as tall as all its rows, for use inside a scrolling parent: it never scrolls
 * itself.
 */
public class GridViewNoInsideScroll extends GridView {

    public GridViewNoInsideScroll(Context context) {
        super(context);
    }

    public GridViewNoInsideScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewNoInsideScroll(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest size a MeasureSpec can carry, so every row is measured.
        int expandedHeightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandedHeightSpec);
    }
}
