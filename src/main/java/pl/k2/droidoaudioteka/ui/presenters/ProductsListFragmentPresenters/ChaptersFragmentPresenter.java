/*
 * Presents the chapter list of one product. readParams stores the product id, and every load,
 * click and event filter relies on it. loadData starts an AsyncLoadData task: onProcess gathers
 * the chapters, the shelf entry, the shop product and per-chapter shop data, then onResult builds
 * a new ChaptersAdapter and hands it to the view. Adapter clicks lead to the free-chapter dialog,
 * the player or the purchase flow. The bus listener reloads on product-state or chapter changes
 * and only redraws on download and player events; isDataLoading lets most redraw handlers skip
 * while a load is running.
 */
package pl.k2.droidoaudioteka.ui.presenters.ProductsListFragmentPresenters;

import android.os.Bundle;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.bll.observer.models.CommonDownloadEvents;
import pl.k2.droidoaudioteka.bll.observer.models.DownloadProductEvents;
import pl.k2.droidoaudioteka.bll.observer.models.PlayerEvents;
import pl.k2.droidoaudioteka.bll.observer.models.UpdateEvents;
import pl.k2.droidoaudioteka.common.Consts;
import pl.k2.droidoaudioteka.common.NavigationService;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.models.Chapter;
import pl.k2.droidoaudioteka.models.ChapterForSku;
import pl.k2.droidoaudioteka.models.PlayProgress;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.models.ProductTypeForSku;
import pl.k2.droidoaudioteka.services.DownloadProgress;
import pl.k2.droidoaudioteka.ui.async.common.AudiotekaBaseAsyncTask;
import pl.k2.droidoaudioteka.ui.async.modificators.AsyncAddFreeChapterToShelf;
import pl.k2.droidoaudioteka.ui.presenters.BaseCollectionDataPresenter;
import pl.k2.droidoaudioteka.ui.views.common.adapters.ChaptersAdapter;
import pl.k2.droidoaudioteka.ui.views.common.dialogs.SendChaptersInfoDialog;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;
import pl.k2.droidoaudioteka.ui.views.interfaces.IChaptersButtonListener;
import pl.k2.droidoaudioteka.ui.views.interfaces.IChaptersFragmentView;
import pl.k2.droidoaudioteka.utils.Converter;

public class ChaptersFragmentPresenter extends BaseCollectionDataPresenter<IChaptersFragmentView> implements IChaptersButtonListener {
    /**
     * Set at the start of AsyncLoadData.onProcess and cleared at the end of onResult. While it is
     * true, event handlers skip notifyDataSetChanged, because the adapter is about to be replaced.
     */
    private boolean isDataLoading = false;

    private String _productId;
    private ChaptersAdapter _chaptersAdapter;
    private ArrayList<Chapter> _chapters = new ArrayList<Chapter>();
    private ProductTypeForShelf _productTypeForShelf;
    private ProductTypeForSku _productTypeForSku;
    /**
     * Sample length used in the free-chapter dialog. It is only updated when the shelf product's
     * state is SHOP_PRODUCT_HAS_FREE_CHAPTER; otherwise it keeps its last value, which starts at
     * 0.
     */
    private int _freeChapterTime;

    public ChaptersFragmentPresenter() {
    }

    @Override
    public void readParams(Bundle extras) {
        super.readParams(extras);
        _productId = extras.getString("pl.k2.droidoaudioteka.SHELF_BOOK_PRODUCT_ID");

        Lh.logBK("ChaptersFragmentPresenter " + _productId);
    }

    @Override
    public void loadData(boolean refresh) {
        Lh.logBK("ChaptersFragmentPresenter loadData " + refresh);
        // The refresh flag only decides whether onProcess forces a chapter refresh before reading
        // chapters.
        AsyncLoadData task = new AsyncLoadData(_view, refresh);
        task.execute();
    }

    @Override
    public void unregisterListeners() {
        super.unregisterListeners();

        BusProvider.unregister(this);
    }

