/*
 * Shows the now-playing screen for the MirrorLink display. On activity creation it takes the
 * current book from the hosting MirrorLinkBaseActivity and makes sure the shared audiobook player
 * has that book loaded. It then wires controllers from the activity's view factory to play/pause,
 * seek and chapter-skip actions, and hands them to the activity as two navigation rows. After
 * setup, the screen changes only through Otto bus events: play, pause and finish events redraw the
 * play button, and progress events refresh the timer and chapter labels. Missing-chapter and
 * finished-sample events open a message screen instead.
 */
package pl.k2.droidoaudioteka.mirrorLink.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.IShelfFacade;
import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.bll.observer.models.PlayerEvents;
import pl.k2.droidoaudioteka.common.NavigationService;
import pl.k2.droidoaudioteka.common.helpers.DiagnosticLogger;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.mirrorLink.MirrorLinkBaseActivity;
import pl.k2.droidoaudioteka.mirrorLink.MirrorLinkViewFactory;
import pl.k2.droidoaudioteka.mirrorLink.ctrl.MirrorLinkCtrl;
import pl.k2.droidoaudioteka.mirrorLink.navigation.viewRows.PlayerNavigationRow;
import pl.k2.droidoaudioteka.models.Chapter;
import pl.k2.droidoaudioteka.models.PlayProgress;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.services.IPlayerSubService;
import pl.k2.droidoaudioteka.services.player.utils.AudiobookPlayerHelper;
import pl.k2.droidoaudioteka.ui.views.common.controls.ImageLoaderView;

public class MirrorLinkPlayerFragment extends Fragment {
    /**
     * Fetched from the application in onActivityCreated. Every playback call below goes through
     * its audiobook player.
     */
    protected volatile IPlayerSubService _playerService;
    private IShelfFacade _shelfFcd;
    private ProductTypeForShelf _book;

    private MirrorLinkCtrl _playCtrl;
    private MirrorLinkCtrl _backwardCtrl;
    private MirrorLinkCtrl _forwardCtrl;
    private MirrorLinkCtrl _nextCtrl;
    private MirrorLinkCtrl _prevCtrl;
    private TextView _timer;

    private ImageLoaderView _cover;
    private ImageView _chapterIcon;
    private ImageView _clockIcon;
    private TextView _chapterLastPlayed;
    private TextView _chapterCount;

    /**
     * A single pixel value from the activity utilities, reused both as the text size of every
     * label and as the size of the icons.
     */
    private int _displayMetrics;
    private Typeface _typeface;

    MirrorLinkViewFactory _factory;

    public MirrorLinkPlayerFragment() {
        // The shelf facade is taken at construction, so it already exists when onActivityCreated
        // needs it to prepare the player.
        _shelfFcd = BLLFactory.getInstance().getShelfFacade();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mirrorlink_player, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Lh.logJC("MirrorLinkPlayerFragment");
        // Registration happens before the early returns below, so onDestroy's unregister always
        // has a matching register. Event handlers can still fire after an aborted setup, which is
        // why they check _playCtrl for null.
        BusProvider.register(this);

        _playerService = AudiotekaApplication.getPlayerSubService();
        _book = ((MirrorLinkBaseActivity) getActivity()).getCurrentBook();

        // With no book, or with a failed prepare, the fragment keeps its inflated layout but gets
        // no controllers, views or navigation rows.
        if (_book == null) {
            return;
        }

        if (!preparePlayer()) {
            return;
        }

        // The book is reported as opened only after preparePlayer succeeded.
        BLLFactory.getInstance().getShelfKeeper().openedInPlayer(_book.getProductId());
        _factory = ((MirrorLinkBaseActivity) getActivity()).getViewFactory();
        _displayMetrics = ((MirrorLinkBaseActivity) getActivity()).getUtils().getDisplayMetricsForML();
        _typeface = ((MirrorLinkBaseActivity) getActivity()).getUtils().getMLTypeface();

        _cover = (ImageLoaderView) getActivity().findViewById(R.id.mirrorlink_cover);
        _chapterIcon = (ImageView) getActivity().findViewById(R.id.mirrorlink_chapter);
        _clockIcon = (ImageView) getActivity().findViewById(R.id.mirrorlink_clock_icon);

        _chapterLastPlayed = (TextView) getActivity().findViewById(R.id.mirrorlink_chapter_last_played);
        _chapterCount = (TextView) getActivity().findViewById(R.id.mirrorlink_chapter_count);
        _timer = (TextView) getActivity().findViewById(R.id.mirrorlink_timer);

        // Each controller comes from the activity's factory, and its click action calls exactly
        // one of the player methods below.
        _playCtrl = _factory.getPlayCtrl();
        _playCtrl.setOnClickAction(() -> playPause());
        _backwardCtrl = _factory.getBackwardCtrl();
        _backwardCtrl.setOnClickAction(() -> backward());
        _forwardCtrl = _factory.getForwardCtrl();
        _forwardCtrl.setOnClickAction(() -> forward());

        _nextCtrl = _factory.getNextCtrl();
        _nextCtrl.setOnClickAction(() -> nextChapter());
        _prevCtrl = _factory.getPrevCtrl();
        _prevCtrl.setOnClickAction(() -> prevChapter());

        // prepareView reads _book, _displayMetrics, _typeface and the views found above, so it
        // must run after all of them are set.
        prepareView();

        ((MirrorLinkBaseActivity) getActivity())
                .updateViewGroup(
                        new PlayerNavigationRow(_backwardCtrl, _playCtrl, _forwardCtrl),
                        new PlayerNavigationRow(_prevCtrl, _nextCtrl));
    }

