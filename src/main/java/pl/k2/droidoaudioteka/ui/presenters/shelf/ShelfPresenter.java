/*
 * Drives the shelf screen container rather than a product list, so loadData does nothing.
 * Refreshes come from three places: bundle flags, a remote-config auto-refresh checked on resume,
 * and an intent extra read on resume. A state-manager flag limits the config refresh to once until
 * the app returns from background, and the bus subscription resets that flag.
 */
package pl.k2.droidoaudioteka.ui.presenters.shelf;

import android.content.Intent;
import android.os.Bundle;

import com.squareup.otto.Subscribe;

import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.data.IStateManager;
import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.bll.observer.models.ApplicationLifecycleEvents;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.ui.async.loaders.AsyncShelfLoader;
import pl.k2.droidoaudioteka.ui.async.modificators.AsyncRemoveBookFromShelf;
import pl.k2.droidoaudioteka.ui.presenters.base.BasePresenter;
import pl.k2.droidoaudioteka.ui.views.interfaces.IShelfView;

public class ShelfPresenter extends BasePresenter<IShelfView> {

    private AsyncShelfLoader asyncShelfLoader = null;
    private IStateManager _stateManager = BLLFactory.getInstance().getStateManager();


    @Override
    public void loadData(boolean refresh) {
    }

    @Override
    public void readParams(Bundle bundle) {
        super.readParams(bundle);
        if (bundle.getBoolean("pl.k2.droidoaudioteka.Consts.SHELF_REFRESH", false)) {
            refresh();
        }
        // A product passed in for removal starts the removal task as soon as the params are read.
        ProductTypeForShelf productTypeForShelf = (ProductTypeForShelf) bundle.getSerializable("pl.k2.droidoaudioteka.Consts.SHELF_PRODUCT_TO_REMOVE");
        if (productTypeForShelf != null) {
            AsyncRemoveBookFromShelf<ProductTypeForShelf> removeTask = new AsyncRemoveBookFromShelf<>(_view, productTypeForShelf);
            removeTask.execute();
        }

    }

    @Override
    public void registerListeners() {
        super.registerListeners();
        // Registering this object lets the background-return subscriber below receive events.
        BusProvider.register(this);
    }

    public void refresh() {
        asyncShelfLoader = new AsyncShelfLoader(_view, true);
        asyncShelfLoader.execute();
    }

    public void refreshFromConfig() {
        // A false flag means the auto-refresh has not been checked since the app came to the
        // foreground. The flag is set true afterwards, whether or not the config asked for a
        // refresh.
        if (!_stateManager.getShelfRefreshStatus()) {
            boolean needRefreshShelf = BLLFactory.getInstance().getRemoteConfigFacade().getRemoteConfig().getShelfConfig().getAutoRefreshShelf();
            if (needRefreshShelf) {
                refresh();
            }
        }
        _stateManager.setShelfRefreshStatus(true);
    }

    @Override
    public void unregisterListeners() {
        super.unregisterListeners();
        BusProvider.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshFromConfig();

        Intent intent = _view.getCurrentContext().getIntent();
        if (intent != null) {
            boolean shouldRefresh = intent.getBooleanExtra("pl.k2.droidoaudioteka.Consts.SHELF_WITH_AUDIOBOOK_ONLINE_BOUGHT", false);
            // The extra is cleared in the intent, so later resumes of the same screen do not
            // refresh and switch tabs again.
            intent.putExtra("pl.k2.droidoaudioteka.Consts.SHELF_WITH_AUDIOBOOK_ONLINE_BOUGHT", false);
            if (shouldRefresh) {
                refresh();
                _view.showAllBooksTab();
            }
        }
    }


    @Subscribe
    public void onApplicationBroughtFromBackgroundListener(ApplicationLifecycleEvents.BroughtFromBackgroundEvent event) {
        // Resetting the flag makes the next onResume check the remote config again.
        _stateManager.setShelfRefreshStatus(false);
    }


}
