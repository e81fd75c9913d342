/*
 * Lists categories from either the catalog or the shelf, choosing the presenter from a fragment
 * argument. The chosen presenter supplies a ListAdapter through updateAdapter, which toggles an
 * empty-list view, and pull-to-refresh on the list or the empty view calls refreshData.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.ui.presenters.BaseCollectionDataPresenter;
import pl.k2.droidoaudioteka.ui.presenters.CatalogCategoriesFragmentPresenter;
import pl.k2.droidoaudioteka.ui.presenters.shelf.ShelfCategoriesFragmentPresenter;
import pl.k2.droidoaudioteka.ui.views.interfaces.ICategoriesFragmentView;
import pl.k2.droidoaudioteka.ui.views.interfaces.OnRefreshListener;

public class CategoriesFragment
        extends BaseFragment<BaseCollectionDataPresenter<ICategoriesFragmentView>>
        implements ICategoriesFragmentView, OnRefreshListener {
    @BindView(R.id.listView) ListView _listView;
    @BindView(R.id.emptyListView) RelativeLayout _emptyListView;
    @BindView(R.id.fc_main_ll) LinearLayout _rootView;

    /**
     * Decide what presenter should be used to get data
     */
    @Override
    protected BaseCollectionDataPresenter<ICategoriesFragmentView> createPresenter() {
        // Runs from onCreate, so the arguments bundle must be set before the fragment is created.
        // A missing key reads as 0; for example 2 gives the shelf presenter, while 0 or 3 fall
        // through to the catalog one.
        int contentType = getArguments().getInt("pl.k2.droidoaudioteka.CATEGORIES_FRAGMENT_CONTENT_TYPE");
        switch (contentType) {
            case 1:
                return new CatalogCategoriesFragmentPresenter();
            case 2:
                return new ShelfCategoriesFragmentPresenter();

        }
        // Default
        return new CatalogCategoriesFragmentPresenter();
    }

    @Override
    protected void prepareView(Bundle savedInstanceState) {
        // Both the list and the empty view are pullable, so refresh still works when there are no
        // categories.
        setPullToRefresh(_rootView, _listView, _emptyListView);
    }

    @Override
    public int getResourceId() { return R.layout.fragment_categories; }

    @Override
    public void onRefresh() {
        _presenter.refreshData();
    }

    @Override
    public void updateAdapter(@NonNull ListAdapter adapter) {
        Lh.logBK("Shelf update adapter");
        if (adapter.getCount() == 0) {
            // The empty view is attached only once; after that ListView itself shows or hides it
            // by adapter emptiness, alongside the explicit visibility set here.
            if (_listView.getEmptyView() == null) {
                _listView.setEmptyView(_emptyListView);
            }
            _emptyListView.setVisibility(View.VISIBLE);
        } else {
            _emptyListView.setVisibility(View.GONE);
        }

        // The adapter is set after the empty-view handling, and the list is made visible whatever
        // the item count.
        if (_listView != null) {
            _listView.setAdapter(adapter);
            _listView.setVisibility(View.VISIBLE);
        }
    }
}
