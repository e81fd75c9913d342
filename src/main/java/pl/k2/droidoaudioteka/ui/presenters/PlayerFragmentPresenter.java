/*
 * Drives the audiobook player screen. It takes a shelf product from the navigation bundle, loads
 * its chapters asynchronously and waits for the player and download services. It then prepares the
 * player and fills the view with seek bars, time counters, chapter title, download-button state
 * and snooze time. View actions become calls on the player service, download service, navigation
 * and tracker, and bus events from the player and downloader feed back into the same view-refresh
 * helpers. The expected order is readParams, loadData, then onResume, which registers for events
 * only while the product is still on the local shelf; onPause unregisters.
 */
package pl.k2.droidoaudioteka.ui.presenters;

import android.os.Bundle;
import android.os.RemoteException;
import android.widget.SeekBar;
import android.widget.ShareActionProvider;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.data.IPlayerData;
import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.bll.observer.models.CommonDownloadEvents;
import pl.k2.droidoaudioteka.bll.observer.models.DownloadProductEvents;
import pl.k2.droidoaudioteka.bll.observer.models.PlayerEvents;
import pl.k2.droidoaudioteka.bll.observer.models.PlayerWidgetEvents;
import pl.k2.droidoaudioteka.bll.observer.models.UpdateEvents;
import pl.k2.droidoaudioteka.bll.trackers.TrackerConsts;
import pl.k2.droidoaudioteka.common.ActionBarActionsHelper;
import pl.k2.droidoaudioteka.common.Consts;
import pl.k2.droidoaudioteka.common.JSONParsers.JSONParserPurchasesService;
import pl.k2.droidoaudioteka.common.NavigationService;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.common.helpers.DiagnosticLogger;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.common.helpers.VirtualBookmarksHelper;
import pl.k2.droidoaudioteka.models.Chapter;
import pl.k2.droidoaudioteka.models.PlayProgress;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.models.ProductTypeForSku;
import pl.k2.droidoaudioteka.models.Shelf;
import pl.k2.droidoaudioteka.models.User;
import pl.k2.droidoaudioteka.services.DownloadProgress;
import pl.k2.droidoaudioteka.services.player.utils.AudiobookPlayerHelper;
import pl.k2.droidoaudioteka.ui.async.common.AudiotekaBaseAsyncTask;
import pl.k2.droidoaudioteka.ui.async.loaders.AsyncChaptersLoader;
import pl.k2.droidoaudioteka.ui.presenters.base.BasePresenter;
import pl.k2.droidoaudioteka.ui.views.common.DownloadErrorHandler;
import pl.k2.droidoaudioteka.ui.views.common.FragmentContainerConfig;
import pl.k2.droidoaudioteka.ui.views.common.FragmentContainerConfigBuilder;
import pl.k2.droidoaudioteka.ui.views.common.IDownloadCommonView;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.BookmarksFragment;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.PlayerFragment;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;
import pl.k2.droidoaudioteka.ui.views.interfaces.IDownloadToPlayCommonView;
import pl.k2.droidoaudioteka.ui.views.interfaces.IPlayerFragmentView;
import pl.k2.droidoaudioteka.utils.Converter;
import pl.k2.droidoaudioteka.utils.DownloadHelper;
import pl.k2.droidoaudioteka.utils.NetworkHelper;
import pl.k2.droidoaudioteka.utils.PreferencesHelper;
import pl.k2.droidoaudioteka.utils.StringHelper;

/**
 * Several fields hold shared mutable state. _chapters and both lengths are rewritten on every
 * chapter load. _productTypeForShelf can be replaced by product-state events and purchase checks,
 * so methods read the field each time instead of keeping a copy.
 */
public class PlayerFragmentPresenter extends BasePresenter<IPlayerFragmentView> {

    /**
     * Player data store, fetched once in the constructor. Its stored play progress per product id
     * is what updatePlayProgress, the seek runnables and the download decisions read as the
     * current position.
     */
    private IPlayerData playerData;

    /**
     * Product currently shown. loadProduct sets it, and ProductStateChangedEvent and
     * AsyncUpdateBookStatus can replace it, so it may differ from _productTypeFromIntent. Many
     * methods dereference it without a null check and rely on loadProduct having run.
     */
    private ProductTypeForShelf _productTypeForShelf;

    /**
     * Null until the chapter loader delivers a list. dataLoaded reports this, and it makes
     * playPauseClicked return early.
     */
    private ArrayList<Chapter> _chapters;

    /**
     * Re-entry guard for updatePlayProgress: a call that arrives while another is still refreshing
     * the view is skipped, not queued.
     */
    private volatile boolean _updatingPosition = false;

    /**
     * Set when noChapter triggers a forced chapter reload; nothing in this class sets it back to
     * false, so that reload runs at most once per presenter.
     */
    private volatile boolean _chapterRefreshing = false;

    /**
     * Sum of chapter lengths in ms from onChaptersLoaded, which the seek bar maps onto; for a
     * sample this covers only the chapters that are present.
     */
    private int _currentBookLengthInMs;
    /**
     * Length used by the time counters. For a full book it equals _currentBookLengthInMs. For a
     * sample it is the whole product length: a 60-minute sample product gives 3,600,000 even when
     * its chapters sum to 300,000.
     */
    private long _fullBookLengthInMs;

    /**
     * Navigation bundle, kept until preparePlayerAndRefreshUI reads the start track, offset and
     * autostart flag from it. It is set to null there, so those values apply once.
     */
    private Bundle _externalData = null;

    /**
     * True while an autoplay wait is pending. autoPlayAfterDownloadChapter uses it to allow one
     * waiting thread, the thread polls it to know when to stop, and playFromVirtualBookmark reads
     * it to decide whether to start playback.
     */
    private volatile boolean _autoPlay;
    /**
     * Thread that polls for a playable chapter. stopAutoplay interrupts it and drops the
     * reference; the thread also clears the reference itself once it starts playback.
     */
    private Thread _autoPlayThread;
    /**
     * Set only to true, by checkUserOpinion; nothing here resets it.
     */
    private boolean _hasUserOpinion = false;

    /**
     * Holds the runnable built from the bundle only while it runs; onPause clears it.
     */
    private Runnable _seekTo = null;

    /**
     * Created lazily by getSeekBarChangeStatusListener and then reused, so the listener's own
     * fields survive between touches.
     */
    private SeekBar.OnSeekBarChangeListener _seekBarChangeStatusListener;

    /**
     * Product read from the bundle in readParams; loadData starts loading only when it is
     * non-null.
     */
    private ProductTypeForShelf _productTypeFromIntent = null;

    /**
     * Autoplay starts off with no waiting thread; the player data reference comes from the
     * BLLFactory singleton's current user data.
     */
    public PlayerFragmentPresenter() {
        playerData = BLLFactory.getInstance().getDataManager().getUserData().playerData();
        _autoPlay = false;
        _autoPlayThread = null;
    }

    /**
     * The bundle is used twice: the product under the shelf key starts loading in loadData, and
     * the whole bundle is kept as _externalData for the start position applied later.
     */
    @Override
    public void readParams(Bundle parameters) {
        super.readParams(parameters);
        Lh.logPlayer(" presenter - onNavigateWithParams");
        _productTypeFromIntent = (ProductTypeForShelf) parameters.getSerializable("pl.k2.droidoaudioteka.Consts.PRODUCT_TYPE_FOR_SHELF");
        _externalData = parameters;
    }