    @Override
    public void registerListeners() {
        super.registerListeners();

        BusProvider.register(this);
    }

    @Override
    public void chapterClicked(int chapterIndex) {
        // chapterIndex is zero-based, while chapterNumber is the one-based track number that the
        // player uses. For example, index 0 becomes track 1, which is compared with
        // getCurrentChapter().getTrack() below.
        final int chapterNumber = (chapterIndex + 1);
        // When showBookUnpaidDialog returns true, the click goes no further.
        if (showBookUnpaidDialog(_productTypeForShelf))
            return;

        final ChaptersFragmentPresenter _this = this;

        // A sample chapter first asks the user to add the free chapter to the shelf. The message
        // shows _freeChapterTime as approximate hours, and OK runs AsyncAddFreeChapterToShelf for
        // this product.
        if (_chaptersAdapter.getItem(chapterIndex).isSample()) {
            _view.getDialogBuilder()
                    .showOkCancelDialog(
                            null,
                            String.format(
                                    s(R.string.product_details_download_free_chapter_need),
                                    Converter.timeMinutesToApproximateHoursString(_freeChapterTime)),
                            s(R.string.product_details_download_free_chapter_need_ok),
                            s(R.string.product_details_download_free_chapter_need_cancel),
                            v -> new AsyncAddFreeChapterToShelf(_this._view, _this._productId).execute()
                    );
            return;
        }

        // If this chapter of this product is already the player's current track, the player opens
        // without a confirmation dialog.
        if (_playerService.getAudiobookPlayer().isItemToPlay()
            && _productId.equals(_playerService.getAudiobookPlayer().getCurrentItemsUniqueId())
            && chapterNumber == _playerService.getAudiobookPlayer().getCurrentChapter().getTrack()) {
            NavigationService.navigateToPlayer(_view.getCurrentContext(), _productTypeForShelf.getProductId(), true);
            return;
        }

        // For any other chapter, the player opens at chapterNumber only after the user confirms.
        // The button labels are null here.
        _view.getDialogBuilder().showOkCancelDialog(
                null,
                s(R.string.dialog_message_chapter_clicked),
                null, null,
                v -> NavigationService.navigateToPlayer(_view.getCurrentContext(), _productTypeForShelf.getProductId(), chapterNumber, true));
    }

    @Override
    public void chapterLongClicked(int chapterIndex) {
        // _chapters is replaced by whatever getChapters returns in onProcess, so it is checked
        // before the info dialog is built.
        if (_chapters != null) {
            new SendChaptersInfoDialog(_view.getCurrentContext(), _chapters).show();
        }
    }

    @Override
    public void chapterBuyFullClicked(int chapterIndex) {
        // Preview products show no purchase dialog. _productTypeForSku comes from the last
        // AsyncLoadData run.
        if (_productTypeForSku.isPreview()) return;

        final ChaptersFragmentPresenter _this = this;

        _view.getDialogBuilder()
                .showOkCancelDialog(
                        null,
                        s(R.string.product_details_buy_chapter_need),
                        s(R.string.product_details_buy_chapter_need_ok),
                        s(R.string.product_details_buy_chapter_need_cancel),
                        v -> {
                            try {
                                // On OK, the shop product is fetched again and passed to the
                                // account check that leads to purchase. An AudiotekaException is
                                // only printed, so no navigation happens.
                                _this.checkUserAccountBeforeNavigateToPurchase(_this._shopFacade.getProduct(_this._productId));
                            } catch (AudiotekaException e) {
                                e.printStackTrace();
                            }
                        }
                );
    }

