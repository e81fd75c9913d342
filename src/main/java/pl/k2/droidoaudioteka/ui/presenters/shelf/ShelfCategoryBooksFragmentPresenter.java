/*
 * Lists the shelf books whose category id equals exactly the id passed in the bundle. Books
 * without a category are skipped, and if the bundle has no id the list is empty.
 */
package pl.k2.droidoaudioteka.ui.presenters.shelf;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.models.Shelf;

public class ShelfCategoryBooksFragmentPresenter extends BaseShelfFragmentPresenter {

    @Override
    protected ArrayList<ProductTypeForShelf> filterProducts(Shelf shelf) {
        String categoryId = _bundle.getString("pl.k2.droidoaudioteka.SHELF_CATEGORY_ID");
        ArrayList<ProductTypeForShelf> filteredProducts = new ArrayList<>();
        for (ProductTypeForShelf product : shelf.getBooks())
            if (product.getCategoryId() != null)
                if (product.getCategoryId().equals(categoryId))
                    filteredProducts.add(product);
        return filteredProducts;
    }

}
