/*
 * Shows a category's subcategories and routes taps on them. On a first load, loadData reads the
 * category id from the bundle kept by readParams and runs AsyncCategoriesLoader with this
 * presenter as the listener. onDataLoaded then fills a CategoryAdapter, or for a category without
 * subcategories opens its product list and finishes the activity. Taps are tracked and lead to a
 * product list or to another subcategory screen, depending on the item's subcategories.
 */
package pl.k2.droidoaudioteka.ui.presenters;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.common.NavigationService;
import pl.k2.droidoaudioteka.models.Category;
import pl.k2.droidoaudioteka.ui.async.DataLoadedListener;
import pl.k2.droidoaudioteka.ui.async.loaders.AsyncCategoriesLoader;
import pl.k2.droidoaudioteka.ui.views.common.adapters.CategoryAdapter;
import pl.k2.droidoaudioteka.ui.views.interfaces.ICategoriesFragmentView;
import pl.k2.droidoaudioteka.ui.views.interfaces.ItemClickedListener;

public class CatalogCategoriesFragmentPresenter extends BaseCollectionDataPresenter<ICategoriesFragmentView> implements ItemClickedListener<Category>, DataLoadedListener<Category> {
    ArrayList<Category> _categories;
    private String _categoryId = null;

    public void setCategoryName(String categoryName) {
        // The value is stored as _categoryId, the id that a later reload passes to the loader.
        _categoryId = categoryName;
    }

    @Override
    public void loadData(boolean reload) {
        // A reload reuses the current _categoryId and passes no DataLoadedListener, unlike the
        // first load below.
        if (reload) {
            new AsyncCategoriesLoader(_view, _categoryId, true)
                    .execute();
        } else {
            _categoryId = _bundle.getString("pl.k2.droidoaudioteka.CATEGORIES_LIST_CATEGORY_ID");
            new AsyncCategoriesLoader(_view, _categoryId, false, this)
                    .execute();
        }
    }

    @Override
    public void onItemClicked(Category item) {
        _audiotekaTracker.trackCategoryClicked(item.getId());
        // With one subcategory, that subcategory's products open under the parent's display name.
        // With several, the subcategory screen opens. With none, the item's own products open.
        if (item.getSubcategories().size() == 1)
            NavigationService.navigateToProductList(_view.getCurrentContext(), "CATEGORY", item.getSubcategories().get(0).getId(), item.getDisplayName());
        else if (item.hasSubcategories())
            NavigationService.navigateToSubcategories(_view.getCurrentContext(), item.getId(), item.getDisplayName());
        else
            NavigationService.navigateToProductList(_view.getCurrentContext(), "CATEGORY", item.getId(), item.getDisplayName());
    }

    @Override
    public void onDataLoaded(Category category) {
        if (category != null && category.getSubcategoriesCount() > 0) {
            _categories = category.getSubcategories();
            CategoryAdapter adapter = new CategoryAdapter(_view.getCurrentContext(), R.layout.row_category, _categories, this);
            _view.updateAdapter(adapter);
        } else {
            // A category with nothing to list opens its products directly and finishes the current
            // activity, so going back does not return to an empty list.
            NavigationService.navigateToProductList(_view.getCurrentContext(), "CATEGORY", category.getId(), category.getDisplayName());
            _view.getCurrentContext().finish();
        }
    }

    @Override
    protected Object createBusListener() {
        return null;
    }

}
