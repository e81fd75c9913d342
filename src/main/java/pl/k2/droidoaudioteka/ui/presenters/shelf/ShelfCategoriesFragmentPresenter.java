/*
 * Builds the shelf's category list. After the shelf loads or changes, it groups the shelf books by
 * category id and shows one Category row per group, holding the group's name and book count.
 * Clicking a row is tracked and opens that category's results. It uses the same pending-load flag
 * as the shelf list presenters, but listens only to shelf-loaded and shelf-state events.
 */
package pl.k2.droidoaudioteka.ui.presenters.shelf;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.bll.observer.models.UpdateEvents;
import pl.k2.droidoaudioteka.common.NavigationService;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.models.Category;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.models.Shelf;
import pl.k2.droidoaudioteka.ui.async.loaders.AsyncShelfLoader;
import pl.k2.droidoaudioteka.ui.presenters.BaseCollectionDataPresenter;
import pl.k2.droidoaudioteka.ui.views.common.adapters.CategoryAdapter;
import pl.k2.droidoaudioteka.ui.views.interfaces.ICategoriesFragmentView;
import pl.k2.droidoaudioteka.ui.views.interfaces.ItemClickedListener;

public class ShelfCategoriesFragmentPresenter extends BaseCollectionDataPresenter<ICategoriesFragmentView> implements ItemClickedListener<Category> {

    /**
     * Load-in-progress flag. loadData sets it, and the first ShelfLoadedEvent handled clears it.
     */
    AsyncShelfLoader asyncShelfLoader = null;

    @Override
    public void loadData(boolean refresh) {
        asyncShelfLoader = new AsyncShelfLoader(_view, refresh);
        asyncShelfLoader.execute();
    }

    @Override
    protected Object createBusListener() {
        return new Object() {
            @Subscribe
            public void onShelfLoaded(AsyncShelfLoader.ShelfLoadedEvent event) {
                // Rebuilds only for a load this presenter started, then clears the flag.
                if (asyncShelfLoader != null) {
                    getShelfAndShowCategories();
                    asyncShelfLoader = null;
                }
            }

            @Subscribe
            public void onUpdateStateChange(UpdateEvents.ShelfStateChangedEvent event) {
                // Skipped while a load is pending, since its completion will rebuild the list.
                if (asyncShelfLoader == null)
                    getShelfAndShowCategories();
            }
        };
    }

    @Override
    public void onItemClicked(Category clickedCategory) {
        _audiotekaTracker.trackCategoryClicked(clickedCategory.getId());
        NavigationService.navigateToCategoryResult(_view.getCurrentContext(), clickedCategory.getId());
    }

    private void getShelfAndShowCategories() {
        try {
            Shelf shelf = _shelfFacade.getShelf();
            // Books with a null category id all land in one group under the null key, which
            // HashMap accepts.
            HashMap<String, ArrayList<ProductTypeForShelf>> categories = new HashMap<>();
            for (ProductTypeForShelf product : shelf.getBooks()) {
                if (categories.containsKey(product.getCategoryId()))
                    categories.get(product.getCategoryId()).add(product);
                else {
                    ArrayList<ProductTypeForShelf> newList = new ArrayList<ProductTypeForShelf>();
                    newList.add(product);
                    categories.put(product.getCategoryId(), newList);
                }
            }
            ArrayList<Category> categoriesData = new ArrayList<>();
            // HashMap iteration order is unspecified, so the row order does not follow shelf
            // order. Each row takes its name from the first product of its group and its count
            // from the group size. For example, three books with id "5" give one row with count 3.
            for (String key : categories.keySet()) {
                ArrayList<ProductTypeForShelf> productsList = categories.get(key);
                categoriesData.add(
                        new Category(
                                productsList.get(0).getCategoryName(),
                                key,
                                productsList.size(),
                                0
                        )
                );
            }

            // This presenter is passed as the adapter's click listener, so row taps reach
            // onItemClicked.
            CategoryAdapter adapter = new CategoryAdapter(_view.getCurrentContext(), R.layout.row_category, categoriesData, this);
            _view.updateAdapter(adapter);

        } catch (AudiotekaException ex) {
            handleException(ex);
        }
    }
}
