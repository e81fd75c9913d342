/*
 * Loads the bestsellers list for a product-list fragment on a background task. onProcess picks one
 * of four shop calls: a cached or a refreshed fetch, each with or without the current sort type.
 * onResult then empties the shared product array when refreshing, passes the new items to
 * onDataLoaded and hands the list adapter to the view.
 */
package pl.k2.droidoaudioteka.ui.presenters.ProductsListFragmentPresenters;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.models.ProductType;
import pl.k2.droidoaudioteka.ui.async.common.AudiotekaBaseAsyncTask;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;

public class BestsellersProductsListFragmentPresenter extends ProductsListFragmentPresenter
{
    @Override
    public void load(boolean refresh)
    {
        // Each call starts a new task. This presenter checks no loading flag, so overlapping calls
        // each run a fetch.
        new LoadingListTask(_view, refresh).execute();
    }

    // ASYNC TASK

    private class LoadingListTask extends AudiotekaBaseAsyncTask
    {
        private boolean __refresh;
        private ArrayList<ProductType> __newProducts;

        public LoadingListTask(IBaseView view, boolean refresh)
        {
            super(view, false);
            __refresh = refresh;
        }

        @Override
        public void onProcess() throws AudiotekaException
        {
            __newProducts = new ArrayList<ProductType>();

            // A null sort type selects the overloads that take no sort argument.
            if (_sortType != null) {
                if (__refresh) {
                    __newProducts = _shopFacade.refreshBestsellers(_sortType);
                    // Clearing happens in onResult, after the refresh call returns, so a request
                    // that throws leaves the old items in place.
                }
                else {
                    __newProducts = _shopFacade.getBestsellers(_sortType);
                }
            } else {
                if (__refresh) {
                    __newProducts = _shopFacade.refreshBestsellers();
                }
                else {
                    __newProducts = _shopFacade.getBestsellers();
                }
            }
        }

        @Override
        public void onResult()
        {
            // Clearing here, on the result side, means the old items are dropped only when new
            // ones are about to be added by onDataLoaded.
            if (__refresh) {
                _productsArray.clear();
            }
            onDataLoaded(__newProducts);
            BestsellersProductsListFragmentPresenter.this._view.updateAdapter(_listAdapter);
        }
    }
}
