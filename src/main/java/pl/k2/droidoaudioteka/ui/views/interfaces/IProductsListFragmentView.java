/*
 * Product list fragment view that builds a row view for each product with a show-more callback and
 * reports its tab tag.
 */
package pl.k2.droidoaudioteka.ui.views.interfaces;

import android.view.View;
import android.view.ViewGroup;

import pl.k2.droidoaudioteka.models.ProductType;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.shelf.IBaseListView;

public interface IProductsListFragmentView extends IBaseListView {
    /**
     * List type codes 1 to 6, implicitly public static: news, bestsellers, category, search, shelf
     * search and kids store.
     */
    final int PRODUCT_LIST_TYPE_NEWS = 1;
    final int PRODUCT_LIST_TYPE_BESTS = 2;
    final int PRODUCT_LIST_CATEGORY = 3;
    final int PRODUCT_LIST_SEARCH = 4;
    final int PRODUCT_LIST_SEARCH_SHELF = 5;
    final int PRODUCT_LIST_KIDS_STORE = 6;

    View createViewForProduct(ProductType productType, Runnable onShowMoreClick, View convertView, ViewGroup parent);
    String getTabTag();
}