    /**
     * byPass is not used. Nothing loads when readParams found no product in the bundle.
     */
    @Override
    public void loadData(boolean byPass) {
        if (_productTypeFromIntent != null)
            loadProduct(_productTypeFromIntent);
    }

    @Override
    public void registerListeners() {
        super.registerListeners();
    }

    /**
     * Stops any autoplay wait along with the listeners, so the polling thread leaves its loop.
     */
    @Override
    public void unregisterListeners() {
        super.unregisterListeners();
        stopAutoplay();
    }

    /**
     * Clearing the flag is what ends the polling loop. The interrupt only cuts short the
     * one-second sleep; the thread ignores the InterruptedException and then re-checks the flag.
     */
    public void stopAutoplay() {
        Lh.logPlayer("stopAutoplay");
        _autoPlay = false;
        if (_autoPlayThread != null) {
            _autoPlayThread.interrupt();
            _autoPlayThread = null;
        }
    }

    /**
     * Pairs with the conditional register in onResume, so bus events stop reaching this presenter
     * while paused; any pending seek runnable is dropped.
     */
    @Override
    public void onPause() {
        super.onPause();
        BusProvider.unregister(this);
        _seekTo = null;
    }

    /**
     * Clears the old chapter list first, so dataLoaded reports false and play clicks are ignored
     * until the new chapters arrive. Any other playing product is paused before this product's
     * menu and cover are shown. loadChapters starts the asynchronous chain that ends in
     * preparePlayerAndRefreshUI.
     */
    private void loadProduct(ProductTypeForShelf productTypeForShelf) {
        _chapters = null;
        _productTypeForShelf = productTypeForShelf;
        pauseIfOtherProductIsLoaded();
        Lh.logPlayer("Player presenter - onNavigateWithParams: product - " + _productTypeForShelf.getProductId());

        onProductLoaded();
        loadChapters();
    }

    /**
     * If the local shelf is missing or no longer holds the product, the app goes to the main
     * screen instead of showing the player. When services and chapters are both already present,
     * the player and view are refreshed at once; otherwise that refresh comes later from
     * BindServicesAsync.
     */
    @Override
    public void onResume() {
        Shelf shelf = BLLFactory.getInstance().getShelfFacade().getShelfLocal();
        if (shelf != null && shelf.getBooks().contains(_productTypeForShelf)) {
            BusProvider.register(this);
            if (_playerService != null && _chapters != null)
                preparePlayerAndRefreshUI();
        } else {
            NavigationService.navigateToMainScreen(AudiotekaApplication.getInstance(), true, false, true);
        }
    }

    /**
     * Also runs after ProductStateChangedEvent re-reads the product, so the menu, cover and
     * opinion flag follow the new product data. It reports the product id to the shelf keeper as
     * opened in the player.
     */
    private void onProductLoaded() {
        _view.initMenu();
        _view.loadCover(_productTypeForShelf.getPictureLinkForPlayer(), _mainManager);
        BLLFactory.getInstance().getShelfKeeper().openedInPlayer(_productTypeForShelf.getProductId());
        checkUserOpinion();
    }

    /**
     * Pauses only when no product is set or the player holds a different product and is playing;
     * playback of this same product keeps running.
     */
    private void pauseIfOtherProductIsLoaded() {
        Lh.logBK("PauseIfNeeded");
        if (_productTypeForShelf == null || !AudiobookPlayerHelper.isProductAlreadyLoaded(_productTypeForShelf)) {
            if (_playerService != null && _playerService.getAudiobookPlayer().isPlaying()) {
                Lh.logBK("Pause");
                _playerService.getAudiobookPlayer().pause("autoPause");
            }
        }
    }

    /**
     * Builds the start action for the bundle values without running it. With a track, the runnable
     * writes the new position into stored play progress. If playback was requested, it pauses a
     * playing player first, so the toggle in playPauseClicked ends up playing rather than pausing.
     * With track -1 and autostart, it only starts playback when not already playing. With track -1
     * and no autostart, it returns null.
     */
    private Runnable createSeekToRunnable(final int track, final int offset, final boolean startPlay) {
        Lh.logBK("seekTo " + track + " " + offset + " " + startPlay + " ");
        if (track != -1) {
            final PlayerFragmentPresenter presenter = this;
            return () -> {
                presenter.pauseIfOtherProductIsLoaded();

                PlayProgress playProgress = new PlayProgress(track, offset);

                if (startPlay) {
                    if (presenter._playerService.getAudiobookPlayer().isPlaying()) {
                        presenter._playerService.getAudiobookPlayer().pause("seekbarModification");
                    }
                }
                DiagnosticLogger.logPlayProgress("PPresenter seekToRunnable ", playProgress, "");
                // The position goes into the stored play progress for the product, not straight to
                // the player; updatePlayProgress right after reads it back from the same store.
                BLLFactory.getInstance().getDataManager().getUserData().playerData().playProgress().setValue(playProgress, presenter._productTypeForShelf.getProductId());

                if (startPlay) {
                    presenter.playPauseClicked();
                }
                presenter.updatePlayProgress();
            };
        } else if (startPlay) {
            final PlayerFragmentPresenter presenter = this;
            return  () -> {
                    Lh.logPlayer(" " +presenter._playerService.getAudiobookPlayer().isPlaying());
                    if (!presenter._playerService.getAudiobookPlayer().isPlaying()) {
                        presenter.playPauseClicked();
                    }
            };
        }
        return null;
    }

    public ProductTypeForShelf getProductTypeForShelf() {
        return _productTypeForShelf;
    }

    /**
     * Records a Play event only when the player reports playing at the moment of the call.
     */
    public void trackPlayClicked() {
        if (_playerService.getAudiobookPlayer().isPlaying()) {
            _audiotekaTracker.trackPlayerButtonClicked(TrackerConsts.PlayerEventAction.Play);
        }
    }

    /**
     * Shared toggle used by the view, the widget PlayPauseEvent, playFromNavigation and the seek
     * runnables. It stops early for an unpaid book, a missing product or an empty chapter list.
     * Starting a full book also starts fetching missing chapters. For a sample, the position in
     * the whole book is compared with the playlist length: reaching 300,000 ms on a 300,000 ms
     * playlist opens the purchase-status flow instead of downloading.
     */
    public void playPauseClicked() {
        Lh.logPlayer("PlayerFragmentPresenter.playPauseClicked");
        if (showBookUnpaidDialog(_productTypeForShelf))
            return;

        if (_productTypeForShelf == null || _chapters == null
                || _chapters.size() == 0)  {
            Lh.logPlayer("_productTypeForShelf = null");
            return;
        }

        // The buffering indicator is cleared up front; the autoplay thread turns it back on while
        // it waits for a chapter.
        _view.showBuffering(false);
        // An empty player queue is first filled through preparePlayerAndRefreshUI, which also
        // reloads the chapters and refreshes the view.
        if (!_playerService.getAudiobookPlayer().isItemToPlay()) {
            Lh.logPlayer("prepare on Play");
            preparePlayerAndRefreshUI();
        }

        try {
            if (_playerService.getAudiobookPlayer().isPlaying()) {
                _playerService.getAudiobookPlayer().pause("manualPause");
            } else {
                _playerService.getAudiobookPlayer().play();
                if (!_productTypeForShelf.isSample()) {
                    startDownloadingMissingChapters();
                } else {
                    int position = AudiobookPlayerHelper.calculateProgressInWholeBook(
                            playerData.playProgress().getValue(_productTypeForShelf.getProductId()),
                            _chapters);
                    if (position >= _playerService
                            .getAudiobookPlayer()
                            .getPlaylistTotalLength()) {
                        Lh.logBK("Progress: " + position + " " + _playerService.getAudiobookPlayer().getPlaylistTotalLength());
                        showEndOfFreeChapterDialog();
                    } else {
                        startDownloadingMissingChapters();
                    }
                }
            }
        } catch (RemoteException e) {
            handleException(e);
        }
    }

