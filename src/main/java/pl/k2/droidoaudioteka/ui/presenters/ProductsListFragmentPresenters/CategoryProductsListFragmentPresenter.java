/*
 * Pages through a category's or a collection's products, 24 at a time. The source is named by
 * bundle extras that readParams stores. load resets paging on refresh, returns early while a load
 * is running or once every page is fetched, and otherwise starts a task. The task fetches page
 * _currentPage + 1 in onProcess. onResult sets the action bar title, appends the products,
 * recomputes the page count from the reported total and advances the page counter.
 */
package pl.k2.droidoaudioteka.ui.presenters.ProductsListFragmentPresenters;

import android.os.Bundle;

import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.models.Category;
import pl.k2.droidoaudioteka.ui.async.common.AudiotekaBaseAsyncTask;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;

public class CategoryProductsListFragmentPresenter extends ProductsListFragmentPresenter
{
    private String _categoryName = null;
    private String _collectionName = null;

    @Override
    public void readParams(Bundle bundle)
    {
        super.readParams(bundle);
        // readParams must run before load, because onProcess chooses the data source from these
        // two names.
        _categoryName = bundle.getString("pl.k2.droidoaudioteka.PRODUCTS_LIST_CATEGORY_NAME");
        _collectionName = bundle.getString("pl.k2.droidoaudioteka.PRODUCTS_LIST_COLLECTION_NAME");
    }

    @Override
    public void load(boolean refresh)
    {
        if (_isCatalogLoading) return;

        // Refresh restarts at page 0 of an assumed single page, so the check below passes and the
        // first page is requested again.
        if(refresh) {
            _currentPage = 0;
            _allPagesCount = 1;
        }

        // Example: a total of 50 products gives ceil(50 / 24) = 3 pages. After the third load
        // _currentPage is 3, so later loadMore calls start nothing.
        if (_currentPage < _allPagesCount) {
            new CatalogProductsAsyncTask(_view, refresh).execute();
        }
    }

    @Override
    public void loadMore() {
        Lh.logBK("Search - load more");
        load(false);
    }

    private class CatalogProductsAsyncTask extends AudiotekaBaseAsyncTask
    {

        private Category _category;
        private boolean __refresh;

        CatalogProductsAsyncTask(IBaseView view, boolean refresh)
        {
            super(view, false);
            __refresh = refresh;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // The flag is set on the UI thread before the background work begins, so repeated load
            // calls, for example from scrolling, return at the guard in load.
            _isCatalogLoading = true;
        }

        @Override
        public void onResult()
        {
            _view.getCurrentContext().getActionBar().setTitle(_category.getDisplayName());
            Lh.logMS("seting display name: " + _category.getDisplayName());


            if (__refresh) {
                _productsArray.clear();
            }

            onDataLoaded(_category.getProducts());

            // 24 products per page
            _allPagesCount = (int) Math.ceil(_category.getProductsCount() * 1.0f / 24.0f);
            // Incrementing after the count is known makes _currentPage the number of pages loaded
            // so far, so 1 means a first or refreshed page.
            ++_currentPage;
            // The first page installs the adapter on the view. Later pages only notify it that
            // rows were appended, and report the load-more with the new page number.
            if (_currentPage == 1) {
                CategoryProductsListFragmentPresenter.this._view.updateAdapter(_listAdapter);
            } else {
                _listAdapter.notifyDataSetChanged();

                _audiotekaTracker.trackLoadMoreOnProductList(3,CategoryProductsListFragmentPresenter.this._view.getTabTag(), _currentPage);
            }

        }

        @Override
        public void onProcess() throws AudiotekaException
        {
            // When both names are set, the category name wins over the collection name.
            if (_categoryName != null)
            {
                if(__refresh) {
                    // The shop's page numbers are 1-based, so _currentPage 0 requests page "1".
                    // The page size is passed as the string "24".
                    _category = _shopFacade.refreshCategory(_sortType, String.valueOf(_currentPage + 1), _categoryName, String.valueOf(24));
                } else {
                    _category = _shopFacade.getCategory(_sortType, String.valueOf(_currentPage + 1), _categoryName, String.valueOf(24));
                }
            } else if (_collectionName != null) {
                if (__refresh) {
                    _category = _shopFacade.refreshCollection(_collectionName, String.valueOf(_currentPage + 1), String.valueOf(24), _sortType);
                }
                else {
                    _category = _shopFacade.getCollection(_collectionName, String.valueOf(_currentPage + 1), String.valueOf(24), _sortType);
                }
            }
        }
    }
}
