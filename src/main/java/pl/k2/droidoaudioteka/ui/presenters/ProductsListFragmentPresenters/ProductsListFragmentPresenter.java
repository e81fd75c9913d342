/*
 * Base presenter for product list screens. readParams reads the list type and sort type and starts
 * an empty _productsArray. The final loadData builds a fresh adapter and calls the subclass's
 * load. Subclasses hand fetched products to onDataLoaded, which filters them into _productsArray
 * and copies the whole array into the adapter. The adapter draws rows from _productsArray, and a
 * tap opens either the player or the product details, depending on the list type.
 */
package pl.k2.droidoaudioteka.ui.presenters.ProductsListFragmentPresenters;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.common.NavigationService;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.common.helpers.PhoneHelper;
import pl.k2.droidoaudioteka.models.ProductType;
import pl.k2.droidoaudioteka.models.Shelf;
import pl.k2.droidoaudioteka.ui.presenters.BaseCollectionDataPresenter;
import pl.k2.droidoaudioteka.ui.views.interfaces.IProductsListFragmentView;
import pl.k2.droidoaudioteka.utils.PreferencesHelper;

public abstract class ProductsListFragmentPresenter extends BaseCollectionDataPresenter<IProductsListFragmentView> {
    /**
     * Cleared in onDataLoaded once a batch has arrived.
     */
    protected volatile boolean _isCatalogLoading = false;

    protected ProductsListAdapter _listAdapter;
    protected ArrayList<ProductType> _productsArray;

    private int _listType;
    protected String _sortType = null;

    protected int _currentPage = 0;
    protected final int _defaultPageSize = 24;
    protected int _allPagesCount = 1;
    protected int currentPageAfterFilter = 0;

    protected int _currentAddedProductsCount = 0;

    public ProductsListFragmentPresenter() {
    }

    @Override
    public void readParams(Bundle extras) {
        super.readParams(extras);
        Lh.logBK("ProductListFragmentPresenter prepareView");
        _productsArray = new ArrayList<>();

        _listType = extras.getInt("pl.k2.droidoaudioteka.PRODUCTS_LIST_TYPE");
        _sortType = extras.getString("pl.k2.droidoaudioteka.PRODUCTS_LIST_SORTY_TYPE");
    }

    protected abstract void load(boolean refresh);

    @Override
    public final void loadData(boolean refresh) {
        // Every load starts a new adapter. A non-refresh load also removes the old adapter from
        // the view before loading.
        _listAdapter = new ProductsListAdapter();

        if (!refresh)
            _view.updateAdapter(null);

        load(refresh);
    }

    protected final void addProductsToProductsArray(ArrayList<ProductType> data, boolean refresh) {
        if (data == null)
            return;

        // The local shelf is fetched only when refresh asks for shelf filtering; otherwise the
        // shelf is null.
        addProductsToProductsArray(data, refresh, refresh ? _shelfFacade.getShelfLocal() : null);
    }

    /**
     * Three cases decide if a product is added. With refresh and a null shelf, every product is
     * added. With refresh and a shelf, products on the shelf are dropped, and on kids devices so
     * are products not for kids. Without refresh, only the kids filter applies. For example, on a
     * kids device a non-kids product is never added unless the shelf is null with refresh.
     */
    protected void addProductsToProductsArray(ArrayList<ProductType> data, boolean refresh, Shelf shelf) {
        for (int i = 0; i < data.size(); i++) {
            boolean add = refresh && shelf == null;

            if (refresh && shelf != null) {
                if (!_shelfFacade.productExistsInShelf(data.get(i).getProductId())) {
                    if ((PhoneHelper.isKids() && data.get(i).isForKids()) || !PhoneHelper.isKids()) {
                        add = true;
                    }
                }
            } else if (!refresh) {
                if (PhoneHelper.isKids() && data.get(i).isForKids() || !PhoneHelper.isKids()) {
                    add = true;
                }
            }

            if (add) {
                _productsArray.add(data.get(i));
                _currentAddedProductsCount++;
            }
        }
    }

    public final void onDataLoaded(ArrayList<ProductType> data) {
        _isCatalogLoading = false;

        // The adapter is cleared and refilled from the whole accumulated array, so it always
        // mirrors _productsArray.
        _listAdapter.clear();

        // The refresh argument here is the DisplayOnlyNotBoughtOnProductList preference, so
        // turning it on is what filters out products already on the shelf.
        addProductsToProductsArray(data,
                PreferencesHelper.getBoolean(_view.getCurrentContext(), "DisplayOnlyNotBoughtOnProductList", false));
        _listAdapter.addAll(_productsArray);
    }

    public void loadMore() {
        //nothing
    }

    @Override
    protected Object createBusListener() {
        return null;
    }

    protected class ProductsListAdapter extends ArrayAdapter<ProductType> {
        public ProductsListAdapter() {
            super(_view.getCurrentContext(), R.layout.row_product);
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // Positions outside the array return the recycled view unchanged, because rows are
            // read from _productsArray rather than from the adapter's own items.
            if (position >= getCount()) {
                return convertView;
            }

            if (_productsArray.size() == 0) {
                return convertView;
            }

            final ProductType type = _productsArray.get(position);

            Runnable action = () -> {
                // List type 5 opens the player directly. Every other list type tracks the event
                // and opens the product details.
                if (_listType == 5) {
                    NavigationService.navigateToPlayer(_view.getCurrentContext(), type.getProductId());
                } else {
                    _audiotekaTracker.trackOpenProductDetails(_listType, type.getProductId());
                    NavigationService.navigateToProductDetails(_view.getCurrentContext(), type);
                }
            };

            return _view.createViewForProduct(type, action, convertView, parent);
        }

        @Override
        public int getCount() {
            // The row count follows _productsArray, so it reads 0 before readParams has created
            // the array.
            return (_productsArray == null) ? 0 : _productsArray.size();
        }
    }
}
