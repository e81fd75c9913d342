/*
 * Runs a paged product search for a phrase and search type read from the fragment arguments and
 * adds each page's products to the shared list adapter. load() resets or keeps the paging counters
 * and starts SearchProductsAsyncTask, which fetches page _currentPage + 1 in the background. On
 * completion it hands the result to processSearchResults, which optionally drops products already
 * on the shelf. It then either chains another load when too few products were added, or refreshes
 * the view. The flag _isCatalogLoading blocks a second request while one is running.
 */
package pl.k2.droidoaudioteka.ui.presenters.ProductsListFragmentPresenters;

import android.os.Bundle;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.models.ProductType;
import pl.k2.droidoaudioteka.models.ProductsSearchResult;
import pl.k2.droidoaudioteka.ui.async.common.AudiotekaBaseAsyncTask;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;
import pl.k2.droidoaudioteka.utils.PreferencesHelper;

public class SearchProductsListFragmentPresenter extends ProductsListFragmentPresenter {

    protected String _searchPhrase = null;
    protected String _searchType = null;

    @Override
    public void readParams(Bundle args) {
        super.readParams(args);
        _searchPhrase = args.getString("pl.k2.droidoaudioteka.PRODUCTS_LIST_SEARCH_PHRAZE");
        _searchType = args.getString("pl.k2.droidoaudioteka.PRODUCTS_LIST_SEARCH_TYPE");

        // The adapter is created here rather than in load(), so every page appended later goes
        // into the same adapter instance.
        _listAdapter = new ProductsListAdapter();
    }

    @Override
    protected void load(boolean refresh) {
        // The flag is set in onPreExecute and cleared in onResult, so a call made while a page is
        // being fetched does nothing.
        if (_isCatalogLoading)
            return;

        // When nothing has been loaded yet and this is not a refresh, the view is given a null
        // adapter before the first page arrives.
        if (_currentPage == 0 && !refresh)
            _view.updateAdapter(null);

        if (refresh) {
            _currentPage = 0;
            // A refresh sets _currentPage to 0 and the page count to 1, so the check below (0 < 1)
            // lets the first request through before the real page count is known.
            _allPagesCount = 1;
            this._currentAddedProductsCount = 0;
            this.currentPageAfterFilter = 0;
        }

        // Pages are numbered from 1 on the server, so _currentPage 0 means nothing loaded; the
        // request stops once the last reported page has been fetched.
        if (_currentPage < _allPagesCount)
            new SearchProductsAsyncTask(_view, refresh).execute();
    }

    @Override
    public void loadMore() {
        Lh.logBK("Search - load more");
        load(false);
    }

    public String getSearchPhrase() {
        return _searchPhrase;
    }

    private class SearchProductsAsyncTask extends AudiotekaBaseAsyncTask {

        private boolean __refresh;
        private ProductsSearchResult _products;

        SearchProductsAsyncTask(IBaseView view, boolean refresh) {
            super(view, false);
            Lh.logBK("start loading");
            __refresh = refresh;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            _isCatalogLoading = true;
        }

        @Override
        public void onResult() {
            // The flag is cleared before processSearchResults runs, because that method may call
            // loadMore(), which would otherwise return at the loading check.
            _isCatalogLoading = false;
            // On refresh, the earlier products are dropped here, before the new page is added.
            if (__refresh)
                _productsArray.clear();
            processSearchResults(_products);
        }

        @Override
        public void onProcess() throws AudiotekaException {
            if (__refresh) {
                // The page is sent as a string, _currentPage + 1; after page 2 of 5 has loaded,
                // the next request asks for "3".
                _products = _shopFacade.refreshSearchResult(_sortType, "" + (_currentPage + 1),
                        _searchPhrase, _searchType);
            } else {
                _products = _shopFacade.getSearchResult(_sortType, "" + (_currentPage + 1), _searchPhrase,
                        _searchType);
            }
        }
    }

    protected void processSearchResults(ProductsSearchResult result) {
        // State 1 is the only one that updates paging and the list; states 2 and 3 only show a
        // toast, and any other state is ignored.
        if (result.getState() == 1){
            _allPagesCount = result.getPagesCount();
            _currentPage = result.getPageNumber();

            // With this preference on, products whose id is already on the user's shelf are left
            // out of this page.
            boolean DisplayOnlyNotBought = PreferencesHelper.getBoolean(_view.getCurrentContext(),
                    "DisplayOnlyNotBoughtOnProductList", false);
            ArrayList<ProductType> productsTmp = new ArrayList<>();

            if(DisplayOnlyNotBought) {
                for(int i= 0; i < result.getProducts().size(); i++){
                    ProductType product = result.getProducts().get(i);
                    if(!_shelfFacade.productExistsInShelf(product.getProductId()))
                        productsTmp.add(product);
                }
            }
            else {
                productsTmp = new ArrayList<ProductType>(result.getProducts());
            }

            addProductsToProductsArray(productsTmp, false);
            _listAdapter.addAll(_productsArray);

            // too few products added after filtering: fetch the next page as well
            if(_currentAddedProductsCount < 4 && _currentPage < result.getPagesCount()) {
                loadMore();
                _view.updateAdapter(_listAdapter);
            }
            else {
                _currentAddedProductsCount = 0;
                ++currentPageAfterFilter;
                // The first completed batch sets the adapter on the view; later batches only
                // notify the existing adapter unless the last page has been reached.
                if(currentPageAfterFilter == 1){
                    _view.updateAdapter(_listAdapter);
                }
                else {
                    if(_currentPage == _allPagesCount)
                        _view.updateAdapter(_listAdapter);
                    else {
                        _audiotekaTracker.trackLoadMoreOnProductList(4, _view.getTabTag(), _currentPage);
                        _listAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
        else if(result.getState() == 3)
            _view.getDialogBuilder().showShortToast(R.string.search_view_message_wrong_page_number);
        else if(result.getState() == 2)
            _view.getDialogBuilder().showShortToast(R.string.search_view_message_wrong_phrase);
    }
}
