/*
 * Lists the shelf books whose locally stored play progress reports no listening. On every rebuild
 * the progress is read from user data once per product.
 */
package pl.k2.droidoaudioteka.ui.presenters.shelf;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.models.PlayProgress;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.models.Shelf;

public class ShelfNotListeningBooksFragmentPresenter extends BaseShelfFragmentPresenter {

    @Override
    protected ArrayList<ProductTypeForShelf> filterProducts(final Shelf shelf) {
        ArrayList<ProductTypeForShelf> notListeningProducts = new ArrayList<>();
        for (ProductTypeForShelf product : shelf.getBooks()){
            // The product id is the key used when markAsListened writes progress in the base
            // presenter.
            PlayProgress playProgress = BLLFactory.getInstance().getDataManager().getUserData().playerData().playProgress().getValue(product.getProductId());
            if (!playProgress.wasListening())
                notListeningProducts.add(product);
        }

        return notListeningProducts;
    }

}
