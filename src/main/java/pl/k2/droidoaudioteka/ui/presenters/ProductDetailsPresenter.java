/*
 * Runs the product details screen and the sample playback for one product. readParams requires the
 * product id, creates the SKU tracking manager, and shows the current sample state and any title
 * passed in. loadData takes the shared SamplePlayer and starts an async details load. Its callback
 * works out the product state, preferring the shelf copy, and reports it to tracking. If the
 * product has just turned into a fully owned, paid shelf book, it offers to open the player.
 * Between onResume and onPause the presenter is the sample player's listener, and bus events for
 * this product reload the details.
 */
package pl.k2.droidoaudioteka.ui.presenters;

import android.os.Bundle;

import com.squareup.otto.Subscribe;

import java.io.Serializable;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.bll.SamplePlayer;
import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.bll.observer.models.UpdateEvents;
import pl.k2.droidoaudioteka.bll.trackers.SKUTrackingManager;
import pl.k2.droidoaudioteka.common.ActionBarActionsHelper;
import pl.k2.droidoaudioteka.common.Consts;
import pl.k2.droidoaudioteka.common.NavigationService;
import pl.k2.droidoaudioteka.common.helpers.ABTestSKUHelper;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.models.ProductType;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.models.ProductTypeForSku;
import pl.k2.droidoaudioteka.ui.async.loaders.AsyncProductDetailsLoader;
import pl.k2.droidoaudioteka.ui.presenters.base.BasePresenter;
import pl.k2.droidoaudioteka.ui.views.common.FragmentContainerConfig;
import pl.k2.droidoaudioteka.ui.views.common.FragmentContainerConfigBuilder;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.OpinionsFragment;
import pl.k2.droidoaudioteka.ui.views.interfaces.IProductDetailsView;

public class ProductDetailsPresenter extends BasePresenter<IProductDetailsView> implements SamplePlayer.ISamplePlayerListener {
    String _productId;
    ProductTypeForSku _productForSku;
    Consts.ProductState _productState;
    /**
     * Set in loadData; onResume, onPause and unregisterListeners all rely on it being there first.
     */
    public SamplePlayer samplePlayer;
    /**
     * Created once per screen in readParams and destroyed in unregisterListeners.
     */
    SKUTrackingManager _skuTrackingManager;

    @Override
    public void readParams(Bundle state) {
        super.readParams(state);

        // Shows the shared player's current state at once, before any details are loaded.
        showSampleState(SamplePlayer.getInstance().isPreparing(), SamplePlayer.getInstance().isPlaying());

        _productId = state.getString("pl.k2.droidoaudioteka.Consts.INTENTS_KEYS.PRODUCT_ID");
        if (_productId == null)
            throw new IllegalArgumentException("ProductId cannot be null");
        // The SKU version is always B; the bundle flag tells whether the screen was opened from
        // the shelf.
        _skuTrackingManager = SKUTrackingManager.createTrackingManager(_productId, ABTestSKUHelper.SKUVersion.B, state.getBoolean("pl.k2.droidoaudioteka.IS_FROM_SHELF_VIEW"));

        Serializable product = state.getSerializable("pl.k2.droidoaudioteka.Consts.PRODUCT_DETAILS_PRODUCT");
        // A product passed in lets the title appear before the async load finishes; it is cast to
        // ProductType.
        if (product != null)
            _view.showTitle(((ProductType) product).getTitle());
    }

    @Override
    public void onResume() {
        super.onResume();
        samplePlayer.registerView(this);
        // Makes this screen's tracking manager the shared instance again on every resume.
        SKUTrackingManager.updateInstance(_skuTrackingManager);
    }

    @Override
    public void loadData(boolean onlineMode) {
        // onResume, onPause and unregisterListeners all dereference samplePlayer, so it must exist
        // before they run.
        samplePlayer = SamplePlayer.getInstance();

        loadProductDetails();
    }

    @Override
    public void onPause() {
        super.onPause();
        // playSampleClicked toggles playback, so it is called only while playing, to pause when
        // leaving. During rotation the sample keeps playing.
        if (!_view.isChangingOrientation() && samplePlayer.isPlaying())
            playSampleClicked();
        // Detaches the listener so the player no longer calls back into a paused screen.
        samplePlayer.registerView(null);
    }

    @Override
    public void registerListeners() {
        super.registerListeners();
        BusProvider.register(this);
    }