    @Override
    protected Object createBusListener() {
        // Each product-specific handler compares the event's product id with _productId first, so
        // events for other products are ignored.
        return new Object() {
            @Subscribe
            public void onProductStateChangedEvent(UpdateEvents.ProductStateChangedEvent event) {
                if (!_productId.equals(event.getProductId()))
                    return;

                // A state change always reloads without a forced refresh, even when a load is
                // already running.
                AsyncLoadData task = new AsyncLoadData(_view, false);
                task.execute();
            }

            // download
            @Subscribe
            public void onDownloadEvent(DownloadProductEvents.ChapterDownloadFinishedEvent event) {
                if (!_productId.equals(event.getProductId()))
                    return;

                // A finished download only redraws existing rows. During a load, the new adapter
                // will show the current state anyway.
                if (isDataLoading) return;

                Lh.logOtto("ChaptersFragmentPresenter - on chapter download finished event " + event.getProductId());
                if (_chaptersAdapter != null) _chaptersAdapter.notifyDataSetChanged();
            }

            @Subscribe
            public void onDownloadEvent(DownloadProductEvents.ChapterDownloadStartedEvent event) {
                if (!_productId.equals(event.getProductId()))
                    return;

                Lh.logOtto("ChaptersFragmentPresenter - on chapter download started event " + event.getProductId());
                if (isDataLoading) return;
                _chaptersAdapter.notifyDataSetChanged();
            }

            @Subscribe
            public void onDownloadEvent(CommonDownloadEvents.DownloadStoppedEvent event) {
                // Stop and error events carry no product id, so any download stop or error redraws
                // this list.
                Lh.logOtto("ChaptersFragmentPresenter - on download stoped event ");
                if (isDataLoading) return;
                if (_chaptersAdapter != null) _chaptersAdapter.notifyDataSetChanged();
            }

            @Subscribe
            public void onDownloadEvent(CommonDownloadEvents.ErrorEvent event) {
                Lh.logOtto("ChaptersFragmentPresenter - on download error event ");
                if (isDataLoading) return;
                if (_chaptersAdapter != null) _chaptersAdapter.notifyDataSetChanged();
            }

            // update
            @Subscribe
            public void onUpdateEvent(UpdateEvents.ChaptersChangedEvent event) {
                if (!_productId.equals(event.getProductId()))
                    return;

                Lh.logOtto("ChaptersFragmentPresenter - on chapter changed event " + event.getProductId());
                // Changed chapters need new data rather than a redraw, so a full non-refresh load
                // runs.
                AsyncLoadData task = new AsyncLoadData(_view, false);
                task.execute();
            }

            @Subscribe
            public void onUpdateEvent(UpdateEvents.FilesRemovedEvent event) {
                Lh.logOtto("ChaptersFragmentPresenter - on files removed event ");
                if (isDataLoading) return;
                // Removed files go through refreshData from the base presenter instead of starting
                // AsyncLoadData directly.
                refreshData();
            }

            // player
            @Subscribe
            public void onPlayerEvent(PlayerEvents.ChapterChangedEvent event) {
                if (!_productId.equals(event.getProductId()))
                    return;

                Lh.logOtto("ChaptersFragmentPresenter - on player chapter changed event " + event.getProductId());
                if (isDataLoading) return;
                _chaptersAdapter.notifyDataSetChanged();
            }

            @Subscribe
            public void onPlayerEvent(PlayerEvents.PlayEvent event) {
                if (!_productId.equals(event.getProductId()))
                    return;

                Lh.logOtto("ChaptersFragmentPresenter - on player play event " + event.getProductId());
                if (isDataLoading) return;
                _chaptersAdapter.notifyDataSetChanged();
            }

            @Subscribe
            public void onPlayerEvent(PlayerEvents.PauseEvent event) {
                if (!_productId.equals(event.getProductId()))
                    return;

                Lh.logOtto("ChaptersFragmentPresenter - on player pause event " + event.getProductId());
                if (isDataLoading) return;
                _chaptersAdapter.notifyDataSetChanged();
            }
        };
    }

    /**
     * Loads everything the chapter list needs. onProcess fills the presenter fields and
     * _skuChapters, and onResult turns them into a new adapter.
     */
    private class AsyncLoadData extends AudiotekaBaseAsyncTask {
        boolean _refresh;
        ArrayList<ChapterForSku> _skuChapters;

        public AsyncLoadData(IBaseView view, boolean refresh) {
            super(view, false);
            _refresh = refresh;
        }

