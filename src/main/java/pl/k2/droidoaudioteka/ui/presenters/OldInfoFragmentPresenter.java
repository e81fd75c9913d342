/*
 * Drives the info screen for one product, whose id is taken from the arguments bundle.
 * loadProductDetails runs an asynchronous loader. Its callback stores the shelf and shop versions
 * of the product, derives the product state, computes listening progress from saved play progress
 * and the chapter list, and passes everything to the view. The shared SamplePlayer plays the
 * sample. This presenter is its listener while resumed; it stops a playing sample on a real pause
 * and destroys the stream when leaving, except during rotation. Bus events for play progress and
 * product state changes update the progress text or reload the details.
 */
package pl.k2.droidoaudioteka.ui.presenters;

import android.os.Bundle;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.SamplePlayer;
import pl.k2.droidoaudioteka.bll.data.impl.user.player.PlayProgressData;
import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.bll.observer.models.PlayerEvents;
import pl.k2.droidoaudioteka.bll.observer.models.UpdateEvents;
import pl.k2.droidoaudioteka.bll.trackers.SKUTrackingManager;
import pl.k2.droidoaudioteka.common.Consts;
import pl.k2.droidoaudioteka.common.NavigationService;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.models.Category;
import pl.k2.droidoaudioteka.models.Chapter;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.models.ProductTypeForSku;
import pl.k2.droidoaudioteka.services.player.utils.AudiobookPlayerHelper;
import pl.k2.droidoaudioteka.ui.async.common.AudiotekaBaseAsyncTask;
import pl.k2.droidoaudioteka.ui.async.loaders.AsyncProductDetailsLoader;
import pl.k2.droidoaudioteka.ui.async.modificators.AsyncAddFreeChapterToShelf;
import pl.k2.droidoaudioteka.ui.presenters.base.BasePresenter;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;
import pl.k2.droidoaudioteka.ui.views.interfaces.IOldInfoFragmentView;
import pl.k2.droidoaudioteka.utils.Converter;

public class OldInfoFragmentPresenter extends BasePresenter<IOldInfoFragmentView> implements SamplePlayer.ISamplePlayerListener {

    private ProductTypeForShelf _shelfProduct;
    private ProductTypeForSku _skuProduct;
    private String _productId;
    /**
     * Saved play progress keyed by product id, read to compute whole-book progress.
     */
    private PlayProgressData _progressManager;
    /**
     * Decides whether Play opens the player or adds a free chapter. It is null until the first
     * details callback.
     */
    private Consts.ProductState _productState;
    private SamplePlayer samplePlayer;
    /**
     * Cached after the first successful fetch. A failed fetch leaves it null, so the next use
     * fetches again.
     */
    private ArrayList<Chapter> _chapters;

    public OldInfoFragmentPresenter() {
        _progressManager = BLLFactory.getInstance()
                .getDataManager().getUserData().playerData()
                .playProgress();
    }

    public void setProductId(String productId) {
        _productId = productId;
    }

    @Override
    public void readParams(Bundle b) {
        super.readParams(b);
        _productId = b.getString("pl.k2.droidoaudioteka.SHELF_BOOK_PRODUCT_ID");
        // The product id is required; a bundle without it ends with UnsupportedOperationException.
        if(_productId==null){
            throw new UnsupportedOperationException();
        }
    }
    @Override
    public void loadData(boolean refresh) {
        loadProductDetails(false);
        // The sample player is taken here. onResume, onPause and unregisterListeners all use it,
        // so loadData must run first.
        samplePlayer = SamplePlayer.getInstance();
        // The view starts in step with whatever the shared player is already doing, such as a
        // sample still playing after rotation.
        showSampleState(samplePlayer.isPreparing(), samplePlayer.isPlaying());
    }

