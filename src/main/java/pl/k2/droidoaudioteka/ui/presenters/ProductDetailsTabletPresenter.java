/*
 * Presenter for the tablet product details screen: readParams stores the product id and builds an
 * SKUTrackingManager, and it must run before loadData and onResume, which use both. loadData
 * starts an asynchronous details load and adds the screen's fragments for the id. The loader
 * callback stores the shelf and shop models, derives the product state and reports it to the
 * tracker. It shows a purchase confirmation when the state has just become a full shelf product,
 * then rebuilds the menu and title. Bus events for the same product repeat the load, and the menu
 * handlers track each click before delegating to navigation, sharing or removal tasks.
 */
package pl.k2.droidoaudioteka.ui.presenters;

import android.os.Bundle;

import com.squareup.otto.Subscribe;

import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.bll.observer.models.UpdateEvents;
import pl.k2.droidoaudioteka.bll.trackers.SKUTrackingManager;
import pl.k2.droidoaudioteka.bll.trackers.TrackerConsts;
import pl.k2.droidoaudioteka.common.ActionBarActionsHelper;
import pl.k2.droidoaudioteka.common.Consts;
import pl.k2.droidoaudioteka.common.NavigationService;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.common.helpers.ABTestSKUHelper;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.models.ProductTypeForSku;
import pl.k2.droidoaudioteka.ui.async.loaders.AsyncProductDetailsLoader;
import pl.k2.droidoaudioteka.ui.async.modificators.AsyncRemoveBookFiles;
import pl.k2.droidoaudioteka.ui.async.modificators.AsyncRemoveBookFromShelf;
import pl.k2.droidoaudioteka.ui.presenters.base.BasePresenter;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.ProductDetailsTabletActivity;
import pl.k2.droidoaudioteka.ui.views.interfaces.IProductDetailsTabletView;

public class ProductDetailsTabletPresenter extends BasePresenter<IProductDetailsTabletView> {
    String _productId;
    ProductTypeForSku _productForSku;
    Consts.ProductState _productState;
    ProductTypeForShelf _productForShelf;
    SKUTrackingManager _skuTrackingManager;

    @Override
    public void readParams(Bundle p_input) {
        super.readParams(p_input);
        _productId = p_input.getString("pl.k2.droidoaudioteka.Consts.INTENTS_KEYS.PRODUCT_ID");
        // Version A is fixed here; the shelf-origin flag falls back to false when the bundle lacks
        // it.
        _skuTrackingManager = SKUTrackingManager.createTrackingManager(_productId, ABTestSKUHelper.SKUVersion.A,
                p_input.getBoolean("pl.k2.droidoaudioteka.IS_FROM_SHELF_VIEW", false));
    }

    @Override
    public void loadData(boolean p_restored) {
        // The load only starts here, so fragments are added at once from the id without waiting
        // for product data.
        loadProductDetails();
        _view.addFragments(_productId);
    }

    @Override
    public void registerListeners() {
        super.registerListeners();
        // Registration is what lets the @Subscribe handler below receive state-change events;
        // unregisterListeners removes it.
        BusProvider.register(this);
    }

    @Override
    public void unregisterListeners() {
        super.unregisterListeners();
        BusProvider.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so after coming back from another screen this screen's manager
        // becomes the shared instance again.
        SKUTrackingManager.updateInstance(_skuTrackingManager);
    }

