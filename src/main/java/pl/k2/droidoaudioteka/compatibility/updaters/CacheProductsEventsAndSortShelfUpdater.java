/*
 * A migration for installs last run below version 2.2.0. For each book on the shelf, it copies the
 * bought, last-played and last-downloaded dates into the per-product event-date store, then sorts
 * the shelf. Dates are read from the shelf products and written back one product at a time. An
 * AudiotekaException from the shelf facade is printed and not rethrown, so a failure ends the
 * migration early.
 */
package pl.k2.droidoaudioteka.compatibility.updaters;

import pl.k2.droidoaudioteka.bll.IShelfFacade;
import pl.k2.droidoaudioteka.bll.data.IMultiDataItem;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.compatibility.AppVersionHelper;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.models.Shelf;
import pl.k2.droidoaudioteka.models.simple.ProductsEventDates;

public class CacheProductsEventsAndSortShelfUpdater implements AppUpdater {
    private static String UPDATE_FOR_VERSION = "2.2.0";

    IShelfFacade shelfFacade;
    IMultiDataItem<ProductsEventDates> eventDatesData;

    public CacheProductsEventsAndSortShelfUpdater(IShelfFacade shelfFacade, IMultiDataItem<ProductsEventDates> eventDatesData) {
        this.shelfFacade = shelfFacade;
        this.eventDatesData = eventDatesData;
    }

    @Override
    public boolean shouldUpdate(String lastInstalledAppVersion) {
        // An empty last version also counts as lower, but CompatibilityFacade only asks for
        // updaters when a version is stored.
        return AppVersionHelper.isLower(lastInstalledAppVersion, UPDATE_FOR_VERSION);
    }

    @Override
    public void update() {
        Lh.logBK("UpdateTo22");

        Shelf shelf;
        try {
            shelf = shelfFacade.getShelf();
            if (shelf != null) {
                for (ProductTypeForShelf product : shelf.getBooks()) {
                    Lh.logBK(product.getProductId());
                    // The value returned here is used without a null check, so the store must
                    // return an object for every product ID on the shelf.
                    ProductsEventDates eventDates = eventDatesData.getValue(product.getProductId());

                    // The bought date is always overwritten, while the played and downloaded dates
                    // below are copied only when present, so stored values survive when the shelf
                    // has none.
                    eventDates.setBoughtDate(product.getBoughtDate());

                    if (product.getLastPlayed() != null) {
                        Lh.logBK("last played " + product.getLastPlayed());
                        eventDates.setLastListeningDate(product.getLastPlayed());
                    }

                    if (product.getLastDownloaded() != null) {
                        Lh.logBK("last downloaded " + product.getLastDownloaded());
                        eventDates.setLastDownloadingDate(product.getLastDownloaded());
                    }

                    eventDatesData.setValue(eventDates, product.getProductId());
                }
            }

            shelfFacade.sortShelf(shelf);

        } catch (AudiotekaException e) {
            e.printStackTrace();
        }
    }
}
