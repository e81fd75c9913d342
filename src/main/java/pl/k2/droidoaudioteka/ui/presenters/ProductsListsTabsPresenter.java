/*
 * Configures the tabbed product list view from a display mode string in the bundle. Each mode
 * reads its own bundle keys, tells the view which list to show and, in most modes, sets the bar
 * title from a string resource, an id, a displayable name or the search keywords. All work happens
 * in readParams, so loadData has nothing to do.
 */
package pl.k2.droidoaudioteka.ui.presenters;

import android.os.Bundle;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.ui.presenters.base.BasePresenter;
import pl.k2.droidoaudioteka.ui.views.interfaces.IProductsListsTabsView;

/**
 * Presenter to control ProductListView and being useful for listing products from
 * Bestsellers (with tabs), Categories, Collections, Search results, News and Kids store.
 */
public class ProductsListsTabsPresenter extends BasePresenter<IProductsListsTabsView> {

    /**
     * Compared against fixed literals in readParams.
     */
    private String _displayMode = null;

    @Override
    public void readParams(Bundle parameters) {
        super.readParams(parameters);
        _displayMode = parameters.getString("pl.k2.droidoaudioteka.Consts.DISPLAY_LIST");

        // The checks are separate ifs rather than else-if, but as the mode equals one literal at
        // most one branch runs; an unknown mode shows nothing.
        if (_displayMode.equals("CATEGORY")) {
            String categoryId = parameters.getString("pl.k2.droidoaudioteka.Consts.CATEGORY_ID");
            _view.showCategory(categoryId);
            // The title starts as the category id and is replaced by the displayable name when one
            // is given.
            _view.setBarTitle(categoryId);
            String displayableName = parameters.getString("pl.k2.droidoaudioteka.Consts.CATEGORY_DISPLAYABLE_NAME");
            if (displayableName != null) {
                _view.setBarTitle(displayableName);
            }
        }
        if (_displayMode.equals("COLLECTION")) {
            String collectionId = parameters.getString("pl.k2.droidoaudioteka.Consts.COLLECTION_ID");
            String displayableName = parameters.getString("pl.k2.droidoaudioteka.Consts.CATEGORY_DISPLAYABLE_NAME");
            String collectionSort = parameters.getString("pl.k2.droidoaudioteka.Consts.COLLECTION_SORT");
            // The view gets the name and sort as passed; this branch sets no bar title itself.
            _view.showCollection(collectionId, displayableName, collectionSort);
        }
        if (_displayMode.equals("SEARCH")) {
            String searchKeywords = parameters.getString("pl.k2.droidoaudioteka.Consts.SEARCH_KEYWORDS");
            String searchType = parameters.getString("pl.k2.droidoaudioteka.Consts.SEARCH_TYPE");

            _view.showSearchResults(searchKeywords, searchType);
            String displayableName = parameters.getString("pl.k2.droidoaudioteka.Consts.CATEGORY_DISPLAYABLE_NAME");
            if (displayableName != null) {
                _view.setBarTitle(displayableName);
            } else {
                // Without a displayable name the typed keywords become the title.
                _view.setBarTitle(searchKeywords);
            }
        }
        if (_displayMode.equals("BESTSELLERS")) {
            // -1 marks a missing tab: for example 2 calls showBestsellers(2), while no value calls
            // the overload without a tab.
            int currentTab = parameters.getInt("pl.k2.droidoaudioteka.Consts.TAB", -1);
            if(currentTab > -1) {
                _view.showBestsellers(currentTab);
            } else {
                _view.showBestsellers();
            }
            _view.setBarTitle(R.string.title_bestsellers);
        }
        if (_displayMode.equals("NEWS")) {
            _view.showNews();
            _view.setBarTitle(R.string.title_news);
        }
        if (_displayMode.equals("SAMSUNG_COLLECTION")) {
            _view.showSamsungCollection();
            _view.setBarTitle(R.string.collection_samsung_title);
        }
        if(_displayMode.equals("SEARCH_SHELF")) {
            String searchKeywords = parameters.getString("pl.k2.droidoaudioteka.Consts.SEARCH_KEYWORDS");
            // The local shelf search also uses its keywords as the title.
            _view.showLocalSearchResult(searchKeywords);
            _view.setBarTitle(searchKeywords);
        }
        if(_displayMode.equals("KIDS")) {
           _view.showKidsStore();
           _view.setBarTitle(R.string.kids_store);
        }
    }

    /**
     * The view is already filled by readParams.
     */
    @Override
    public void loadData(boolean notNeededInThisCase) {
    }
}
