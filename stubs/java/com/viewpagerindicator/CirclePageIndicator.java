// Stand-in for the ViewPagerIndicator library, which no registry serves as classes: only the members the app calls.
// Draws one dot a page, the current one filled.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class CirclePageIndicator extends View {
    private final Paint _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager _viewPager;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        _viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (_viewPager == null || _viewPager.getAdapter() == null) {
            return;
        }
        int count = _viewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        float radius = getHeight() / 4f;
        float step = radius * 3;
        float x = (getWidth() - step * (count - 1)) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            _paint.setStyle(i == _viewPager.getCurrentItem() ? Paint.Style.FILL : Paint.Style.STROKE);
            _paint.setColor(Color.WHITE);
            canvas.drawCircle(x + i * step, y, radius, _paint);
        }
    }
}
