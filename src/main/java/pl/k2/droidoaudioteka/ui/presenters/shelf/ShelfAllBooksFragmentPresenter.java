/*
 * Shows all shelf books, collapsing books that share a cycle into one CyclesProductTypeForShelf
 * entry and placing the facade's local products in front. Clicks on local products start a
 * purchase flow after a details load; every other click goes to the base routing.
 */
package pl.k2.droidoaudioteka.ui.presenters.shelf;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.common.Consts;
import pl.k2.droidoaudioteka.common.NavigationService;
import pl.k2.droidoaudioteka.models.CyclesProductTypeForShelf;
import pl.k2.droidoaudioteka.models.LocalProductTypeForShelf;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.models.ProductTypeForSku;
import pl.k2.droidoaudioteka.models.Shelf;
import pl.k2.droidoaudioteka.ui.async.loaders.AsyncProductDetailsLoader;
import pl.k2.droidoaudioteka.utils.StringHelper;

public class ShelfAllBooksFragmentPresenter extends BaseShelfFragmentPresenter {

    @Override
    protected ArrayList<ProductTypeForShelf> filterProducts(final Shelf shelf) {
        ArrayList<ProductTypeForShelf> shelfProducts = aggregateCycles(shelf.getBooks());
        ArrayList<LocalProductTypeForShelf> localProducts = _shelfFacade.getLocalProducts();
        // Inserting at index 0 lists the local products before every shelf entry, in the order the
        // facade returns them.
        shelfProducts.addAll(0, localProducts);
        return shelfProducts;
    }

    /**
     * Groups products by cycle, ignoring case, and places each group where its first member stood.
     * Example: [A("X"), B(no cycle), C("x")]. A collects C, and B stays alone, giving [cycle(A,
     * C), B]. A group of one stays a plain product.
     */
    private static ArrayList<ProductTypeForShelf> aggregateCycles(ArrayList<ProductTypeForShelf> products) {
        ArrayList<ProductTypeForShelf> restProducts = new ArrayList<>(products);
        ArrayList<ProductTypeForShelf> mergedProducts = new ArrayList<>();

        while (restProducts.size() > 0) {
            ArrayList<ProductTypeForShelf> sameCycleProducts = new ArrayList<>();
            ProductTypeForShelf first = restProducts.get(0);
            restProducts.remove(first);
            sameCycleProducts.add(first);
            // A product whose own cycle is null or empty is never grouped. While matching, later
            // products with a null cycle are skipped.
            if (!StringHelper.isEmptyString(first.getCycle())) {
                for (ProductTypeForShelf second : restProducts) {
                    if (second.getCycle() != null) {
                        if (first.getCycle().equalsIgnoreCase(second.getCycle())) {
                            sameCycleProducts.add(second);
                        }
                    }
                }
                // Removal waits until the scan has finished, because removing from restProducts
                // inside the for-each over it would throw ConcurrentModificationException.
                for (ProductTypeForShelf product : sameCycleProducts) {
                    restProducts.remove(product);
                }
            }
            if (sameCycleProducts.size() == 1)
                mergedProducts.add(first);
            else
                mergedProducts.add(new CyclesProductTypeForShelf(sameCycleProducts));
        }

        return mergedProducts;
    }

    @Override
    public void onItemClicked(ProductTypeForShelf clickedProduct) {
        if (clickedProduct instanceof LocalProductTypeForShelf) {
            final LocalProductTypeForShelf localProduct = (LocalProductTypeForShelf) clickedProduct;
            // Only local type 1 is handled: once its details load, the purchase screen opens with
            // the Google checkout payment type. Any other type throws.
            switch (localProduct.getLocalProductType()) {
                case 1:

                    AsyncProductDetailsLoader detailsLoaderTask = new AsyncProductDetailsLoader(_view, localProduct.getProductId(), false, new AsyncProductDetailsLoader.ProductDetailsLoaderListener() {
                        @Override
                        public void onProductDetailsLoaded(final ProductTypeForShelf productTypeForShelf, final ProductTypeForSku productTypeForSku) {
                            // The view may be gone by the time the async load finishes, and then
                            // navigation is skipped.
                            if (!_view.isAlive()) return;
                            NavigationService.navigateToPurchases(_view.getCurrentContext(), productTypeForSku, Consts.PaymentType.PAYMENT_GOOGLE_CHECK_OUT);
                        }

                        // Without a connection the click simply has no effect.
                        @Override
                        public void onNoConnection() {
                        }
                    });
                    detailsLoaderTask.execute();

                    break;
                default:
                    throw new RuntimeException("Unsupported local product type!");
            }
        } else {
            super.onItemClicked(clickedProduct);
        }

    }

}
