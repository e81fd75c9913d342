/*
 * Lists only the shelf books flagged as samples, in shelf order, and re-filters on every rebuild
 * the base presenter triggers.
 */
package pl.k2.droidoaudioteka.ui.presenters.shelf;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.models.Shelf;

public class ShelfNotBoughtBooksFragmentPresenter extends BaseShelfFragmentPresenter {

    @Override
    protected ArrayList<ProductTypeForShelf> filterProducts(Shelf shelf) {
        ArrayList<ProductTypeForShelf> onlyLiteProducts = new ArrayList<>();
        for (ProductTypeForShelf product : shelf.getBooks())
            if (product.isSample())
                onlyLiteProducts.add(product);
        return onlyLiteProducts;
    }

}
