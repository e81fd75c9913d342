/*
 * Loads the shelf in the background, then rebuilds the product list whenever a shelf or product
 * state event arrives on the bus. Each rebuild reads the shelf from the facade, passes it through
 * the subclass's filterProducts and hands a new ProductsShelfAdapter to the view. The
 * asyncShelfLoader field ties the steps together. loadData sets it, the ShelfLoadedEvent handler
 * consumes it, and the state-change handlers stay quiet while it is set, so a pending load renders
 * only once. Item menu actions either start async tasks or post a ShelfStateChangedEvent, and that
 * event brings the list back through the same rebuild path.
 */
package pl.k2.droidoaudioteka.ui.presenters.shelf;

import android.os.Build;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.bll.observer.models.UpdateEvents;
import pl.k2.droidoaudioteka.bll.trackers.TrackerConsts;
import pl.k2.droidoaudioteka.common.Consts;
import pl.k2.droidoaudioteka.common.NavigationService;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.common.helpers.DiagnosticLogger;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.models.CyclesProductTypeForShelf;
import pl.k2.droidoaudioteka.models.PlayProgress;
import pl.k2.droidoaudioteka.models.PlaybackHistory;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.models.Shelf;
import pl.k2.droidoaudioteka.models.User;
import pl.k2.droidoaudioteka.ui.async.loaders.AsyncShelfLoader;
import pl.k2.droidoaudioteka.ui.async.modificators.AsyncRemoveBookFiles;
import pl.k2.droidoaudioteka.ui.async.modificators.AsyncRemoveBookFromShelf;
import pl.k2.droidoaudioteka.ui.presenters.BaseCollectionDataPresenter;
import pl.k2.droidoaudioteka.ui.views.common.adapters.ProductsShelfAdapter;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseShelfFragmentView;
import pl.k2.droidoaudioteka.ui.views.interfaces.ItemClickedListener;

public abstract class BaseShelfFragmentPresenter extends BaseCollectionDataPresenter<IBaseShelfFragmentView> implements ItemClickedListener<ProductTypeForShelf> {

    /**
     * Acts as the "load in progress" flag for the bus listener. It is non-null only between
     * loadData and the next ShelfLoadedEvent this presenter handles.
     */
    private AsyncShelfLoader asyncShelfLoader = null;

    @Override
    protected Object createBusListener() {
        return new Object() {
            @Subscribe
            public void onShelfLoaded(AsyncShelfLoader.ShelfLoadedEvent event) {
                // Reacts only while this presenter's own load is pending. Clearing the flag
                // afterwards lets later state events rebuild the list directly.
                if (asyncShelfLoader != null) {
                    getShelfAndShowProducts();
                    asyncShelfLoader = null;
                }
            }

            @Subscribe
            public void onUpdateStateChange(UpdateEvents.ShelfStateChangedEvent event) {
                // While a load is pending the rebuild is skipped, because the coming
                // ShelfLoadedEvent will rebuild the list anyway. The same rule holds for the two
                // handlers below.
                if (asyncShelfLoader == null)
                    getShelfAndShowProducts();
            }

            @Subscribe
            public void onUpdateStateChange(UpdateEvents.ProductStateChangedEvent event) {
                if (asyncShelfLoader == null)
                    getShelfAndShowProducts();
            }

            @Subscribe
            public void onUpdateStateChange(UpdateEvents.FilesRemovedEvent event) {
                if (asyncShelfLoader == null)
                    getShelfAndShowProducts();
            }
        };
    }

    @Override
    public void loadData(boolean refresh) {
        Lh.logNewShelf("BaseShelfFragmentPresenter -  loadShelf " + refresh);
        // The field is assigned before execute, so the completion handler finds it non-null.
        asyncShelfLoader = new AsyncShelfLoader(_view, refresh);
        asyncShelfLoader.execute();
    }

    private void getShelfAndShowProducts() {
        try {
            Shelf shelf = _shelfFacade.getShelf();
            ArrayList<ProductTypeForShelf> filteredProducts = filterProducts(shelf);
            // A fresh adapter is built on every rebuild. If reading the shelf fails, the error
            // goes to handleException and updateAdapter is not called, so the view keeps its
            // current adapter.
            ProductsShelfAdapter adapter = new ProductsShelfAdapter(_view.getCurrentContext(), filteredProducts);
            _view.updateAdapter(adapter);
        } catch (AudiotekaException ex) {
            handleException(ex);
        }
    }

