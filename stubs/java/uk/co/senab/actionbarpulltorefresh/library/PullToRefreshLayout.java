// Stand-in for the pull-to-refresh library, which no registry serves: only the members the app calls.
// The layout keeps the listener, the pullable children and the refreshing state; no gesture starts a refresh.
package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class PullToRefreshLayout extends FrameLayout {
    private OnRefreshListener _listener;
    private View[] _pullableViews;
    private boolean _refreshing;

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshing(boolean refreshing) {
        _refreshing = refreshing;
    }

    public void setRefreshComplete() {
        _refreshing = false;
    }

    /** Null pullable views mean every child is pullable. */
    void setup(OnRefreshListener listener, View[] pullableViews) {
        _listener = listener;
        _pullableViews = pullableViews;
        _refreshing = false;
    }
}
