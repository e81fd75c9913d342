/*
 * Shows the play controls and listening progress for one product on its info panel. readParams
 * takes the SKU product and a bottom-box flag from the bundle, and loadData uses them to work out
 * the product state, preferring the shelf copy. That state decides the play button label, the time
 * display and the chapter and bookmark sections. While registered on the bus, progress events
 * refresh the shown progress and state-change events rerun loadData. Tapping play either opens the
 * player or starts adding the free chapter to the shelf. readParams must run before loadData,
 * because loadData reads _product and _productId.
 */
package pl.k2.droidoaudioteka.ui.presenters;

import android.os.Bundle;
import android.view.View;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.bll.observer.models.PlayerEvents;
import pl.k2.droidoaudioteka.bll.observer.models.UpdateEvents;
import pl.k2.droidoaudioteka.bll.trackers.SKUTrackingManager;
import pl.k2.droidoaudioteka.common.Consts;
import pl.k2.droidoaudioteka.common.NavigationService;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.models.Chapter;
import pl.k2.droidoaudioteka.models.PlayProgress;
import pl.k2.droidoaudioteka.models.ProductType;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.models.ProductTypeForSku;
import pl.k2.droidoaudioteka.services.player.utils.AudiobookPlayerHelper;
import pl.k2.droidoaudioteka.ui.async.modificators.AsyncAddFreeChapterToShelf;
import pl.k2.droidoaudioteka.ui.presenters.base.BasePresenter;
import pl.k2.droidoaudioteka.ui.views.common.FragmentContainerConfig;
import pl.k2.droidoaudioteka.ui.views.common.FragmentContainerConfigBuilder;
import pl.k2.droidoaudioteka.ui.views.interfaces.IPlayerInfoFragmentView;
import pl.k2.droidoaudioteka.utils.Converter;

public class PlayerInfoFragmentPresenter extends BasePresenter<IPlayerInfoFragmentView> {
    private String _productId;
    private ArrayList<Chapter> _chapters;
    private Consts.ProductState _productState;
    private ProductTypeForSku _product;
    /**
     * When true, chapters and bookmarks stay hidden even for shelf products; only the play button
     * and time are shown.
     */
    boolean isBottom;

    @Override
    public void readParams(Bundle state) {
        super.readParams(state);
        // If the key is missing this yields null, and the next line throws NullPointerException.
        _product = (ProductTypeForSku) state.getSerializable("pl.k2.droidoaudioteka.PRODUCT_TYPE_FOR_SKU");
        _productId = _product.getProductId();
        isBottom = state.getBoolean("pl.k2.droidoaudioteka.BOTTOM_BOX");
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
    }

    @Override
    public void loadData(boolean onlineMode) {
        // A book already on the shelf is judged by its shelf copy; if the shelf lookup fails, null
        // comes back and the state falls back to the SKU product.
        ProductType shelfProduct = getProductTypeForShelf(_productId);
        _productState = Consts.ProductState.fromProductType(shelfProduct != null ? shelfProduct : _product);
        // Only a fully owned shelf book gets the separate play button; a free-chapter shelf book
        // gets just the labelled button below.
        if (_productState.equals(Consts.ProductState.SHELF_PRODUCT_FULL)) {
            _view.showPlayButton();
        }
        if (isShelfProduct()) {
            _view.updatePlayBtnView(View.VISIBLE, getString(R.string.product_details_player_listen_now));
            _view.setTimeVisibility(true);
            if (!isBottom) {
                _view.setChaptersVisibility(true);
                _view.setBookmarksVisibility(true);
            }
        } else if (_product.isFreeChapterEnabled()) {
            // The sample length is formatted into the localized "listen for free" label.
            _view.updatePlayBtnView(View.VISIBLE, String.format(getString(R.string.product_details_player_listen_for_free), _product.getSampleLength()));
        } else {
            _view.updatePlayBtnView(View.GONE, null);
        }

        // This runs last because the progress update reads the _productState set just above.
        setBasePlayProgress();
    }

    /**
     * Returns null when the shelf throws, which loadData treats the same as the book not being on
     * the shelf.
     */
    private ProductTypeForShelf getProductTypeForShelf(String _productId) {
        try {
            return _shelfFacade.getShelf().getBookByProductId(_productId);
        } catch (AudiotekaException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setBasePlayProgress() {
        // Passing null is fine, because onUpdateEvent never reads its event argument.
        onUpdateEvent(null);
    }

    public void onPlayClicked() {
        if (isShelfProduct())
            NavigationService.navigateToPlayer(_view.getCurrentContext(), _productId, true);
        else
            addFreeChapterToShelf();
    }

    private void addFreeChapterToShelf() {
        SKUTrackingManager.getInstance(_productId).orderFreeChapterClicked();
        new AsyncAddFreeChapterToShelf(_view, _productId).execute();
    }

    @Subscribe
    public void onUpdateEvent(PlayerEvents.PlayProgressUpdateEvent event) {
        // Products not on the shelf have no progress. Chapters are fetched once and cached; if the
        // fetch fails it gives null, so the next event tries again.
        if (!isShelfProduct()) return;
        if (_chapters == null) {
            _chapters = getChapters();
        }

        PlayProgress playProgressOfBook = BLLFactory.getInstance().getDataManager().getUserData().playerData().playProgress().getValue(_productId);
        _view.setProgress(Converter.timeTicsToString(AudiobookPlayerHelper.calculateProgressInWholeBook(playProgressOfBook, _chapters)));
    }


    @Subscribe
    public void onProductStateChangedEvent(UpdateEvents.ProductStateChangedEvent event) {
        // Events about other products are ignored.
        if (_product != null && !event.getProductId().equals(_productId))
            return;
        // Rerunning loadData picks up a new state, for example after the free chapter has been
        // added to the shelf.
        loadData(false);
    }

    public void navigateToFragmentFactory(Class fragmentClass, String title) {
        Bundle arguments = new Bundle();
        arguments.putString("pl.k2.droidoaudioteka.SHELF_BOOK_PRODUCT_ID", _productId);
        FragmentContainerConfig fragmentConfig = new FragmentContainerConfigBuilder(fragmentClass, arguments).setTitle(title).buildWithDefaultOptions();
        NavigationService.navigateToFragmentFactory(_view.getCurrentContext(), fragmentConfig);
    }

    private boolean isShelfProduct() {
        // Both a full book and a free chapter on the shelf count as shelf products.
        return _productState == Consts.ProductState.SHELF_PRODUCT_FULL || _productState == Consts.ProductState.SHELF_PRODUCT_FREE_CHAPTER;
    }

    private String getString(int resId) {
        return _view.getCurrentContext().getString(resId);
    }

    private ArrayList<Chapter> getChapters() {
        try {
            return _shelfFacade.getChapters(_productId);
        } catch (AudiotekaException e) {
            e.printStackTrace();
        }
        return null;
    }
}
