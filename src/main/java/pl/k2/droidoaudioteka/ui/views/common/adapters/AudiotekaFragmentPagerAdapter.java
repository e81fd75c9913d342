/*
 * Pager adapter that holds its tabs as three parallel lists of title, fragment and tag, which
 * addTab keeps index-aligned. It also listens for page changes through the tab strip: it remembers
 * the selected index and sends a swipe event to the tracker for fragments that carry a product
 * list type. On tablets it narrows pages for two specific activities so that more than one page
 * fits on screen.
 */
package pl.k2.droidoaudioteka.ui.views.common.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.trackers.IAudiotekaTracker;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.common.helpers.PhoneHelper;
import pl.k2.droidoaudioteka.ui.views.common.controls.PagerSlidingTabStrip;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.BaseActivity;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.ProductDetailsTabletActivity;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.SettingsActivity;

public class AudiotekaFragmentPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

    private ViewPager _viewPager;
    PagerSlidingTabStrip _pagerSlidingTabs;

    /**
     * Starts at 0 and changes only in onPageSelected. getCurrentTabTitle and getCurrentTag index
     * with it, so before any addTab both throw IndexOutOfBoundsException.
     */
    private int _currentTab;

    private IAudiotekaTracker _audiotekaTracker;

    private BaseActivity _activity;

    /**
     * The three lists share indices: position i has title _titles[i], fragment _fragments[i] and
     * tag _tags[i].
     */
    protected ArrayList<String> _titles = new ArrayList<String>();
    protected ArrayList<Fragment> _fragments = new ArrayList<Fragment>();
    protected ArrayList<String> _tags = new ArrayList<String>();

    public AudiotekaFragmentPagerAdapter(FragmentManager fm, PagerSlidingTabStrip pagerSlidingTabs, ViewPager viewPager, BaseActivity activity) {
        super(fm);

        this._pagerSlidingTabs = pagerSlidingTabs;
        this._viewPager = viewPager;
        this._pagerSlidingTabs.setOnPageChangeListener(this);

        this._audiotekaTracker = BLLFactory.getInstance().getAudiotekaTracker();

        this._activity = activity;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return _titles.get(position);
    }

    @Override
    public int getCount() {
        return _titles.size();
    }

    @Override
    public Fragment getItem(int i) {
        return _fragments.get(i);
    }

    /**
     * After appending, the adapter notifies the pager that the count changed. It then rebinds the
     * tab strip to the pager so the strip redraws with the new tab.
     */
    public void addTab(String title, Fragment fragment, String tag) {
        this._titles.add(title);
        this._fragments.add(fragment);
        this._tags.add(tag);

        this.notifyDataSetChanged();
        this._pagerSlidingTabs.setViewPager(_viewPager);
    }

    public String getCurrentTabTitle() {
        return _titles != null ? _titles.get(_currentTab) : "";
    }

    public String getCurrentTag() {
        return _tags.get(_currentTab);
    }

    /**
     * Returns the share of the pager width that a page takes. On a tablet the screen width is
     * converted to dp, for example 1600 px at density 2 gives 800. Page 1 in
     * ProductDetailsTabletActivity and page 0 in SettingsActivity get twice tablet_width_z divided
     * by that width, so a dimension of 300 gives 0.75. Other pages in those two activities get
     * tablet_width_x divided by the width, while other activities and phones use the superclass
     * width.
     */
    @Override
    public float getPageWidth(int position) {
        if (PhoneHelper.isTablet()) {

            // A position equal to the count, one past the last page, gets zero width.
            if (position == getCount())
                return 0;

            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager w = (WindowManager) AudiotekaApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
            w.getDefaultDisplay().getMetrics(metrics);

            float density = AudiotekaApplication.getInstance().getResources().getDisplayMetrics().density;
            float resultPixel = metrics.widthPixels / density;

            Lh.logBK(resultPixel + " " + metrics.widthPixels + " " + density);

            if (_activity instanceof ProductDetailsTabletActivity) {
                float result;
                if (position == 1)
                    result = AudiotekaApplication.getInstance().getResources().getDimension(R.dimen.tablet_width_z) * 2 / resultPixel;
                else
                    result = AudiotekaApplication.getInstance().getResources().getDimension(R.dimen.tablet_width_x) / resultPixel;
                return result;
            } else if (_activity instanceof SettingsActivity) {
                float result;
                if (position == 0)
                    result = AudiotekaApplication.getInstance().getResources().getDimension(R.dimen.tablet_width_z) * 2 / resultPixel;
                else
                    result = AudiotekaApplication.getInstance().getResources().getDimension(R.dimen.tablet_width_x) / resultPixel;
                return result;
            } else
                return super.getPageWidth(position);
        } else {
            return super.getPageWidth(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Finds the fragment by the tag at this position. Tracking happens only if the fragment has
     * arguments, is attached to an activity and holds a product list type other than the -1
     * default.
     */
    @Override
    public void onPageSelected(int position) {

        Lh.logMS("selected tab: " + position);

        _currentTab = position;

        Fragment fragment = this.getFragment(_tags.get(position));

        if (fragment != null && fragment.getArguments() != null) {

            FragmentActivity activity = fragment.getActivity();

            int productType = fragment.getArguments().getInt("pl.k2.droidoaudioteka.PRODUCTS_LIST_TYPE", -1);
            if (activity != null && productType != -1)
                _audiotekaTracker.trackSwipeView(activity.getClass(), productType, _tags.get(position));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Returns the fragment at the tag's first index, or null for an unknown tag.
     */
    public Fragment getFragment(String tag) {

        int index = _tags.indexOf(tag);

        if (index > -1) {
            return _fragments.get(index);
        } else {
            return null;
        }
    }
}
