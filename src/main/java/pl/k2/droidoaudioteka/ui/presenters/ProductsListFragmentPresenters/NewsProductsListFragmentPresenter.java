/*
 * Loads the list of new products from the shop facade, sorted by _sortType when one was passed in.
 * LoadingListTask fetches the products in onProcess. onResult then hands them to the base
 * onDataLoaded and puts _listAdapter into the view.
 */
package pl.k2.droidoaudioteka.ui.presenters.ProductsListFragmentPresenters;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.models.ProductType;
import pl.k2.droidoaudioteka.ui.async.common.AudiotekaBaseAsyncTask;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;

public class NewsProductsListFragmentPresenter extends ProductsListFragmentPresenter {
    @Override
    public void load(boolean refresh) {
        AudiotekaBaseAsyncTask task = new LoadingListTask(_view, refresh);
        task.execute();
    }private class LoadingListTask extends AudiotekaBaseAsyncTask {
        private boolean __refresh;
        private ArrayList<ProductType> __newProducts;

        public LoadingListTask(IBaseView view, boolean refresh) {
            super(view, false);
            __refresh = refresh;
        }

        public void onProcess() throws AudiotekaException {
            __newProducts = new ArrayList<>();

            // With a sort type the sorted variants are called; without one the unsorted ones are.
            // In both cases refresh picks refreshNews over getNews.
            if (_sortType != null) {
                if (__refresh) {
                    __newProducts = _shopFacade.refreshNews(_sortType);
                } else {
                    __newProducts = _shopFacade.getNews(_sortType);
                }
            } else {
                if (__refresh) {
                    __newProducts = _shopFacade.refreshNews();
                } else {
                    __newProducts = _shopFacade.getNews();
                }
            }
        }

        public void onResult() {
            // onDataLoaded appends to _productsArray, so a refresh clears it first to avoid
            // showing each product twice.
            if (__refresh) {
                _productsArray.clear();
            }
            onDataLoaded(__newProducts);
            NewsProductsListFragmentPresenter.this._view.updateAdapter(_listAdapter);
        }
    }
}