    /**
     * Uses the product loaded in the player, not _productTypeForShelf, and does nothing when that
     * product has no id. Otherwise AsyncUpdateBookStatus checks the transaction status: a full
     * status adds the product to the shelf, and any other status shows the buy-full dialog.
     */
    private void showEndOfFreeChapterDialog() {
        ProductTypeForShelf productTypeForShelf =
                _playerService.getAudiobookPlayer().getProductTypeForShelf();
        String productId = productTypeForShelf != null ? productTypeForShelf.getProductId() : "";
        if (!StringHelper.isEmptyString(productId)) {
            new AsyncUpdateBookStatus(_view, productId).execute();
        }
    }

    /**
     * The rate dialog appears at most once per product id, because the shown flag is stored in
     * preferences right after it is displayed.
     */
    private void showEndOfAudiobookDialog() {
        String productId = _productTypeForShelf != null ? _productTypeForShelf.getProductId() : "";
        if (!PreferencesHelper.wasRateDialogAlreadyShown(productId)) {
            _view.showRateDialog();
            PreferencesHelper.markRateDialogAsShown(productId);
        }
    }

    public void back15Clicked() {
        if (_productTypeForShelf == null)
            return;

        // 15000L is the step in ms, so this moves back 15 seconds.
        _playerService.getAudiobookPlayer().backward(15000L);
    }

    public void expandCollapseClicked() {
        if (_productTypeForShelf != null)
            _view.flipCover();
    }

    public void setPlaybackSpeed(float playbackSpeed) {
        _playerService.getPlayerSpeedControl().setPlaybackSpeed(playbackSpeed);
    }

    public float getCurrentPlaybackSpeed() {
        return _playerService.getPlayerSpeedControl().getPlaybackSpeed();
    }

    /**
     * Requires the view to be a PlayerFragment, since the dialog method is called on that concrete
     * class.
     */
    public void playbackSpeedClicked() {
        PlayerFragment playerFragment = (PlayerFragment) _view;
        playerFragment.showPlaybackSpeedDialog();
    }

    public void prevChapterClicked() {
        _playerService.getAudiobookPlayer().prevChapter();
    }

    public void nextChapterClicked() {
        _playerService.getAudiobookPlayer().nextChapter();
    }

    /**
     * Falls back to the default progress when the player reports none. Returns true while the
     * track number is below the chapter count: track 3 with 5 chapters gives true. Needs _chapters
     * to be loaded.
     */
    public boolean hasNextChapter() {
        PlayProgress progress = _playerService
                .getAudiobookPlayer()
                .getUpdatedPlayProgress(true);

        if (progress == null)
            progress = PlayProgress.Companion.createDefault();

        return progress.getTrack() < _chapters.size();
    }

    /**
     * The seek bar and counters are refreshed at once instead of waiting for the next progress
     * event; forwardClicked does the same.
     */
    public void rewindClicked() {
        _playerService.getAudiobookPlayer().backward();
        updatePlayProgress();
    }

    public void forwardClicked() {
        _playerService.getAudiobookPlayer().forward();
        updatePlayProgress();
    }

    /**
     * Playback is paused before the naming dialog opens; the chosen name comes back through
     * addBookmark.
     */
    public void bookmarkClicked() {
        _playerService.getAudiobookPlayer().pause("addBookmark");
        _view.showSaveBookmarkDialog();
    }

    public void menuDetailsClicked() {
        NavigationService.navigateToProductDetails(_view.getCurrentContext(), _productTypeForShelf);
    }

    public void rateClicked() {
        NavigationService.navigateToOpinion(_view.getCurrentContext(), _productTypeForShelf.getProductId());
    }

    public void readerClicked() {
        _playerService.getAudiobookPlayer().pause("autoPause");
        NavigationService.navigateToReader(_view.getCurrentContext(), _productTypeForShelf);
    }

    public void snoozeClicked() {
        // The remaining snooze time in ms is converted to whole seconds by truncation: 90,500
        // becomes 90.
        _view.showSnoozeDialog((int) (_playerService.getPlayerSnooze().getSnoozeTimeLeft() / 1000));
    }

    public void addBookmark(String bookmarkName) {
        _playerService.getPlayerBookmarks().addBookmark(bookmarkName);
    }

