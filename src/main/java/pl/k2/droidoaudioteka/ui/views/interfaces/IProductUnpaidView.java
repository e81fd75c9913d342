/*
 * Purchase view for an unpaid product that also shows that product's info.
 */
package pl.k2.droidoaudioteka.ui.views.interfaces;

import pl.k2.droidoaudioteka.models.ProductTypeForShelf;

public interface IProductUnpaidView extends IPurchaseView {
    void showProductInfo(ProductTypeForShelf product);
}