    @Override
    public void onDestroy() {
        BusProvider.unregister(this);
        super.onDestroy();
    }

    private void prepareView() {
        // The third argument is the width, so the chapter icon is half as wide as it is tall. For
        // example, a metric of 40 gives height 40 and width 20.
        setLayoutParams(_chapterIcon,_displayMetrics,0.5*_displayMetrics);
        setLayoutParams(_clockIcon,_displayMetrics,_displayMetrics);
        setTextAppearance(_chapterLastPlayed);
        setTextAppearance(_chapterCount);
        setTextAppearance(_timer);

        _cover.loadBitmap(_book.getBigPictureLink());

        setChapterCountText();
        setProgress();
        updatePlayBtnView();
    }

    private void setTextAppearance(TextView view) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, _displayMetrics);
        view.setTypeface(_typeface);
    }

    /**
     * Changes the view's existing layout params in place. The int cast truncates, so a width of
     * 20.5 becomes 20.
     */
    private void setLayoutParams(View view, double height, double width) {
        view.getLayoutParams().height = (int) height;
        view.getLayoutParams().width = (int) width;
    }

    /**
     * Writes "/N" for the book's chapter count and " K" for the current chapter's track. If the
     * player has no current chapter, K falls back to 1. Any exception is passed to the activity
     * utilities' throwMLException instead of escaping.
     */
    private void setChapterCountText() {
        try {
            _chapterCount.setText("/" + _shelfFcd.getChapters(_book).size());
            Chapter currentChapter = _playerService.getAudiobookPlayer().getCurrentChapter();
            int chapterNo = 1;
            if (currentChapter != null) {
                chapterNo = currentChapter.getTrack();
            }
            _chapterLastPlayed.setText(" " + chapterNo);
        } catch (Exception e) {
            throwMLException(e);
        }
    }

    /**
     * Combines the stored play progress for this product id with the local chapter list into one
     * whole-book position. The activity utilities then format it for the timer.
     */
    private void setProgress() {
        int progressInWholeBook = AudiobookPlayerHelper.calculateProgressInWholeBook(
                BLLFactory.getInstance().getDataManager().getUserData().playerData().playProgress().getValue(_book.getProductId()),
                _shelfFcd.getChaptersLocal(_book));
        _timer.setText(" " + convertTime(progressInWholeBook));
    }

    private String convertTime(long timestamp) {
        return ((MirrorLinkBaseActivity) getActivity()).getUtils().convertTime(timestamp);
    }

    private void updatePlayBtnView() {
        // The state is read from the player at call time, not from the triggering event. Pause
        // visuals and text are shown while playing, play visuals otherwise.
        if (isPlaying()) {
            _playCtrl.reSetBackgrounds(R.drawable.ml_btn_pause_active, R.drawable.ml_btn_pause_inactive, true);
            _playCtrl.setText(getActivity().getString(R.string.mirrorlink_pause));
        } else {
            _playCtrl.reSetBackgrounds(R.drawable.ml_btn_play_active, R.drawable.ml_btn_play_inactive, true);
            _playCtrl.setText(getActivity().getString(R.string.mirrorlink_play));
        }
    }

    /**
     * If the helper reports the product as already loaded, the player is left untouched and true
     * is returned. Otherwise the result of prepare with the local chapters decides whether
     * onActivityCreated continues.
     */
    private boolean preparePlayer() {
        if (!AudiobookPlayerHelper.isProductAlreadyLoaded(_book)) {
            return _playerService.getAudiobookPlayer().prepare(
                    _book,
                    _shelfFcd.getChaptersLocal(_book));
        } else return true;
    }

    private boolean isPlaying() {
        return _playerService.getAudiobookPlayer().isPlaying();
    }

    /**
     * Toggles playback. Before playing, the saved progress for this book is pushed into the
     * player, so playback resumes from the stored position.
     */
    protected void playPause() {
        if (isPlaying()) {
            _playerService.getAudiobookPlayer().pause("manualPause");
        } else {
            PlayProgress progress =
                    BLLFactory.getInstance().getDataManager().getUserData().playerData().playProgress().getValue(_book.getProductId());
            DiagnosticLogger.logPlayProgress("MirrorLinkPF setPlayProgress ", progress, _book.getProductId());
            _playerService.getAudiobookPlayer().setPlayProgress(progress);
            _playerService.getAudiobookPlayer().play();
        }
    }

    protected void forward() {
        _playerService.getAudiobookPlayer().forward();
    }

    protected void backward() {
        _playerService.getAudiobookPlayer().backward();
    }

    protected void nextChapter() {
        _playerService.getAudiobookPlayer().nextChapter();
    }

    protected void prevChapter() {
        _playerService.getAudiobookPlayer().prevChapter();
    }

    private void throwMLException(Exception ex) {
        ((MirrorLinkBaseActivity) getActivity()).getUtils().throwMLException(ex);
    }

    @Subscribe
    public void onPlayerEvent(PlayerEvents.PauseEvent event) {
        Lh.logOtto("MirrorLinkPlayerFragment - on pause event");
        // _playCtrl is null when setup returned early, and isVisible skips work while the fragment
        // is hidden or detached.
        if (isVisible() && _playCtrl != null) {
            Lh.logJC("PLAYER_PAUSE");
            updatePlayBtnView();
        }
    }

    @Subscribe
    public void onPlayerEvent(PlayerEvents.PlayEvent event) {
        Lh.logOtto("MirrorLinkPlayerFragment - on play event");
        if (isVisible() && _playCtrl != null) {
            Lh.logJC("PLAYER_START");
            updatePlayBtnView();
        }
    }

    @Subscribe
    public void onPlayerEvent(PlayerEvents.MissingChapterEvent event) {
        Lh.logOtto("MirrorLinkPlayerFragment - on missing chapter event");
        // Only visibility is checked here, because this handler touches no controller and just
        // navigates.
        if (isVisible()) {
            Lh.logJC("PLAYER_CHAPTER_NOT_DOWNLOADED");
            NavigationService.navigateToMlMessageActivity(getActivity(), R.string.mirrorlink_message_no_file);
        }
    }

    @Subscribe
    public void onPlayerEvent(PlayerEvents.BookFinishedEvent event) {
        Lh.logOtto("MirrorLinkPlayerFragment - on book finished event");
        if (isVisible() && _playCtrl != null) {
            Lh.logJC("PLAYER_FINISHED");
            updatePlayBtnView();
            // Only sample books lead to the end-of-free-chapter message. Full books just get the
            // button update.
            if (_book != null && _book.isSample())
                NavigationService.navigateToMlMessageActivity(
                        getActivity(), R.string.mirrorlink_message_end_of_free_chapter);
        }
    }

    @Subscribe
    public void onPlayerEvent(PlayerEvents.PlayProgressUpdateEvent event) {
        Lh.logOtto("MirrorLinkPlayerFragment - on play progress update event");
        if (isVisible() && _playCtrl != null) {
            // The chapter label is redrawn together with the timer because it re-reads the current
            // chapter from the player.
            setProgress();
            setChapterCountText();
        }
    }
}