    @Override
    public void onResume() {
        super.onResume();
        samplePlayer.registerView(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A sample still playing when the screen truly pauses is stopped by toggling playPause;
        // during rotation it keeps playing.
        if (!_view.isChangingOrientation() && samplePlayer.isPlaying()) {
            playSampleClicked();
        }
        // Detaching stops player callbacks to a paused view; onResume attaches the presenter
        // again.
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
        BusProvider.unregister(this);
        // The stream survives rotation and is destroyed otherwise.
        if (!_view.isChangingOrientation()) {
            samplePlayer.destroyStream();
        }
    }

    public void refresh() {
        loadProductDetails(true);

    }

    public void playSampleClicked() {
        // Passes the shop product stored by the last details callback, which is still null before
        // the first one arrives.
        samplePlayer.playPause(_skuProduct, _audiotekaTracker);
    }

    public void onPlayClicked() {
        // Products already on the shelf, whether full or as a free chapter, open the player.
        // Anything else gets a free chapter added, and that includes the case where details
        // haven't loaded and the state is still null.
        if (isShelfProduct()) {
            NavigationService.navigateToPlayer(_view.getCurrentContext(), _productId);
        } else {
            addFreeChapterToShelf();
        }
    }

    private void addFreeChapterToShelf() {
        // The click is recorded with the per-product tracking manager before the background task
        // starts.
        SKUTrackingManager.getInstance(_productId).orderFreeChapterClicked();
        new AsyncAddFreeChapterToShelf(_view, _productId).execute();

    }

    public void onRateClicked() {
        NavigationService.navigateToOpinion(_view.getCurrentContext(), _productId);
    }

    public void buyFullClicked() {
        // Nothing happens until the shop product has loaded, because the tracking and purchase
        // check need it.
        if (_skuProduct == null) {
            return;
        }
        _audiotekaTracker.trackBuyClicked(_productId);
        SKUTrackingManager.getInstance(_productId).buyClicked();
        checkUserAccountBeforeNavigateToPurchase(_skuProduct);
    }

    public void castListClicked(String[] cast) {
        NavigationService.navigateToCastList(_view.getCurrentContext(), cast);
    }

    public void searchClicked(String qKey) {
        searchClicked(qKey, null);
    }

    public void searchClicked(String qKey, String qVal) {
        NavigationService.navigateToSearchResult(_view.getCurrentContext(), qKey, qVal);
    }

    public void infoFragmentCategoryClicked(final String categoryID, String categoryName) {
        // The category is fetched in the background, because its subcategory count decides which
        // screen opens.
        new AsyncLoadCategories(_view, categoryID).execute();
    }

    public void audiobookPlusClicked() {
        NavigationService.navigateToProductList(_view.getCurrentContext(), "SEARCH", "audiobookplus",
                s(R.string.product_details_info_seria_plus), true);
    }

    @Override
    public void showSampleState(boolean isPreparing, boolean isPlaying) {
        _view.showSampleState(isPreparing, isPlaying);
    }

    @Override
    public void showListeningTime(long millis) {
        _view.showRemainingTime(millis);
    }

    /**
     * Fetches one category through the shop facade in onProcess, then navigates from onResult.
     */
    private class AsyncLoadCategories extends AudiotekaBaseAsyncTask {

        private String _categoryID;
        private Category __category;

        AsyncLoadCategories(IBaseView view, String categoryID) {
            super(view, false);
            _categoryID = categoryID;
        }

        @Override
        public void onProcess() throws AudiotekaException {
            Lh.logBK("Loading category");
            __category = OldInfoFragmentPresenter.this._shopFacade.getCategory(_categoryID);
        }

        @Override
        public void onResult() {
            // A category with subcategories opens the category browser. One with zero
            // subcategories goes straight to a product list filtered by its id.
            if (__category.getSubcategoriesCount() > 0) {
                NavigationService.navigateToCategory(_view.getCurrentContext(), __category.getId(), __category.getDisplayName());
            } else {
                NavigationService.navigateToProductList(_view.getCurrentContext(), "CATEGORY", __category.getId(), __category.getDisplayName(), true);
            }
        }
    }

    private ArrayList<Chapter> getChapters() {
        // A failed fetch is printed and yields null. Callers store that null and retry on their
        // next call.
        try {
            return _shelfFacade.getChapters(_productId);
        } catch (AudiotekaException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void loadProductDetails(boolean revalidate) {
        // revalidate is false on the first load and true from refresh; it is passed through to the
        // loader.
        final AsyncProductDetailsLoader asyncProductDetailsTask = new AsyncProductDetailsLoader(_view, _productId, revalidate, new AsyncProductDetailsLoader.ProductDetailsLoaderListener() {
            @Override
            public void onProductDetailsLoaded(ProductTypeForShelf productTypeForShelf, ProductTypeForSku productTypeForSku) {
                // The callback can arrive after the view is gone, in which case nothing is stored
                // or shown.
                if (!_view.isAlive()) {
                    return;
                }
                _skuProduct = productTypeForSku;
                _shelfProduct = productTypeForShelf;
                // The shelf copy takes precedence for the state; the shop product is used only
                // when no shelf copy exists.
                _productState = Consts.ProductState.fromProductType(_shelfProduct != null ? _shelfProduct : _skuProduct);

                if (_chapters == null)
                    _chapters = getChapters();
                // Saved progress for this product is combined with the chapter list into one
                // position in the whole book, then formatted as text for the view.
                int progress = AudiobookPlayerHelper.calculateProgressInWholeBook(_progressManager.getValue(_productId),
                        _chapters);
                _view.updatePlaybackProgress(Converter.timeTicsToString(progress));

                _view.displayProductDetails(productTypeForSku, productTypeForShelf);
            }

            @Override
            public void onNoConnection() {
            }
        });
        asyncProductDetailsTask.execute();
    }

    private boolean isShelfProduct() {
        return _productState == Consts.ProductState.SHELF_PRODUCT_FULL ||
                _productState == Consts.ProductState.SHELF_PRODUCT_FREE_CHAPTER;
    }

    public String getProductId() {
        return _productId;
    }

    @Subscribe
    public void onUpdateEvent(PlayerEvents.PlayProgressUpdateEvent event){
        // Progress events are ignored until a shelf product has loaded, so a product without a
        // shelf copy never changes its progress text.
        if (_shelfProduct == null) {
            return;
        }
        if (_chapters == null)
            _chapters = getChapters();
        int progress = AudiobookPlayerHelper.calculateProgressInWholeBook(_progressManager.getValue(_productId),
                _chapters);
        _view.updatePlaybackProgress(Converter.timeTicsToString(progress));
    }



    @Subscribe
    public void onProductStateChangedEvent(UpdateEvents.ProductStateChangedEvent e) {
        // Once the shop product is known, only events for this product id trigger a reload. Before
        // that, an event for any product reloads the details.
        if (_skuProduct != null) {
            if (!e.getProductId().equals(_productId)) {
                return;
            }
        }

        refresh();
    }
}
