/*
 * Lists the shelf books whose cycle matches the cycle passed in the bundle, ignoring case. Books
 * without a cycle never match, and if the bundle has no value the list is empty.
 */
package pl.k2.droidoaudioteka.ui.presenters.shelf;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.models.Shelf;

public class ShelfCycleBooksFragmentPresenter extends BaseShelfFragmentPresenter {

    @Override
    protected ArrayList<ProductTypeForShelf> filterProducts(Shelf shelf) {
        String cycle = _bundle.getString("pl.k2.droidoaudioteka.SHELF_CYCLE_ID");
        ArrayList<ProductTypeForShelf> filteredProducts = new ArrayList<>();
        for (ProductTypeForShelf product : shelf.getBooks()) {
            if (product.getCycle() != null) {
                if (product.getCycle().equalsIgnoreCase(cycle)) {
                    filteredProducts.add(product);
                }
            }
        }
        return filteredProducts;
    }

}