    private void loadProductDetails() {
        new AsyncProductDetailsLoader(_view, _productId, false, new AsyncProductDetailsLoader.ProductDetailsLoaderListener() {
            @Override
            public void onProductDetailsLoaded(ProductTypeForShelf forShelf, ProductTypeForSku forSku) {
                // The callback can arrive after the view is gone, and then nothing is stored or
                // shown.
                if (!_view.isAlive()) {
                    return;
                }

                _productForSku = forSku;
                _productForShelf = forShelf;

                // The previous state is kept only to detect a transition; it is null on the first
                // load.
                Consts.ProductState oldProductState = _productState;
                // The shelf model wins when present, so an owned product is described by its shelf
                // state rather than its shop state.
                _productState = Consts.ProductState.fromProductType(forShelf != null ? forShelf : forSku);

                _skuTrackingManager.productLoaded(_productState);

                // show confirmation message
                if (wasFullBookBought(oldProductState, _productState)) {
                    // The dialog also needs a shelf model marked paid; its action opens the player
                    // for this product.
                    if (_productState == Consts.ProductState.SHELF_PRODUCT_FULL && forShelf != null) {
                        if (forShelf.isPaid()) {
                            _view.showBookOrdered(view -> NavigationService.navigateToPlayer(
                                    _view.getCurrentContext(), _productId));
                        }
                    }
                }

                // isBookDownloaded reads _productState, so it must be called after the assignment
                // above.
                _view.initMenu(_productState, isBookDownloaded(), _productForSku.isPreview());
                _view.showTitle(forSku.getTitle());
            }

            @Override
            public void onNoConnection() {

            }
        }).execute();
    }

    /**
     * Examples: a shop state followed by SHELF_PRODUCT_FULL gives true; null followed by
     * SHELF_PRODUCT_FULL gives false, as a first load never counts as a purchase; full followed by
     * full gives false.
     */
    final boolean wasFullBookBought(Consts.ProductState oldProductState, Consts.ProductState newProductState) {
        return oldProductState != null && oldProductState != Consts.ProductState.SHELF_PRODUCT_FULL
                && newProductState == Consts.ProductState.SHELF_PRODUCT_FULL;
    }

    @Subscribe
    public void onProductStateChangedEvent(UpdateEvents.ProductStateChangedEvent event) {
        // Events for other products are ignored; a reload goes through the same callback, which
        // compares against the stored state.
        if (!event.getProductId().equals(_productId)) {
            return;
        }
        loadProductDetails();
    }

    // MENU

    public boolean isBookDownloaded() {
        // Shop states answer false without asking the download progress manager; any other state,
        // null before the first load included, queries it.
        if (_productState == Consts.ProductState.SHOP_PRODUCT_HAS_FREE_CHAPTER
                || _productState == Consts.ProductState.SHOP_PRODUCT_NO_FREE_CHAPTER) {
            return false;
        }
        try {
            return _mainManager.getDownloadProgressManager().getDownloadProgress(_productId).isBookDownloaded();
        } catch (AudiotekaException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void menuBuyClicked() {
        _audiotekaTracker.trackMenuButtonClicked(Consts.ProductState.class, TrackerConsts.MenuEventAction.MenuPurchaseClicked, _productId);
        _skuTrackingManager.buyClicked();
        // Uses the shop model stored by the latest completed load.
        checkUserAccountBeforeNavigateToPurchase(_productForSku);
    }

    public void menuShareClicked() {
        // Sharing needs the shop model for its title, so clicks before the first load are ignored.
        if (_productForSku == null) {
            return;
        }
        _audiotekaTracker.trackMenuButtonClicked(ProductDetailsTabletActivity.class,
                TrackerConsts.MenuEventAction.MenuShareClicked, _productId);
        ActionBarActionsHelper.shareAction(_view.getCurrentContext(), null,
                _productForSku, _productForSku.getTitle());
    }

    public void menuDeleteFilesClicked() {
        _audiotekaTracker.trackMenuButtonClicked(ProductDetailsTabletActivity.class,
                TrackerConsts.MenuEventAction.MenuDeleteFilesClicked, _productId);
        // Works on the shelf model from the latest load.
        new AsyncRemoveBookFiles(_view, _productForShelf).execute();
    }

    public void menuDeleteFromShelfClicked() {
        _audiotekaTracker.trackMenuButtonClicked(ProductDetailsTabletActivity.class,
                TrackerConsts.MenuEventAction.MenuRemoveFromShelfClicked, _productId);
        new AsyncRemoveBookFromShelf<>(_view, _productForShelf).execute();
    }

    public void menuRateClicked() {
        NavigationService.navigateToOpinion(_view.getCurrentContext(), _productId);
    }

    public void leftActivity() {
        _skuTrackingManager.leftSKUActivity();
    }
}