    public boolean isAnyDownloaded(ProductTypeForShelf productTypeForShelf) {
        try {
            // Returns true once any bytes of the book are downloaded. A downloaded size of 0, or
            // an exception during the lookup, gives false.
            if (BLLFactory.getInstance().getMainManager().getDownloadProgressManager().getDownloadProgress(productTypeForShelf.getProductId()).getBookDownloadedSize() > 0)
                return true;
        } catch (AudiotekaException e) {
        }
        return false;
    }

    protected abstract ArrayList<ProductTypeForShelf> filterProducts(Shelf shelf);

    public void deleteFiles(ProductTypeForShelf productTypeForShelf) {
        AsyncRemoveBookFiles removeTask = new AsyncRemoveBookFiles(_view, productTypeForShelf);
        removeTask.execute();
    }

    public void removeFreeChapter(ProductTypeForShelf productTypeForShelf) {
        // The menu click is tracked before the removal task starts.
        _audiotekaTracker.trackMenuButtonClicked(_view.getClass(), TrackerConsts.MenuEventAction.MenuRemoveFromShelfClicked, productTypeForShelf.getProductId());

        AsyncRemoveBookFromShelf<ProductTypeForShelf> removeTask = new AsyncRemoveBookFromShelf<>(_view, productTypeForShelf);
        removeTask.execute();
    }

    public void markAsListened(final ProductTypeForShelf productTypeForShelf) {
        Lh.logBK("markAsListened");
        // A default progress stamped with the fixed start date is stored as this product's local
        // progress, replacing any saved position.
        final PlayProgress playProgress = PlayProgress.Companion.createDefault();
        playProgress.setUpdateTime(Consts.AUDIOTEKA_START_DATE);
        DiagnosticLogger.logPlayProgress("BSPresenter markAsListened ", playProgress, productTypeForShelf.getProductId());
        BLLFactory.getInstance().getDataManager().getUserData().playerData().playProgress().setValue(playProgress, productTypeForShelf.getProductId());
        // The history upload runs on a plain background thread. It is skipped when no user account
        // is stored, and its failures are ignored.
        Thread updatePlaybackHistory = new Thread() {
            @Override
            public void run() {
                final PlaybackHistory playbackHistory = new PlaybackHistory();
                playbackHistory.setEventDate(Consts.AUDIOTEKA_START_DATE);
                playbackHistory.setStartTime(0);
                playbackHistory.setStopTime(0);
                playbackHistory.setOs("Android " + Build.VERSION.RELEASE);
                playbackHistory.setDeviceName(Build.PRODUCT);
                // The entry is recorded as an "autoPause" event with zero start and stop times,
                // dated at the fixed start date.
                playbackHistory.setEventType("autoPause");
                playbackHistory.setDeviceModel(Build.MANUFACTURER);
                playbackHistory.setProductId(productTypeForShelf.getProductId());

                User user = _userData.account().getValue();
                if (user != null) {
                    try {
                        _shelfFacade.addPlaybackHistory(productTypeForShelf.getProductId(), playbackHistory, user);
                    } catch (AudiotekaException e) {
                    }
                }
            }
        };
        updatePlaybackHistory.start();

        // Posted right away, without waiting for the upload thread, so the list refreshes from the
        // locally saved progress.
        BusProvider.sendEvent(new UpdateEvents.ShelfStateChangedEvent());
    }


    @Override
    public void onItemClicked(ProductTypeForShelf clickedProduct) {
        // Routing works like this: an unpaid item opens the unpaid product screen. A paid cycle
        // group opens the series screen for its cycle. Any other paid item opens the player.
        if (!clickedProduct.isPaid())
            NavigationService.navigateToProductUnpaid(_view.getCurrentContext(), clickedProduct);
        else {
            if (clickedProduct instanceof CyclesProductTypeForShelf) {
                CyclesProductTypeForShelf cycle = ((CyclesProductTypeForShelf) clickedProduct);
                NavigationService.navigateToSeries(_view.getCurrentContext(), cycle.getCycle());
            } else {
                NavigationService.navigateToPlayer(_view.getCurrentContext(), clickedProduct.getProductId());
            }
        }
    }
}
