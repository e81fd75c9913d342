/*
 * Holds a fixed set of updaters built from the business-layer factory. provideUpdaters returns
 * those whose shouldUpdate accepts the last recorded version, keeping the array order.
 * CompatibilityFacade runs them in that same order.
 */
package pl.k2.droidoaudioteka.compatibility;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.IShelfFacade;
import pl.k2.droidoaudioteka.bll.data.impl.user.products.EventDatesData;
import pl.k2.droidoaudioteka.compatibility.updaters.AppUpdater;
import pl.k2.droidoaudioteka.compatibility.updaters.CacheProductsEventsAndSortShelfUpdater;
import pl.k2.droidoaudioteka.compatibility.updaters.ClearRemoteConfigCacheUpdater;

public class UpdatersProvider implements IUpdatersProvider {
    private AppUpdater[] availableUpdaters;

    public UpdatersProvider() {
        IShelfFacade shelfFacade = BLLFactory.getInstance().getShelfFacade();
        EventDatesData eventDatesData = BLLFactory.getInstance().getDataManager().getUserData().productsData().eventDates();

        // Built once per provider, so every call returns the same updater instances rather than
        // new ones.
        availableUpdaters = new AppUpdater[]{
                new CacheProductsEventsAndSortShelfUpdater(shelfFacade, eventDatesData),
                new ClearRemoteConfigCacheUpdater(BLLFactory.getInstance().getRemoteConfigFacade()),

        };
    }

    @Override
    public ArrayList<AppUpdater> provideUpdaters(final String lastAppVersion) {
        // With no match the result is an empty list, not null. For example, a last version of
        // "2.2.0" equals the cache updater's target, so isLower is false and only the
        // remote-config updater is returned.
        ArrayList<AppUpdater> updaters = new ArrayList<>();
        for (AppUpdater availbleUpdater : availableUpdaters) {
            if (availbleUpdater.shouldUpdate(lastAppVersion))
                updaters.add(availbleUpdater);
        }
        return updaters;
    }
}
