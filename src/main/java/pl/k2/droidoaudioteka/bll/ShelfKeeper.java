/*
 * Records shelf activity for each product title. Queueing a download or opening a product in the
 * player stamps the matching date in the stored event dates, moves the product to the top of the
 * shelf and posts a ShelfStateChangedEvent on the bus. Each step goes through BLLFactory, and the
 * event is posted last so subscribers see the updated dates and order.
 */
package pl.k2.droidoaudioteka.bll;

import java.util.Date;

import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.bll.observer.models.UpdateEvents;
import pl.k2.droidoaudioteka.models.simple.ProductsEventDates;

public class ShelfKeeper implements IShelfKeeper {
    @Override
    public void addedToDownloadQueue(String title) {
        // Read-modify-write on the entry keyed by title: the entry is changed and then written
        // back under the same key.
        ProductsEventDates eventDates = BLLFactory.getInstance().getDataManager().getUserData().productsData().eventDates().getValue(title);
        eventDates.setLastDownloadingDate(new Date());
        BLLFactory.getInstance().getDataManager().getUserData().productsData().eventDates().setValue(eventDates, title);
        BLLFactory.getInstance().getShelfFacade().moveProductToTop(title);
        BusProvider.sendEvent(new UpdateEvents.ShelfStateChangedEvent());
    }

    @Override
    public void openedInPlayer(String title) {
        ProductsEventDates eventDates = BLLFactory.getInstance().getDataManager().getUserData().productsData().eventDates().getValue(title);
        eventDates.setLastListeningDate(new Date());
        BLLFactory.getInstance().getDataManager().getUserData().productsData().eventDates().setValue(eventDates, title);
        BLLFactory.getInstance().getShelfFacade().moveProductToTop(title);
        BusProvider.sendEvent(new UpdateEvents.ShelfStateChangedEvent());
    }

    @Override
    public void removedFromShelf(String title) {
        // Removal only notifies subscribers; no event dates or shelf order change here.
        BusProvider.sendEvent(new UpdateEvents.ShelfStateChangedEvent());
    }
}
