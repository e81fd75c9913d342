/*
 * Shows search results for a query in a grid and loads more pages as the user scrolls. A query
 * reaches SearchPresenter on submit or, when the config enables instant search, after a delay once
 * enough characters are typed. One Handler holds that pending delayed search and is cleared on
 * submit, on each new qualifying keystroke and on destroy. The presenter sends results back
 * through setAdapter for a fresh list and through updateAdapter for further pages.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.SearchView;

import butterknife.BindView;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.models.SearchProduct;
import pl.k2.droidoaudioteka.models.remote.config.SearchConfig;
import pl.k2.droidoaudioteka.ui.presenters.SearchPresenter;
import pl.k2.droidoaudioteka.ui.views.common.ActivityConfig;
import pl.k2.droidoaudioteka.ui.views.common.ActivityConfigBuilder;
import pl.k2.droidoaudioteka.ui.views.common.adapters.SearchResultAdapter;
import pl.k2.droidoaudioteka.ui.views.common.controls.GridViewNoInsideScroll;
import pl.k2.droidoaudioteka.ui.views.interfaces.ISearchView;

public class SearchActivity extends BaseActivity<SearchPresenter> implements ISearchView, SearchView.OnQueryTextListener {

    @BindView(R.id.searchView)
    SearchView searchView;
    @BindView(R.id.sa_product_list)
    GridViewNoInsideScroll productListView;
    @BindView(R.id.sa_empty_rl)
    View emptyView;

    private SearchResultAdapter adapter;
    private SearchConfig searchConfig;
    private Handler handler;

    @Override
    public ActivityConfig getConfig() {
        return new ActivityConfigBuilder(R.layout.activity_search).hideDrawerIcon().build();
    }

    @Override
    protected SearchPresenter createPresenter() {
        return new SearchPresenter();
    }

    @Override
    protected void prepareView(Bundle savedInstanceState) {
        handler = new Handler();
        searchConfig = presenter.acquireSearchConfig();

        adapter = new SearchResultAdapter(this, new ArrayList<SearchProduct>());

        setTitle(R.string.title_search);
        searchView.setOnQueryTextListener(this);

        productListView.setAdapter(adapter);
        productListView.setEmptyView(emptyView);

        productListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                // Asks for another page when the last item is in view: first 10, visible 6 and
                // total 16 give 16 >= 16. The total > 0 test keeps an empty grid (0 + 0 >= 0) from
                // firing. The request repeats on every scroll callback while the end stays
                // visible.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    presenter.searchNextPage();
                }
            }
        });
    }

    @Override
    public void setAdapter(ArrayList<SearchProduct> foundProducts) {
        // A new adapter replaces the old one, so later updateAdapter pages append to these
        // results. The empty view is attached again if the grid has lost it.
        adapter = new SearchResultAdapter(this, foundProducts);
        if (adapter.getCount() == 0) {
            if (productListView.getEmptyView() == null)
                productListView.setEmptyView(emptyView);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        if (productListView != null) {
            productListView.setAdapter(adapter);
            productListView.setVisibility(View.VISIBLE);
        }
    }

    @Override public void updateAdapter(ArrayList<SearchProduct> searchProducts) {
        if (adapter != null) {
            adapter.addAll(searchProducts);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Drops any pending instant search so the same query is not sent twice. Returning true
        // marks the submit as handled by this listener.
        handler.removeCallbacksAndMessages(null);
        presenter.onQueryTextSubmit(query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (searchConfig.isInstantSearchEnabled() && newText.length() >= searchConfig.getMinCharCount()) {
            handler.removeCallbacksAndMessages(null);
            // Each qualifying keystroke cancels the previous post, so if the delay is 500 ms only
            // the text left after a 500 ms pause is searched. Text shorter than the minimum leaves
            // an already pending search in place.
            handler.postDelayed(() -> presenter.onQueryTextSubmit(newText),
                    searchConfig.getSearchDelayInMilliseconds());
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Stops a delayed search from reaching the presenter after the activity is gone. The null
        // check covers destruction before prepareView has created the handler.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
