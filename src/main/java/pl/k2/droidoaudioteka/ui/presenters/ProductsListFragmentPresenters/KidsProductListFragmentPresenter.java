/*
 * Shows search results that are for kids, and keeps loading further pages until each round has
 * added enough products. processSearchResults filters a page into _productsArray, rebuilds the
 * adapter from it, and calls loadMore while fewer than 4 products have been added and pages
 * remain. The first completed round hands the adapter to the view; later rounds only notify it.
 */
package pl.k2.droidoaudioteka.ui.presenters.ProductsListFragmentPresenters;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.models.ProductType;
import pl.k2.droidoaudioteka.models.ProductsSearchResult;
import pl.k2.droidoaudioteka.models.Shelf;

public class KidsProductListFragmentPresenter extends SearchProductsListFragmentPresenter {
    @Override
    protected void addProductsToProductsArray(ArrayList<ProductType> data, boolean refresh, Shelf shelf) {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isForKids()) {
                if (refresh && shelf != null) {
                    if (!_shelfFacade.productExistsInShelf(data.get(i).getProductId())) {
                        _productsArray.add(data.get(i));
                        _currentAddedProductsCount++;
                    }
                } else {
                    _productsArray.add(data.get(i));
                    _currentAddedProductsCount++;
                }
            }
        }
    }

    protected void processSearchResults (ProductsSearchResult searchResult) {
        Lh.logMS("proces search result: " + searchResult.getPageSize());
        if(searchResult.getState() == 1) {
            _allPagesCount = searchResult.getPagesCount();
            _currentPage = searchResult.getPageNumber();
            // The final two-argument overload is called with refresh false, so it passes a null
            // shelf to the override above and no shelf filtering happens.
            addProductsToProductsArray(searchResult.getProducts(), false);
            _listAdapter.clear();
            _listAdapter.addAll(_productsArray);
            Lh.logBK(_productsArray.size() + " ");
            // The count carries across pages until a round ends. For example, a page adding 2
            // triggers loadMore, and the next page adding 3 brings it to 5, which ends the round.
            if (_currentAddedProductsCount < 4 && _currentPage < _allPagesCount) {
                Lh.logBK("load more");
                loadMore();
            } else {
                Lh.logBK("not load more");
                // The count is reset to 1, not 0, so the next round stops after 3 more products.
                _currentAddedProductsCount = 1;
                currentPageAfterFilter += 1;
                Lh.logBK(currentPageAfterFilter + " ");
                if (currentPageAfterFilter == 1) {
                    _view.updateAdapter(_listAdapter);
                } else {
                    _listAdapter.notifyDataSetChanged();
                }
            }
        } else if (searchResult.getState() == 3) {
            _view.getDialogBuilder().showShortToast(R.string.search_view_message_wrong_page_number);
        } else if (searchResult.getState() == 2) {
            _view.getDialogBuilder().showShortToast(R.string.search_view_message_wrong_phrase);
        }
    }
}
