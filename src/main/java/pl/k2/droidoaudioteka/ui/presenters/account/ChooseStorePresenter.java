/*
 * Lists the available stores and, when one is picked, switches the application locale to that
 * store's code. It also moves the Firebase topic subscription to the new store, reloads
 * notifications and opens the account settings. The store list comes from LanguageHelper, and this
 * presenter has no bus listener.
 */
package pl.k2.droidoaudioteka.ui.presenters.account;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.common.NavigationService;
import pl.k2.droidoaudioteka.models.simple.Store;
import pl.k2.droidoaudioteka.ui.async.loaders.AsyncNotificationsLoader;
import pl.k2.droidoaudioteka.ui.presenters.BaseCollectionDataPresenter;
import pl.k2.droidoaudioteka.ui.views.common.adapters.StoreAdapter;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.shelf.IBaseListView;
import pl.k2.droidoaudioteka.utils.FirebaseHelper;
import pl.k2.droidoaudioteka.utils.LanguageHelper;

public class ChooseStorePresenter extends BaseCollectionDataPresenter<IBaseListView> {

    @Override
    public void loadData(boolean forceRefresh) {
        ArrayList<Store> storeList = LanguageHelper.getStores();
        StoreAdapter storeAdapter = new StoreAdapter(_view.getCurrentContext(), storeList);
        _view.updateAdapter(storeAdapter);
    }

    public void onStoreClicked(Store store) {
        // Because getTopic is called before changeApplicationLocale, the unsubscribe uses the
        // topic in effect before the switch.
        FirebaseMessaging.getInstance().unsubscribeFromTopic(FirebaseHelper.getTopic());
        changeApplicationLocale(store.getCode());

        // The topic is read again after the locale change, and the new subscription is made only
        // when FirebaseHelper.shouldProcess() allows it.
        if(FirebaseHelper.shouldProcess())
            FirebaseMessaging.getInstance().subscribeToTopic(FirebaseHelper.getTopic());

        new AsyncNotificationsLoader(_view).execute();
        NavigationService.navigateToSettingsAccount(_view.getCurrentContext());
    }

    @Override
    protected Object createBusListener() {
        // Returning null means this presenter has no bus listener.
        return null;
    }
}
