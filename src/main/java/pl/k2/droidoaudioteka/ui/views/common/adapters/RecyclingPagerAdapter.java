package pl.k2.droidoaudioteka.ui.views.common.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pager adapter with list-adapter style pages: a page view removed from the pager is handed back
 * to getView as convertView for a later page.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {
    private final ArrayList<View> _recycledViews = new ArrayList<View>();

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View convertView = _recycledViews.isEmpty() ? null : _recycledViews.remove(_recycledViews.size() - 1);
        View view = getView(position, convertView, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        _recycledViews.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public abstract View getView(int position, View convertView, ViewGroup container);
}
