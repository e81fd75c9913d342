/*
 * Phone product details view. A presenter uses it to show details from the sku and shelf models
 * together with the product state. It also shows the sample state, title, listening time, ordered
 * state or a no-connection view, and the view can be queried with isActive.
 */
package pl.k2.droidoaudioteka.ui.views.interfaces;

import android.view.View;

import pl.k2.droidoaudioteka.common.Consts;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.models.ProductTypeForSku;

public interface IProductDetailsView extends IBaseView {
    void displayProductDetails(ProductTypeForSku sku, ProductTypeForShelf shelfProduct, Consts.ProductState state);

    void showSampleState(boolean product, boolean sampleEnd);

    void showTitle(String title);

    void showNoConnectionView();

    boolean isActive();

    void showListeningTime(long time);

    void showBookOrdered(View.OnClickListener onSamplePlay);
}
