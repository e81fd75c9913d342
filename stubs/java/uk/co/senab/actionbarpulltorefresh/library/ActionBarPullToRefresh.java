// Stand-in for the pull-to-refresh library, which no registry serves: only the members the app calls.
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class ActionBarPullToRefresh {

    public static Setup from(Activity activity) {
        return new Setup();
    }

    public static class Setup {
        private ViewGroup _insertInto;
        private View[] _pullableViews;
        private OnRefreshListener _listener;

        public Setup insertLayoutInto(ViewGroup viewGroup) {
            _insertInto = viewGroup;
            return this;
        }

        public Setup theseChildrenArePullable(View... views) {
            _pullableViews = views;
            return this;
        }

        public Setup allChildrenArePullable() {
            _pullableViews = null;
            return this;
        }

        public Setup listener(OnRefreshListener listener) {
            _listener = listener;
            return this;
        }

        /**
         * With insertLayoutInto, the group's children move into the layout and the layout takes
         * their place as the group's only child.
         */
        public void setup(PullToRefreshLayout layout) {
            if (_insertInto != null && layout.getParent() == null) {
                while (_insertInto.getChildCount() > 0) {
                    View child = _insertInto.getChildAt(0);
                    ViewGroup.LayoutParams params = child.getLayoutParams();
                    _insertInto.removeViewAt(0);
                    if (params != null) {
                        layout.addView(child, params);
                    } else {
                        layout.addView(child);
                    }
                }
                _insertInto.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            layout.setup(_listener, _pullableViews);
        }
    }
}