    /**
     * Only onStopTrackingTouch acts; during dragging the listener only logs, so the playback
     * position changes when the finger lifts. The listener is built once and shared, which keeps
     * _lastProgress and wasPlaying between touches.
     */
    public SeekBar.OnSeekBarChangeListener getSeekBarChangeStatusListener() {
        if (_seekBarChangeStatusListener == null) {
            _seekBarChangeStatusListener = new SeekBar.OnSeekBarChangeListener() {
                private long _lastProgress = 0;

                boolean wasPlaying = false;

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    Lh.logBK("onProgressChanged");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    Lh.logBK("onStartTrackingTouch");
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    Lh.logBK("onStopTrackingTouch");

                    // The float multiplication avoids integer division, which would give 0 for
                    // every position short of the end.
                    float factor = seekBar.getProgress() * 1.0f / seekBar.getMax();

                    long currentPlaylistLength = _playerService
                            .getAudiobookPlayer()
                            .getPlaylistTotalLength();

                    // The bar fraction is scaled to the chapters' total length: progress 250 of
                    // max 1000 on a 3,600,000 ms book gives 900,000 ms.
                    _lastProgress = (long) (factor * ((long) _currentBookLengthInMs));

                    // A target past the player's playlist, such as 900,000 against 800,000, is
                    // pulled back to one second before its end, here 799,000.
                    if (_lastProgress > currentPlaylistLength)
                        _lastProgress = currentPlaylistLength - 1000;

                    wasPlaying = _playerService.getAudiobookPlayer().isPlaying();
                    _audiotekaTracker.trackPlayerButtonClicked(TrackerConsts.PlayerEventAction.ProgressBar);


                    // Playback is paused while the position changes and resumes afterwards only if
                    // it was playing when the touch ended.
                    if (wasPlaying) {
                        _playerService.getAudiobookPlayer().pause("autoPause");
                    }

                    // Chapters are read again from the local shelf rather than from _chapters. If
                    // none are stored, the seek stops after the pause and playback does not
                    // resume.
                    ArrayList<Chapter> chapters = BLLFactory
                            .getInstance()
                            .getShelfFacade()
                            .getChaptersLocal(_productTypeForShelf);

                    if (chapters == null) {
                        return;
                    }

                    // Turns the whole-book position in ms into a track and an offset within that
                    // chapter.
                    PlayProgress progress = AudiobookPlayerHelper.calculatePlayProgress((int) _lastProgress, chapters);
                    _playerService
                            .getAudiobookPlayer()
                            .setPlayProgress(progress);

                    updatePlayProgress();
                    if (wasPlaying) {
                        _playerService.getAudiobookPlayer().play();
                    }
                    updateSnoozeTime();
                    DiagnosticLogger.logPlayProgress("PlayerFragmentPresenter seekbarModification stopTouch ", progress, "");
                    // The chapter title shown comes from _chapters through chapterFromTime;
                    // nothing is shown when that returns null.
                    Chapter chapter = chapterFromTime(_lastProgress);
                    if (chapter == null) {
                        return;
                    }
                    Lh.logBK("PP: lastProgress "
                            + _lastProgress + ", currentChapter "
                            + chapter.getChapterTitle());

                    _view.showInfoChapter(chapter.getChapterTitle());

                    DiagnosticLogger.logPlayProgress("PlayerFragmentPresenter seekbarModification ", progress, "");
                }
            };
        }
        return _seekBarChangeStatusListener;
    }

    /**
     * Remaining time is the playlist length minus the position in the whole book: 3,600,000 -
     * 1,000,000 gives 2,600,000 ms. Chapters come from the local shelf.
     */
    public long getLeftPlayerTime() {
        long totalPlaylistTime = _playerService.getAudiobookPlayer().getPlaylistTotalLength();
        PlayProgress progress = _playerService.getAudiobookPlayer().getUpdatedPlayProgress(true);

        if (progress == null)
            progress = PlayProgress.Companion.createDefault();

        long progressInTime = AudiobookPlayerHelper.calculateProgressInWholeBook(
                progress,
                _shelfFacade.getChaptersLocal(getProductTypeForShelf()));
        return totalPlaylistTime - progressInTime;
    }

    /**
     * Handles the player reporting a chapter with no audio. A download of that chapter is
     * requested only on Wi-Fi or when a GSM download preference allows it; otherwise only the play
     * button is shown. If the download record is absent or says the chapter is incomplete, the
     * autoplay wait starts. If the record says it is complete, the chapters are force-reloaded,
     * gated by _chapterRefreshing.
     */
    private void noChapter(Chapter chapter) {
        _view.showPlayButton();

        Lh.logPlayer("No chapter");
        if (NetworkHelper.isWifiCurrentConnectionState()
                || (PreferencesHelper.isGsmDownloadInUnlimitedDownloadState())
                || PreferencesHelper.isGsmDownloadInOnlyCurrentChapterState()) {

            _downloadService.downloadChapter(_productTypeForShelf, chapter, true);

            DownloadProgress downloadProgress = null;

            try {
                downloadProgress = _mainManager.getDownloadProgressManager().getDownloadProgress(_productTypeForShelf.getProductId());
            } catch (AudiotekaException e) {
                e.printStackTrace();
            }


            if (_chapters != null
                    && (downloadProgress == null
                    || !downloadProgress.getChapterDownloadInfoByTrack(chapter.getTrack()).isDownloadCompleted())) {
                if (_chapters != null) {

                    autoPlayAfterDownloadChapter();
                }
            } else {
                Lh.logMS("odswiezam rozdzialy!");

                if (!_chapterRefreshing) {
                    _chapterRefreshing = true;
                    loadChapters(true);
                }
            }
        }
    }

    /**
     * Passes forceUpdate true to the loader; the result goes through onChaptersLoaded like any
     * other load.
     */
    public void refreshChapters() {
        loadChapters(true);
    }

    private void updateSnoozeTime() {
        long snoozeTimeLeft = _playerService.getPlayerSnooze().getSnoozeTimeLeft();
        _view.showSnoozeTimeLeft(snoozeTimeLeft);
    }

    public boolean hasUserOpinion() {
        return _hasUserOpinion;
    }

    /**
     * Recomputes both lengths from the new list, updates virtual bookmarks, then starts
     * BindServicesAsync, whose result runs preparePlayerAndRefreshUI. Every chapter load and every
     * ChaptersChangedEvent therefore ends in a full player and view refresh.
     */
    private void onChaptersLoaded() {
        _currentBookLengthInMs = 0;

        for (Chapter chapter : _chapters) {
            // Each length is cast to int and summed into an int; chapters of 1,200,000 and
            // 2,400,000 ms give 3,600,000. The total stays within int range, at most about 24.8
            // days of audio.
            _currentBookLengthInMs += (int) chapter.getLength();
        }

        _fullBookLengthInMs = _productTypeForShelf.isSample() ? Converter.convertMinutesToMiliseconds(_productTypeForShelf.getLength()) : _currentBookLengthInMs;

        VirtualBookmarksHelper.updateVB(_view, _productTypeForShelf.getProductId(), _mainManager, _mobileServiceProxy);

        new BindServicesAsync(_view).execute();
    }

    /**
     * Ends any autoplay wait and resets the download button to its default before the shared
     * handler reacts to the kind of error.
     */
    public void handleDownloadError(Consts.ERRORS.DownloadError downloadError) {
        Lh.logPlayer("Handle download event " + downloadError.toString());
        stopAutoplay();
        _view.showBuffering(false);
        _view.showLeftBottomButton(IPlayerFragmentView.ButtonType.DOWNLOAD_DEFAULT);

        DownloadErrorHandler.handleError(_view, downloadError);
    }

    /**
     * Shows an empty title when the player has no current chapter, clearing the previous one.
     */
    private void showCurrentChapterTitle() {
        Chapter playingChapter = _playerService.getAudiobookPlayer().getCurrentChapter();
        if (playingChapter != null) {
            _view.showInfoChapter(playingChapter.getChapterTitle());
        } else {
            _view.showInfoChapter("");
        }
    }

    // Negative values are passed through unchanged; otherwise seconds are converted to milliseconds
    public void setSnoozeTime(int seconds) {
        if (seconds < 0) {
            _playerService.getPlayerSnooze().setSnoozeTime(seconds);
        } else {
            _playerService.getPlayerSnooze().setSnoozeTime(seconds * 1000);
        }
        updateSnoozeTime();
    }

    /**
     * Snooze is tied to the end of the current chapter, and the view's remaining time is refreshed
     * at once; the next-chapter variant below works the same way.
     */
    public void setSnoozeTimeToEndOfChapter() {
        _playerService.getPlayerSnooze().setSnoozeCurrentChapter();
        updateSnoozeTime();
    }

    public void setSnoozeTimeToEndOfNextChapter() {
        _playerService.getPlayerSnooze().setSnoozeNextChapter();
        updateSnoozeTime();
    }

    public long getTimeToEndOfChapter() {
        return _playerService.getPlayerSnooze().getSnoozeCurrentChapter();
    }

    public long getTimeToEndOfNextChapter() {
        return _playerService.getPlayerSnooze().getSnoozeNextChapter();
    }

    /**
     * Skipped for an empty product id. The shop lookup runs on the calling thread. A non-null
     * opinion sets the flag; a lookup failure goes to handleException and leaves the flag
     * unchanged.
     */
    private void checkUserOpinion() {
        String productId = _productTypeForShelf.getProductId();
        if (productId.length() > 0) {
            try {
                if (_shopFacade.getUserOpinion(productId) != null) {
                    _hasUserOpinion = true;
                }
            } catch (AudiotekaException e) {
                handleException(e);
            }
        }
    }

    /**
     * Loads the shop product without the listen-more dialog, so the result goes to the account
     * check before purchase.
     */
    public void buyClicked() {
        if (_productTypeForShelf != null)
            new AsyncLoadProduct(_view, _productTypeForShelf.getProductId(), false).execute();
    }

    /**
     * One button both aborts and starts. When any chapter is queued or the download is being
     * prepared, a confirmation is shown, and stopDownload runs only when the user confirms.
     * Otherwise the click is tracked as a free-chapter or full download and startDownload runs.
     */
    public void downloadClicked() {
        if (DownloadHelper.isAnyChapterQueuedForDownload(_productTypeForShelf.getProductId())
                || DownloadHelper.isPreparingDownload(_productTypeForShelf.getProductId())) {
            final PlayerFragmentPresenter presenter = this;
            _view.showAbortDownloadConfirm(v-> {
                        _audiotekaTracker.trackSystem(TrackerConsts.SystemEventAction.DownloadStop, "manual");
                        presenter.stopDownload();
                    }
            );
        } else {
            if (_productTypeForShelf.isSample())
                _audiotekaTracker.trackPlayerButtonClicked(TrackerConsts.PlayerEventAction.DownloadFreeChapter);
            else
                _audiotekaTracker.trackPlayerButtonClicked(TrackerConsts.PlayerEventAction.DownloadFull);
            startDownload();
        }
    }

    /**
     * Also clears the autoplay flag, so a waiting thread leaves its loop at its next check.
     */
    private void stopDownload() {
        _downloadService.stopDownloadBook(_productTypeForShelf.getProductId());
        _view.showBuffering(false);
        _autoPlay = false;
    }

    /**
     * The view is cast to IDownloadCommonView, so the view must implement that interface.
     */
    private void startDownload() {
        Lh.logDownload("PlayerFragmentPresenter startDownload");
        if (!isDownloadingPossible())
            return;
        Lh.logDownload("PlayerFragmentPresenter startDownload download is possible`");
        DownloadHelper.downloadAfterDownloadButtonClicked((IDownloadCommonView) _view,
                _productTypeForShelf,
                _chapters);
    }

    /**
     * An unpaid book shows its dialog and returns false before the DownloadHelper checks run.
     */
    private boolean isDownloadingPossible() {
        if (showBookUnpaidDialog(_productTypeForShelf))
            return false;

        return DownloadHelper.isDownloadingPossible(_view, _productTypeForShelf, _chapters);
    }

    /**
     * Tracked as a purchase download and handled by the same purchase-status check used at the end
     * of a free chapter.
     */
    public void resumeDownloadClicked() {
        _audiotekaTracker.trackPlayerButtonClicked(TrackerConsts.PlayerEventAction.DownloadPurchase);
        showEndOfFreeChapterDialog();
    }

    public void deleteFromShelfClicked() {
        NavigationService.navigateToShelf(_view.getCurrentContext(), false, _productTypeForShelf);
    }

    public void shareClicked(ShareActionProvider shareActionProvider) {
        if (_productTypeForShelf != null)
            ActionBarActionsHelper.shareAction(_view.getCurrentContext(), shareActionProvider, _productTypeForShelf, _productTypeForShelf.getTitle());
    }

    public void bookmarksClicked() {
        if (_productTypeForShelf != null)
            navigateToFragmentFactory(BookmarksFragment.class);
    }

    /**
     * Passes the product id under the shelf book key. The title always comes from
     * bookmarks_fragment_title.
     */
    public void navigateToFragmentFactory(Class fragmentClass) {
        Bundle bundle = new Bundle();
        bundle.putString("pl.k2.droidoaudioteka.SHELF_BOOK_PRODUCT_ID", _productTypeForShelf.getProductId());
        FragmentContainerConfig fragmentConfig = new FragmentContainerConfigBuilder(fragmentClass, bundle)
                .setTitle(_view.getCurrentContext().getString(R.string.bookmarks_fragment_title))
                .buildWithDefaultOptions();

        NavigationService.navigateToFragmentFactory(_view.getCurrentContext(), fragmentConfig);
    }

    public void menuChaptersClicked() {
        if (_productTypeForShelf != null)
            NavigationService.navigateToProductChapters(_view.getCurrentContext(), _productTypeForShelf);
    }

    /**
     * Only ever starts playback. It does nothing when services are not bound yet or the player is
     * already playing, because playPauseClicked would pause it.
     */
    public void playFromNavigation() {
        if (_playerService != null && !_playerService.getAudiobookPlayer().isPlaying())
            playPauseClicked();
    }

    /**
     * Always runs a normal load first. When the product data is at least 24 hours old and a
     * network is up, a second forced load also runs, but its callback is empty, so its result is
     * not stored in _chapters here. A last update 30 hours ago while connected gives both loads;
     * 23 hours gives only the first.
     */
    private void loadChapters() {
        long currentTime = new Date().getTime();
        long lastUpdatedTime = _productTypeForShelf.getLastUpdatedTime();
        boolean needToupdateInBackground = ((currentTime - lastUpdatedTime) >= TimeUnit.HOURS.toMillis(24))
                && NetworkHelper.isConnected();

        loadChapters(false);
        if (needToupdateInBackground) {
            new AsyncChaptersLoader(_view, (chapters) -> {
            }, _productTypeForShelf, true).execute();
        }
    }

    /**
     * The callback stores the list and calls onChaptersLoaded, which continues the chain toward
     * preparing the player.
     */
    private void loadChapters(boolean forceUpdate) {
        Lh.logPlayer("loadChapter");
        final PlayerFragmentPresenter presenter = this;
        new AsyncChaptersLoader(_view, (chapters) -> {
            presenter._chapters = chapters;
            presenter.onChaptersLoaded();
        }, _productTypeForShelf, forceUpdate).execute();
    }

    public boolean dataLoaded() {
        return _chapters != null;
    }

    /**
     * Returns when offline or when the whole book is already downloaded. The current chapter
     * counts as missing when there is no download record or its track is not complete, and that
     * starts the autoplay wait. The download helper is called only when a download record exists.
     */
    private void startDownloadingMissingChapters() throws RemoteException {
        Lh.logPlayer("startDownloadingMissingChapters");
        if (_chapters != null) {
            if (NetworkHelper.isNoConnectionCurrentConnectionState()) {
                return;
            }

            PlayProgress currentChapterInfo = playerData.playProgress().getValue(_productTypeForShelf.getProductId());
            DownloadProgress downloadProgress = null;

            try {
                downloadProgress = _mainManager.getDownloadProgressManager().getDownloadProgress(_productTypeForShelf.getProductId());
            } catch (AudiotekaException e) {
                e.printStackTrace();
            }

            if (downloadProgress != null && (downloadProgress.isBookDownloaded())) return;

            boolean currentChapterIsMissing = !(downloadProgress != null
                    && downloadProgress.getChapterDownloadInfoByTrack(currentChapterInfo.getTrack()).isDownloadCompleted());
            if (currentChapterIsMissing) {
                Lh.logPlayer("current is missing");

                autoPlayAfterDownloadChapter();
            }
            if (downloadProgress != null && !downloadProgress.isBookDownloaded())
                DownloadHelper.downloadAfterPlayButtonClicked((IDownloadToPlayCommonView) _view, _productTypeForShelf, _chapters,
                        currentChapterIsMissing, currentChapterInfo.getTrack());
        }
    }

    /**
     * Allows one waiting thread while the flag is set. Each second the thread checks whether the
     * current chapter can play from the current offset, showing buffering until it can. Once it
     * can, it posts playback to the UI thread if the player is not playing, then clears the flag
     * and thread reference and hides buffering.
     */
    private void autoPlayAfterDownloadChapter() {
        Lh.logPlayer("AutoPlayAfterDownload");
        if (_autoPlay)
            return;

        _autoPlay = true;

        final PlayerFragmentPresenter presenter = this;

        _autoPlayThread = new Thread(() -> {

            while (presenter._autoPlay) {
                Lh.logPlayer("Autoplay loop");

                PlayProgress progress = presenter._playerService.getAudiobookPlayer().getUpdatedPlayProgress(true);

                if (progress == null)
                    continue;

                Chapter chapter = presenter._chapters.get(progress.getChapterIndex());

                if (chapter != null) {
                    if (chapter.canPlayFromTime(progress.getOffset())) {
                        Lh.logPlayer("can play from time");
                        if (!presenter._playerService.getAudiobookPlayer().isPlaying()) {
                            // Playback is posted to the UI thread through the view's context; the
                            // polling itself stays on this background thread.
                            presenter._view.getCurrentContext().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    presenter.playAfterDownloadChapter();
                                }
                            });
                        }
                        presenter._autoPlay = false;
                        presenter._autoPlayThread = null;
                        presenter._view.showBuffering(false);
                        break;
                    } else {
                        presenter._view.showBuffering(true);
                        Lh.logPlayer("Can not play from time: " + progress.getOffset());
                    }
                } else {
                    Lh.logPlayer("current playing nulll");
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            }
            presenter._view.showBuffering(false);

        });

        _autoPlayThread.start();
    }

    /**
     * Starts playback only while the application is in the foreground; otherwise the chapter is
     * left ready but silent.
     */
    final void playAfterDownloadChapter() {
        if (!AudiotekaApplication.isApplicationBroughtToBackground()) {
            _playerService.getAudiobookPlayer().play();
        }
    }

    /**
     * Converts the bookmark's stop time in ms into a track and offset using the local chapters and
     * moves the player there. Playback starts only while an autoplay wait is active; otherwise the
     * player is just positioned.
     */
    private void playFromVirtualBookmark(int stopTime, String productId) {
        _audiotekaTracker.trackPlayFromVB(productId);
        PlayProgress playProgress = AudiobookPlayerHelper.calculatePlayProgress(
                stopTime,
                BLLFactory.getInstance().getShelfFacade().getChaptersLocal(_productTypeForShelf));

        _playerService.getAudiobookPlayer().setPlayProgress(playProgress);
        DiagnosticLogger.logPlayProgress("PlayerFragmentPresenter playFromVB ", playProgress, "");
        if (_autoPlay) {
            _playerService.getAudiobookPlayer().play();
        }
    }

    /**
     * Wyznacza rozdzial dla podanego czasu
     *
     * @param time czas w milisekundach
     * @return aktualny chapter albo null
     */
    private Chapter chapterFromTime(long time) {
        // Keeps the last chapter whose start is not after the given time, which relies on the list
        // being ordered by start. Starts of 0, 600,000 and 1,200,000 with time 700,000 give the
        // second chapter; a time before the first start gives null.
        Chapter lastChapter = null;
        if (_chapters != null) {
            for (Chapter chapter : _chapters) {
                if (chapter.getTimeFromBegining() > time) {
                    break;
                }
                lastChapter = chapter;
            }
        } else
            return null;

        return lastChapter;
    }

    /**
     * Central refresh, reached from BindServicesAsync, onResume and playPauseClicked. It reloads
     * chapters from the shelf facade and keeps the previous list if that fails. It checks for lost
     * files even when the view is hidden, then stops if the view is not visible. Otherwise it
     * prepares the player only for a product not already loaded, updates the progress, download
     * and speed UI, and applies the bundle's start values once.
     */
    private void preparePlayerAndRefreshUI() {
        try {
            _chapters = _shelfFacade.getChapters(_productTypeForShelf, true);
        } catch (AudiotekaException e) {

        }

        BLLFactory.getInstance().getFilesCounter().checkLostFilesAndNotify(_productTypeForShelf);

        if (!_view.isVisible()) {
            return;
        }
        Lh.logPlayer("preparePlayerAndRefreshUI");
        PlayProgress progress = null;
        if (_chapters != null) {

            if (!AudiobookPlayerHelper.isProductAlreadyLoaded(_productTypeForShelf)) {
                _playerService.getAudiobookPlayer().prepare(_productTypeForShelf, _chapters);

                // A freshly prepared product starts with snooze set to -1.
                setSnoozeTime(-1);
            }

            DownloadProgress downloadProgress = null;
            try {
                downloadProgress = _mainManager.getDownloadProgressManager().getDownloadProgress(_productTypeForShelf.getProductId());
            } catch (AudiotekaException e) {
                e.printStackTrace();
            }
            progress = playerData.playProgress().getValue(_productTypeForShelf.getProductId());

            // Without a download record the progress bars, buttons and counters are not updated by
            // this call.
            if (downloadProgress != null)
                prepareUI(downloadProgress, progress);
        }

        try {
            float currentPlaybackSpeed = _playerService.getPlayerSpeedControl().getPlaybackSpeed();
            _view.updatePlaybackSpeedInfo(currentPlaybackSpeed);
        } catch (Throwable e) {
            handleException(e);
        }

        _view.getCurrentContext().supportInvalidateOptionsMenu();

        if (_externalData != null) {
            int track = _externalData.getInt("pl.k2.droidoaudioteka.Consts.PLAYER.PLAYER_TRACK", -1);
            int offset = _externalData.getInt("pl.k2.droidoaudioteka.Consts.PLAYER.PLAYER_OFFSET", -1);
            boolean autostart = _externalData.getBoolean("pl.k2.droidoaudioteka.Consts.PLAYER.PLAYER_AUTOSTART_PLAYING", false);

            Lh.logPlayer("Autoplay " + autostart);

            // Cleared before the values are used, so they apply only to the first refresh after
            // navigation.
            _externalData = null;

            if (autostart)
                _audiotekaTracker.trackPlayerButtonClicked(TrackerConsts.PlayerEventAction.AutoPlay);
            // If either value is missing (-1) and stored progress exists, both come from the
            // stored progress: bundle track 2 with offset -1 and stored track 4 at offset 30,000
            // give track 4 at 30,000.
            if (progress != null && (track < 0 || offset < 0)) {
                track = progress.getTrack();
                offset = progress.getOffset();
            }


            _seekTo = createSeekToRunnable(track, offset, autostart);
            if (_seekTo != null) {
                // Another product still playing is paused before the start action runs.
                pauseIfOtherProductIsLoaded();
                _seekTo.run();
                _seekTo = null;
            }
        }

    }

    /**
     * For a sample, the seek bar is scaled by the chapters' length over the product length:
     * 300,000 ms of chapters in a 60-minute product gives 300,000 / 3,600,000 ≈ 0.083, and a full
     * book uses 1.0. The time counters get the full length, while the seek bars get the chapter
     * sum with that factor.
     */
    private void prepareUI(DownloadProgress downloadProgress, PlayProgress progress) {
        float sizeMultiplication = 1.0f;
        if (_productTypeForShelf.isSample()) {
            sizeMultiplication =
                    _currentBookLengthInMs
                            / (float) Converter.convertMinutesToMiliseconds(_productTypeForShelf.getLength());
        }

        Lh.logDownloadProgress("Current book " + _currentBookLengthInMs + " " + (_productTypeForShelf.getLength() * 1000 * 60) + " " + sizeMultiplication);
        Lh.logBK("prepareUI " + _chapters.size() + " " + downloadProgress.getChaptersDownloadInfo().size());
        _view.setProgressBarsData(_chapters, downloadProgress, progress, _currentBookLengthInMs, sizeMultiplication);

        _view.redrawProgressBars();
        restorePlayingUI();
        restoreDownloadUI(downloadProgress);
        _view.showSnoozeTimeLeft(_playerService.getPlayerSnooze().getSnoozeTimeLeft());

        long progressTime = AudiobookPlayerHelper.calculateProgressInWholeBook(progress, _chapters);

        _view.updateTimeCounters(progressTime, _fullBookLengthInMs);
        _view.updateSeekBars(progressTime, _currentBookLengthInMs, sizeMultiplication);
        showCurrentChapterTitle();
    }
    
    /**
     * Any open dialog is dismissed, even when the event concerns another product or the screen is
     * hidden. For this product, another playing product is paused, and a dialog shows the stop
     * time and device model; confirming calls playFromVirtualBookmark with that stop time.
     */
    @Subscribe
    public void onHistoryUpdateEvent(UpdateEvents.PlayingHistoryUpdateEvent e) {
        _view.dismissDialog();
        if (!_view.isVisible() || !_view.getCurrentContext().isVisible())
            return;

        if (_productTypeForShelf != null
                && _productTypeForShelf.getProductId().equals(e.getProductId())) {
            pauseIfOtherProductIsLoaded();

            String msg = String.format(s(R.string.player_new_virtual_bookmark_msg),
                    Converter.timeTicsToString(e.getPlaybackHistory().getStopTime()),
                    e.getPlaybackHistory().getDeviceModel());
            final PlayerFragmentPresenter presenter = this;
            _view.getDialogBuilder()
                    .showOkCancelDialog(s(R.string.player_new_virtual_bookmark_title), msg,
                            s(R.string.player_new_virtual_bookmark_ok), s(R.string.player_new_virtual_bookmark_cancel),
                            v -> presenter.playFromVirtualBookmark((int) e.getPlaybackHistory().getStopTime(), e.getProductId()),
                            null);
        }
    }

    /**
     * The pause and play events keep the button and the buffering indicator in step with the
     * service, whatever changed its state.
     */
    @Subscribe
    public void onPlayerEvent(PlayerEvents.PauseEvent e) {
        Lh.logOtto("PlayerFragmentPresenter - on pause event");

        _view.showBuffering(false);

        _view.showPlayButton();
    }

    @Subscribe
    public void onPlayerEvent(PlayerEvents.PlayEvent e) {
        Lh.logOtto("Player presenter - on play event");
        _view.showBuffering(false);
        _view.showPauseButton();
    }

    /**
     * Forwarded to noChapter, which may request a download and start the autoplay wait.
     */
    @Subscribe
    public void onPlayerEvent(PlayerEvents.MissingChapterEvent e) {
        Lh.logOtto("PlayerFragmentPresenter - on missing chapter event");
        noChapter(e.getChapter());
    }

    /**
     * A sample leads to the purchase-status flow; a full book leads to the rate dialog, shown once
     * per product.
     */
    @Subscribe
    public void onPlayerEvent(PlayerEvents.BookFinishedEvent e) {
        Lh.logOtto("PlayerFragmentPresenter - on book finished event");

        _view.showPlayButton();

        if (_productTypeForShelf.isSample()) {
            showEndOfFreeChapterDialog();
        } else {
            showEndOfAudiobookDialog();
        }
    }

    @Subscribe
    public void onPlayerEvent(PlayerEvents.PlayProgressUpdateEvent e) {
        Lh.logOtto("PlayerFragmentPresenter - on play progress update event");
        updatePlayProgress();
    }

    @Subscribe
    public void onPlayerEvent(PlayerEvents.ChapterChangedEvent e) {
        Lh.logOtto("PlayerFragmentPresenter - on chapter changed event");
        showCurrentChapterTitle();
    }

    /**
     * Ignored when no product is set or the event is for another one; the view changes only while
     * the record still says downloading.
     */
    @Subscribe
    public void onDownloadEvent(DownloadProductEvents.DownloadProgressUpdateEvent e) {
        if (_productTypeForShelf == null
                || !_productTypeForShelf.getProductId().equals(e.getProductId()))
            return;

        Lh.logOtto("PlayerFragmentPresenter - on download progress update event");

        DownloadProgress downloadProgress = null;
        try {
            downloadProgress = _mainManager.getDownloadProgressManager().getDownloadProgress(_productTypeForShelf.getProductId());
            if (downloadProgress.isDownloading()) {
                updateViewWhenDownloading(downloadProgress);
            }
        } catch (AudiotekaException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Switches the left button to the preparing state while the download record says watermarking.
     */
    @Subscribe
    public void onDownloadEvent(DownloadProductEvents.WatermarkingEvent e) {
        if (!_productTypeForShelf.getProductId().equals(e.getProductId())) {
            return;
        }
        Lh.logOtto("PlayerFragmentPresenter - on watermarking event");
        try {
            DownloadProgress downloadProgress = _mainManager.getDownloadProgressManager().getDownloadProgress(_productTypeForShelf.getProductId());
            if (downloadProgress.isWatermarking()) {
                updateViewWhenPreparing();
            }
        } catch (AudiotekaException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * After a stop, the left button shows BACK15, or BUY for a sample, when the whole book is
     * downloaded, and the default download button otherwise.
     */
    @Subscribe
    public void onDownloadEvent(CommonDownloadEvents.DownloadStoppedEvent e) {
        Lh.logOtto("PlayerFragmentPresenter - on download stopped event");

        DownloadProgress downloadProgress = null;

        try {
            downloadProgress = _mainManager.getDownloadProgressManager().getDownloadProgress(_productTypeForShelf.getProductId());

            if (downloadProgress.isBookDownloaded()) {
                updateViewWhenDownloaded();
            } else {
                updateViewWhenReadyToDownload();
            }
        } catch (AudiotekaException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only a download that is still running and has lost its connection changes the view.
     */
    @Subscribe
    public void onDownloadEvent(CommonDownloadEvents.ErrorEvent e) {
        Lh.logOtto("PlayerFragmentPresenter - on download error event");

        DownloadProgress downloadProgress = null;

        try {
            downloadProgress = _mainManager.getDownloadProgressManager().getDownloadProgress(_productTypeForShelf.getProductId());
            if (downloadProgress.isDownloading()) {
                if (downloadProgress.lostConnection()) {
                    updateViewWhenLostConnection();
                }
            }
        } catch (AudiotekaException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Re-reads the product from the shelf; if reading fails, the previous value stays. A product
     * no longer on the shelf sends the user to the shelf and finishes the activity; otherwise the
     * menu, cover and opinion flag are refreshed.
     */
    @Subscribe
    public void onUpdateEvent(UpdateEvents.ProductStateChangedEvent e) {
        Lh.logOtto("PlayerFragmentPresenter - on product state changed");
        if (!e.getProductId().equals(_productTypeForShelf.getProductId()))
            return;

        try {
            _productTypeForShelf = _shelfFacade.getShelf().getBookByProductId(e.getProductId());
        } catch (AudiotekaException e1) {
            e1.printStackTrace();
        }

        if (_productTypeForShelf == null) {
            NavigationService.navigateToShelf(_view.getCurrentContext());
            _view.getCurrentContext().finish();
        } else {
            onProductLoaded();
        }
    }

    /**
     * Chapters are reloaded synchronously with the update flag and then processed like an
     * asynchronous load, which rebinds services and refreshes the player. If the reload fails, the
     * previous list is processed again.
     */
    @Subscribe
    public void onUpdateEvent(UpdateEvents.ChaptersChangedEvent e) {
        if (!e.getProductId().equals(_productTypeForShelf.getProductId()))
            return;
        Lh.logOtto("PlayerFragmentPresenter - on chapters changed");
        try {
            _chapters = _shelfFacade.getChapters(_productTypeForShelf, true);
        } catch (AudiotekaException e1) {
            e1.printStackTrace();
        }
        onChaptersLoaded();
    }

    /**
     * The widget's button goes through the same toggle, with the same unpaid and chapter checks.
     */
    @Subscribe
    public void onPlayPauseEvent(PlayerWidgetEvents.PlayPauseEvent e) {
        playPauseClicked();
    }

    /**
     * The button depends on whether this product is the one playing, not only on whether the
     * player is playing.
     */
    private void restorePlayingUI() {
        if (AudiobookPlayerHelper.isProductPlaying(_productTypeForShelf)) {
            _view.showPauseButton();
        } else {
            _view.showPlayButton();
        }
    }

    /**
     * The size is always shown first. The checks run in order: preparing before downloading,
     * downloading before downloaded, and anything else shows the default download button.
     */
    private void restoreDownloadUI(DownloadProgress downloadProgress) {
        _view.displaySizeInfo(downloadProgress.getBookDownloadedSize());
        if (DownloadHelper.isPreparingDownload(_productTypeForShelf.getProductId())) {
            updateViewWhenPreparing();
        } else if (downloadProgress.isDownloading()) {
            updateViewWhenDownloading(downloadProgress);
        } else if (downloadProgress.isBookDownloaded()) {
            updateViewWhenDownloaded();
        } else {
            updateViewWhenReadyToDownload();
        }
    }

    private void updateViewWhenReadyToDownload() {
        _view.showLeftBottomButton(IPlayerFragmentView.ButtonType.DOWNLOAD_DEFAULT);
    }

    private void updateViewWhenDownloading(DownloadProgress downloadProgress) {
        _view.displaySizeInfo(downloadProgress.getBookDownloadedSize());
        _view.showLeftBottomButton(IPlayerFragmentView.ButtonType.DOWNLOAD_IN_PROGRESS);
        _view.redrawProgressBars();
    }

    private void updateViewWhenPreparing() {
        _view.showLeftBottomButton(IPlayerFragmentView.ButtonType.DOWNLOAD_PREPARING);
    }

    private void updateViewWhenLostConnection() {
        _view.showLeftBottomButton(IPlayerFragmentView.ButtonType.DOWNLOAD_LOST_CONNECTION);
    }

    /**
     * Once downloaded, a sample offers BUY in the left button and a full book offers the 15-second
     * back button.
     */
    private void updateViewWhenDownloaded() {
        if (_productTypeForShelf.isSample()) {
            _view.showLeftBottomButton(IPlayerFragmentView.ButtonType.BUY);
        } else {
            _view.showLeftBottomButton(IPlayerFragmentView.ButtonType.BACK15);
        }
    }

    /**
     * Takes the position from stored play progress, not from the player, then redraws the bars,
     * seek bars, counters, chapter title and snooze time. The sample scaling matches prepareUI and
     * is computed here as length × 1000 × 60.
     */
    private void updatePlayProgress() {
        if (!_updatingPosition) {
            _updatingPosition = true;

            long progressTime = AudiobookPlayerHelper.calculateProgressInWholeBook(
                    playerData.playProgress().getValue(_productTypeForShelf.getProductId()),
                    _chapters);

            float sizeMultiplication = 1.0f;
            if (_productTypeForShelf.isSample()) {
                sizeMultiplication = _currentBookLengthInMs / (float) (_productTypeForShelf.getLength() * 1000 * 60);
            }

            _view.redrawProgressBars();
            _view.updateSeekBars(progressTime, _currentBookLengthInMs, sizeMultiplication);

            _view.updateTimeCounters(progressTime, _fullBookLengthInMs);

            showCurrentChapterTitle();
            updateSnoozeTime();
            _updatingPosition = false;
        }
    }

    /**
     * Polls the application every 100 ms until both the player and download sub-services are
     * available, storing each one as soon as it appears; onResult then prepares the player and
     * refreshes the view.
     */
    private class BindServicesAsync extends AudiotekaBaseAsyncTask {

        public BindServicesAsync(IBaseView view) {
            super(view, false);
        }

        @Override
        public void onProcess() throws AudiotekaException {
            Lh.logPlayer("Player presenter - BindServicesAsync START");
            while (_playerService == null || _downloadService == null) {
                if (_playerService == null) {
                    _playerService = AudiotekaApplication.getPlayerSubService();
                }
                if (_downloadService == null) {
                    _downloadService = AudiotekaApplication.getDownloadSubService();
                }

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onResult() {
            preparePlayerAndRefreshUI();
        }
    }

    /**
     * Asks the purchase service for this product's transaction status for the logged-in user. A
     * full status adds the product to the shelf, swaps in the shelf's version of it and refreshes
     * its chapters, and onResult then does nothing more. Any other status, or no logged-in user,
     * leads to AsyncLoadProduct with the buy-full dialog.
     */
    private class AsyncUpdateBookStatus extends AudiotekaBaseAsyncTask {

        private String _productId;
        /**
         * Set only for a full transaction status; it stops onResult from offering the purchase.
         */
        private boolean _statusChanged = false;

        AsyncUpdateBookStatus(IBaseView view, String productId) {
            super(view, true);
            _productId = productId;
        }

        @Override
        public void onProcess() throws AudiotekaException {
            User currentUser = _userData.account().getValue();
            if (currentUser == null) {
                return;
            }

            String statusResponse = _mobileServiceProxy.getPurchaseService().transactionStatus(_productId, currentUser.getLogin());
            Consts.TRANSACTION_STATUS transactionStatus = JSONParserPurchasesService.parseTransactionStatus(statusResponse);

            Lh.logBK(transactionStatus.toString());
            if (transactionStatus.equals(Consts.TRANSACTION_STATUS.TransactionStatusFull)) {
                _statusChanged = true;
                _shelfFacade.addProduct(_productId);
                _productTypeForShelf = _shelfFacade.getShelf().getBookByProductId(_productId);
                _shelfFacade.refreshChapters(_productTypeForShelf);
            }
        }

        @Override
        public void onResult() {
            if (!_statusChanged)
                new AsyncLoadProduct(_view, _productId, true).execute();
        }
    }

    /**
     * Fetches the shop product in onProcess. onResult shows the buy-full dialog when the caller
     * asked for it and otherwise runs the account check before purchase.
     */
    private class AsyncLoadProduct extends AudiotekaBaseAsyncTask {

        private String _productId;
        private boolean _withListenMoreDialog;
        private ProductTypeForSku _productTypeForSku = null;

        AsyncLoadProduct(IBaseView view, String productId, boolean withListenMoreDialog) {
            super(view, true);
            _productId = productId;
            _withListenMoreDialog = withListenMoreDialog;
        }

        @Override
        public void onProcess() throws AudiotekaException {
            _productTypeForSku = _shopFacade.getProduct(_productId);
        }

        @Override
        public void onResult() {
            if (_withListenMoreDialog) {
                PlayerFragmentPresenter.this._view.showBuyFullDialog(_productTypeForSku);
            } else {
                checkUserAccountBeforeNavigateToPurchase(_productTypeForSku);
            }
        }
    }
}
