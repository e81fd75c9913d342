/*
 * Shows opinions in a list backed by OpinionsFragmentPresenter, using the shared list layout and
 * an empty-list message. When the fragment's bundle sets the IS_EXPANDABLE flag, tapping a row
 * switches that row between its short and long comment text. Pull-to-refresh requests go straight
 * to the presenter.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.ui.presenters.OpinionsFragmentPresenter;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.shelf.BaseCollectionFragment;
import pl.k2.droidoaudioteka.ui.views.interfaces.IOpinionsFragmentView;
import pl.k2.droidoaudioteka.ui.views.interfaces.OnRefreshListener;

public class OpinionsFragment extends BaseCollectionFragment<OpinionsFragmentPresenter>
        implements IOpinionsFragmentView, OnRefreshListener {

    @Override
    protected OpinionsFragmentPresenter createPresenter() {
        return new OpinionsFragmentPresenter();
    }

    @Override
    public int getResourceId() {
        return R.layout.fragment_list;
    }

    /**
     * Returns null, so no row listener is supplied, unless the bundle flag is true. getBundle()
     * must return a non-null bundle here.
     */
    @Override
    public AdapterView.OnItemClickListener getOnClickListener() {
        if (!getBundle().getBoolean("pl.k2.droidoaudioteka.IS_EXPANDABLE"))
            return null;

        return new AdapterView.OnItemClickListener() {

            // This is one flag for the whole list, not one per row. Each click first reads it from
            // the tapped row's views, so it reflects that row's state.
            private boolean isExpanded = false;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                View shortText = view.findViewById(R.id.commentValueText);
                // The row counts as expanded when its short text exists and is hidden. For
                // example, a short view that is GONE gives true, so the branch below shows the
                // short text and hides the long one. A visible short view gives false and takes
                // the other branch.
                isExpanded = shortText != null && shortText.getVisibility() != View.VISIBLE;
                if (isExpanded) {
                    TextView tv = (TextView) view.findViewById(R.id.commentValueText);
                    // If the row has no short-text view, the click is ignored. The long-text view
                    // is looked up without such a check, so a row with short text must also
                    // contain commentValueTextLong.
                    if (tv == null)
                        return;
                    tv.setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.commentValueTextLong)).setVisibility(View.GONE);
                } else {
                    // This branch is also reached when commentValueText is missing, and the null
                    // check below returns before anything changes.
                    TextView tv = (TextView) view.findViewById(R.id.commentValueText);
                    if (tv == null)
                        return;
                    tv.setVisibility(View.GONE);
                    ((TextView) view.findViewById(R.id.commentValueTextLong)).setVisibility(View.VISIBLE);
                }
                isExpanded = !isExpanded;
            }
        };
    }

    /**
     * Supplies the text that the base collection fragment uses when the list has no elements.
     */
    @Override
    protected String getEmptyCollectionText() {
        return getString(R.string.product_details_comments_no_elements);
    }

    /**
     * Only forwards the refresh to the presenter, which reloads the data.
     */
    @Override
    public void onRefresh() {
        _presenter.refreshData();
    }
}
