// Stand-in for the auto-scroll ViewPager library, which no registry serves: only the members the app calls.
// While started, it moves to the next page every interval, back to the first after the last.
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The library by default stops scrolling while the pager is touched; this stub has no touch
 * handling, so pages keep moving during a drag.
 */
public class AutoScrollViewPager extends ViewPager {
    private final Handler _handler = new Handler(Looper.getMainLooper());
    private long _interval = 1500;
    private boolean _borderAnimation = true;
    private boolean _running;

    private final Runnable _scrollTask = new Runnable() {
        @Override
        public void run() {
            if (!_running) {
                return;
            }
            PagerAdapter adapter = getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            if (count > 1) {
                int next = getCurrentItem() + 1;
                if (next >= count) {
                    setCurrentItem(0, _borderAnimation);
                } else {
                    setCurrentItem(next, true);
                }
            }
            _handler.postDelayed(this, _interval);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        _interval = interval;
        if (_running) {
            _handler.removeCallbacks(_scrollTask);
            _handler.postDelayed(_scrollTask, _interval);
        }
    }

    public void startAutoScroll() {
        _running = true;
        _handler.removeCallbacks(_scrollTask);
        _handler.postDelayed(_scrollTask, _interval);
    }

    public void stopAutoScroll() {
        _running = false;
        _handler.removeCallbacks(_scrollTask);
    }

    public void setBorderAnimation(boolean borderAnimation) {
        _borderAnimation = borderAnimation;
    }
}
