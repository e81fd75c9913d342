/*
 * Main screen view contract. It prepares the sliding-up player from saved state and shows product
 * lists tagged by type. It also builds a row view for each product with a show-more callback,
 * shows the local shop title and toggles a no-connection notice.
 */
package pl.k2.droidoaudioteka.ui.views.interfaces;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.models.ProductType;

public interface IMainScreenView extends IBaseView {
    /**
     * Product counts for the phone and tablet layouts, 3 and 6; as interface fields they are
     * implicitly public static.
     */
    final int SHOP_PRODUCT_COUNT = 3;
    final int TABLET_SHOP_PRODUCT_COUNT = 6;

    /**
     * Tags which list showProducts is filling: news, recommended or bestsellers.
     */
    public enum ProductsType {NEWS, RECOMMENDED, BESTSELLERS};
    void prepareSlidingUpPlayer(Bundle savedInstanceState);
    void showProducts(ArrayList<ProductType> bestsellerModels, ProductsType type);
    View createViewForProduct(ProductType productType, Runnable onShowMoreClick, View convertView, ViewGroup parent);
    void showLocalShopTitle(String storeName);
    void showNoConnectionInformation();
    void hideNoConnectionInformation();
}
