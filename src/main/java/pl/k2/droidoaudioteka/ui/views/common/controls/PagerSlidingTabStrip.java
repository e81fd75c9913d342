/*
 * Builds one TextView tab per page of the pager's adapter inside a horizontal LinearLayout and
 * paints an indicator bar under the current tab. setViewPager must come first: it stores the
 * pager, installs the strip's own PageListener, reads the current page and builds the tabs from
 * the adapter's titles. Pager events update _currentPosition and _currentPositionOffset. onDraw
 * uses them to slide the indicator, and scrollToChild uses them to keep the current tab near the
 * middle. Colour and typeface changes go to all tabs at once through updateTabStyles.
 */
package pl.k2.droidoaudioteka.ui.views.common.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tabs for a ViewPager, one per page title. A tap on a tab selects its page, and an
 * indicator under the tabs follows the pager while it scrolls. The strip listens to the pager
 * itself and passes the pager's events on to the listener set with setOnPageChangeListener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private static final int _TEXT_SIZE_SP = 14;
    private static final int _TAB_PADDING_DP = 16;
    private static final int _INDICATOR_HEIGHT_DP = 3;

    private final LinearLayout _tabsContainer;
    private final Paint _indicatorPaint = new Paint();
    private final PageListener _pageListener = new PageListener();
    /**
     * Receives every pager event after the strip has handled it; may be null.
     */
    private ViewPager.OnPageChangeListener _delegatePageListener;
    private ViewPager _pager;

    /**
     * The page at the left of the current scroll, and how far, from 0 up to 1, the pager has moved
     * toward the next page.
     */
    private int _currentPosition = 0;
    private float _currentPositionOffset = 0f;

    /**
     * Also used as the indicator colour.
     */
    private int _textColor = 0xFF666666;
    private Typeface _typeface = null;
    private int _typefaceStyle = Typeface.BOLD;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Stretches the tab container to the strip's width when the tabs are narrower, so that
        // their weights can share the spare space.
        setFillViewport(true);
        // Makes sure onDraw runs, since that is where the indicator is painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        _tabsContainer = new LinearLayout(context);
        _tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        _tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(_tabsContainer);

        _indicatorPaint.setAntiAlias(true);
        _indicatorPaint.setStyle(Paint.Style.FILL);
    }

    public void setViewPager(ViewPager pager) {
        _pager = pager;
        // Replaces the listener the pager had; that one is expected to be the delegate.
        pager.setOnPageChangeListener(_pageListener);
        _currentPosition = pager.getCurrentItem();
        _currentPositionOffset = 0f;
        // Rebuilds the tabs from the adapter; the adapter is read only here, so later adapter
        // changes do not show up until setViewPager is called again.
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        _delegatePageListener = listener;
    }

    public void setTextColorResource(int resId) {
        // Resources.getColor throws if the id is not a colour resource; the new colour also
        // becomes the indicator colour.
        _textColor = getResources().getColor(resId);
        updateTabStyles();
    }

    public void setTypeface(Typeface typeface, int style) {
        _typeface = typeface;
        _typefaceStyle = style;
        updateTabStyles();
    }

    private void notifyDataSetChanged() {
        // Clearing first makes a repeated call rebuild the tabs instead of appending more.
        _tabsContainer.removeAllViews();

        PagerAdapter adapter = _pager.getAdapter();
        // With no adapter the strip stays empty and onDraw finds no tab, so no indicator is drawn.
        if (adapter == null) {
            return;
        }

        for (int i = 0; i < adapter.getCount(); i++) {
            addTab(i, adapter.getPageTitle(i));
        }
        updateTabStyles();
        invalidate();
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        int padding = dpToPx(_TAB_PADDING_DP);
        tab.setPadding(padding, 0, padding, 0);
        tab.setFocusable(true);
        // The pager then moves and reports back through PageListener, which updates the selection
        // and the indicator.
        tab.setOnClickListener(v -> _pager.setCurrentItem(position));

        // Tabs that fit share the spare width; wider ones make the strip scroll.
        _tabsContainer.addView(tab, position, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1.0f));
    }

    private void updateTabStyles() {
        _indicatorPaint.setColor(_textColor);
        for (int i = 0; i < _tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) _tabsContainer.getChildAt(i);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, _TEXT_SIZE_SP);
            tab.setTypeface(_typeface, _typefaceStyle);
            tab.setTextColor(_textColor);
            // Only the tab of _currentPosition is marked selected.
            tab.setSelected(i == _currentPosition);
        }
        invalidate();
    }

    private void scrollToChild(int position, float offset) {
        View tab = _tabsContainer.getChildAt(position);
        if (tab == null) {
            return;
        }
        // Keeps the current tab in the middle of the strip where possible.
        int scrollX = tab.getLeft() + (int) (offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2;
        // Example: a tab at left 300 with width 100 in a 400 wide strip gives 300 - 150 = 150, so
        // the tab appears from 150 to 250. HorizontalScrollView.scrollTo keeps the value within
        // the scroll range, so tabs near either end are not centred.
        scrollTo(scrollX, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        View currentTab = _tabsContainer.getChildAt(_currentPosition);
        // Skipped in the layout editor, and when the current position has no tab.
        if (isInEditMode() || currentTab == null) {
            return;
        }

        float left = currentTab.getLeft();
        float right = currentTab.getRight();

        // Between pages the indicator lies between the two tabs.
        View nextTab = _tabsContainer.getChildAt(_currentPosition + 1);
        if (_currentPositionOffset > 0f && nextTab != null) {
            // Example: current tab 0 to 100, next tab 100 to 250, offset 0.4 gives left 40 and
            // right 100 + 150 * 0.4 = 160.
            left = left + (nextTab.getLeft() - left) * _currentPositionOffset;
            right = right + (nextTab.getRight() - right) * _currentPositionOffset;
        }

        int height = getHeight();
        // A bar along the strip's bottom edge; tab edges are container coordinates, which match
        // the scrolled canvas.
        canvas.drawRect(left, height - dpToPx(_INDICATOR_HEIGHT_DP), right, height, _indicatorPaint);
    }

    private int dpToPx(int dp) {
        // The cast rounds down, so 3 dp at density 1.5 gives 4 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            _currentPosition = position;
            _currentPositionOffset = positionOffset;
            scrollToChild(position, positionOffset);
            // Only the indicator moves here; tab styles change when a page is selected.
            invalidate();

            if (_delegatePageListener != null) {
                _delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            _currentPosition = position;
            _currentPositionOffset = 0f;
            // Moves the selected state to the new tab and scrolls it into place with no offset.
            updateTabStyles();
            scrollToChild(position, 0f);

            if (_delegatePageListener != null) {
                _delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // The strip does nothing with scroll state changes; it only passes them on.
            if (_delegatePageListener != null) {
                _delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }
}
