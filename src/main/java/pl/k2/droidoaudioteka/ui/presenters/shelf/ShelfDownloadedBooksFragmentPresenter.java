/*
 * Lists the shelf books that have any downloaded bytes, using the same check as isAnyDownloaded. A
 * book whose progress lookup throws is left out, and the rest of the list is still built.
 */
package pl.k2.droidoaudioteka.ui.presenters.shelf;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.models.Shelf;

public class ShelfDownloadedBooksFragmentPresenter extends BaseShelfFragmentPresenter {

    @Override
    protected ArrayList<ProductTypeForShelf> filterProducts(Shelf shelf) {
        ArrayList<ProductTypeForShelf> filteredProducts = new ArrayList<>();
        for (ProductTypeForShelf shelfProduct : shelf.getBooks()) {
            try {
                // A downloaded size of 0 leaves the book out, and so does an AudiotekaException,
                // which is caught below.
                if (_mainManager.getDownloadProgressManager().getDownloadProgress(shelfProduct.getProductId()).getBookDownloadedSize() > 0)
                    filteredProducts.add(shelfProduct);
            } catch (AudiotekaException e) {
            }
        }

        return filteredProducts;
    }

}