    @Override
    public void unregisterListeners() {
        super.unregisterListeners();
        // The stream is kept across rotation and released only on real teardown.
        if (!_view.isChangingOrientation())
            samplePlayer.destroyStream();
        BusProvider.unregister(this);
        SKUTrackingManager.destroyTrackingManager();
    }

    public void navigateToCommentsFragment(String productId) {
        Bundle arguments = new Bundle();
        arguments.putString("pl.k2.droidoaudioteka.SHELF_BOOK_PRODUCT_ID", productId);
        arguments.putBoolean("pl.k2.droidoaudioteka.IS_EXPANDABLE", true);
        FragmentContainerConfig fragmentConfig = new FragmentContainerConfigBuilder(OpinionsFragment.class, arguments)
                .setTitle(_view.getCurrentContext().getString(R.string.comments_fragment_title))
                .buildWithDefaultOptions();
        NavigationService.navigateToFragmentFactory(_view.getCurrentContext(), fragmentConfig);
    }

    public void descriptionReadMoreClicked() {
        _skuTrackingManager.descriptionClicked();
    }

    public void loadProductDetails() {
        new AsyncProductDetailsLoader(_view, _productId, false, new AsyncProductDetailsLoader.ProductDetailsLoaderListener() {
            public void onProductDetailsLoaded(ProductTypeForShelf shelfProduct, ProductTypeForSku skuProduct) {
                // Results that arrive after the view is no longer active are dropped.
                if (!_view.isActive()) return;
                Lh.logBK(shelfProduct + " " + skuProduct);
                _productForSku = skuProduct;

                // The old state is kept so that a change can be detected. On the first load it is
                // null, so no "ordered" prompt appears.
                Consts.ProductState oldProductState = _productState;
                _productState = Consts.ProductState.fromProductType(shelfProduct != null ? shelfProduct : skuProduct);
                _skuTrackingManager.productLoaded(_productState);
                if (wasFullBookBought(oldProductState, _productState)) {

                    if (_productState == Consts.ProductState.SHELF_PRODUCT_FULL)
                        if (shelfProduct != null) {
                            if (shelfProduct.isPaid()) {
                                ProductDetailsPresenter presenter = ProductDetailsPresenter.this;
                                _view.showBookOrdered(view ->
                                        NavigationService.navigateToPlayer(_view.getCurrentContext(), presenter._productId, true));
                            }
                        }
                }

                _view.displayProductDetails(skuProduct, shelfProduct, _productState);
                _view.showTitle(skuProduct.getTitle());
            }

            public void onNoConnection() {
                _view.showNoConnectionView();
            }


        }).execute();

    }

    /**
     * For example, FREE_CHAPTER to FULL gives true, while null to FULL and FULL to FULL both give
     * false.
     */
    final boolean wasFullBookBought(Consts.ProductState oldProductState, Consts.ProductState newProductState) {
        return oldProductState != null && oldProductState != Consts.ProductState.SHELF_PRODUCT_FULL
                && newProductState == Consts.ProductState.SHELF_PRODUCT_FULL;
    }

    public void shareClicked() {
        // Sharing does nothing until the details have loaded.
        if (_productForSku == null) return;
        ActionBarActionsHelper.shareAction(_view.getCurrentContext(), null, _productForSku, _productForSku.getTitle());
    }

    public void buyUserOpinionClicked() {
        NavigationService.navigateToOpinion(_view.getCurrentContext(), _productId);
    }

    public boolean isShelfProduct() {
        return _productState == Consts.ProductState.SHELF_PRODUCT_FULL || _productState == Consts.ProductState.SHELF_PRODUCT_FREE_CHAPTER;
    }

    public void scrollCoverHide() {
        _skuTrackingManager.scrollCoverHide();
    }

    @Subscribe
    public void onProductStateChangedEvent(UpdateEvents.ProductStateChangedEvent event) {
        // Only changes to this product trigger a reload.
        if (!event.getProductId().equals(_productId))
            return;
        loadProductDetails();
    }

    public void leftActivity() {
        _skuTrackingManager.leftSKUActivity();
    }

    public void showSampleState(boolean isPreparing, boolean isPlaying) {
        _view.showSampleState(isPreparing, isPlaying);
    }

    public void showListeningTime(long millisUntilFinished) {
        _view.showListeningTime(millisUntilFinished);
    }

    public void playSampleClicked() {
        // playPause toggles the sample for the loaded SKU product and passes the tracker along.
        samplePlayer.playPause(_productForSku, _audiotekaTracker);
    }
}