        public void onProcess() throws AudiotekaException {
            isDataLoading = true;
            // A forced refresh needs the shelf entry from an earlier load. On the first load
            // _productTypeForShelf is still null, so only cached chapters are read.
            if (_refresh && _productTypeForShelf != null) {
                _shelfFacade.refreshChapters(_productTypeForShelf, true);
            }

            _chapters = _shelfFacade.getChapters(_productId);

            // The shelf entry is loaded before the product state is computed below and in
            // loadChaptersForSku.
            loadProduct();

            _productTypeForSku = _shopFacade.getProduct(_productId);
            // The free-chapter length is read only for this state; for every other state the
            // previous value stays.
            if (Consts.ProductState.fromProductType(_productTypeForShelf).equals(Consts.ProductState.SHOP_PRODUCT_HAS_FREE_CHAPTER)) {
                _freeChapterTime = _shopFacade.getProduct(_productId).getSampleLength();
            }

            loadChaptersForSku();
        }

        public void onResult() {
            // Each load builds a new adapter from _chapters and _skuChapters, which replaces the
            // one that event handlers notify.
            _chaptersAdapter = new ChaptersAdapter(_view.getCurrentContext(), R.layout.row_chapter, ChaptersFragmentPresenter.this, _chapters, _skuChapters);
            if (_productTypeForShelf != null) {
                try {
                    // Download and play progress are attached only when the product is on the
                    // shelf. If they fail, the exception is printed and the adapter is still shown
                    // without progress.
                    DownloadProgress downloadProgress = _mainManager.getDownloadProgressManager().getDownloadProgress(_productTypeForShelf.getProductId());
                    PlayProgress playProgress = BLLFactory.getInstance().getDataManager().getUserData().playerData().playProgress().getValue(_productTypeForShelf.getProductId());
                    _chaptersAdapter.setData(downloadProgress, playProgress);
                } catch (AudiotekaException e) {
                    e.printStackTrace();
                }
            }

            ChaptersFragmentPresenter.this._view.updateAdapter(_chaptersAdapter);

            // Cleared only after the view holds the new adapter, so redraw events during the load
            // never touch the old one.
            isDataLoading = false;
        }

        /**
         * Builds _skuChapters in parallel with _chapters. A full shelf product gets one empty
         * ChapterForSku per local chapter, so 3 chapters give 3 blank entries. Every other state
         * takes the shop's chapter data.
         */
        private void loadChaptersForSku() {
            Consts.ProductState state = Consts.ProductState.fromProductType(_productTypeForShelf);

            if (state != Consts.ProductState.SHELF_PRODUCT_FULL) {
                try {
                    _skuChapters = _shopFacade.getChaptersForSku(_productId);

                    // For a shelf product that has only a free chapter, the entries up to the
                    // smaller list size stop counting as samples. For example, 1 local chapter and
                    // 10 shop chapters clear index 0 only.
                    if (state == Consts.ProductState.SHELF_PRODUCT_FREE_CHAPTER) {
                        for (int index = 0;
                             _chapters != null
                                     && index < _chapters.size()
                                     && index < _skuChapters.size();
                             index++) {
                            _skuChapters.get(index).setIsSample(false);
                        }
                    }
                } catch (AudiotekaException e) {
                    e.printStackTrace();
                }
            } else {
                _skuChapters = new ArrayList<>();

                for (int index = 0;
                     _chapters != null && index < _chapters.size();
                     index++) {
                    _skuChapters.add(index, (new ChapterForSku()));
                }
            }

            // If getChaptersForSku threw or returned null, an empty list is used so the adapter
            // still gets a list.
            if (_skuChapters == null) {
                _skuChapters = new ArrayList<>();
            }
        }

        private void loadProduct() {
            try {
                // If this fails, _productTypeForShelf keeps its previous value, which is null on
                // the first load.
                _productTypeForShelf = _shelfFacade.getShelf().getBookByProductId(_productId);
            } catch (AudiotekaException e) {
                e.printStackTrace();
            }
        }
    }
}
