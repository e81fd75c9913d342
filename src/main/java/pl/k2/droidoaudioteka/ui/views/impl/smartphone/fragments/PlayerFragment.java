/*
 * Drives the audiobook player screen on a phone. It shows the cover, which can flip to a back side
 * with a seek bar; time counters; play, buffering, seek and download buttons; chapter title, speed
 * and sleep timer; and the options menu. A PlayerFragmentPresenter pushes state in through the
 * view interface methods. This fragment sends clicks, touches, menu picks and dialog choices back
 * to the presenter. Progress data goes into two PlayAndDownloadBackgroundDrawable instances, one
 * per cover side. Calls that may come from other threads are posted to the UI thread. Several
 * boolean and id fields keep dialogs and the bottom-left button from being rebuilt or shown twice.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import butterknife.BindView;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.trackers.IAudiotekaTracker;
import pl.k2.droidoaudioteka.bll.trackers.TrackerConsts;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.common.helpers.PhoneHelper;
import pl.k2.droidoaudioteka.managers.IMainManager;
import pl.k2.droidoaudioteka.models.Chapter;
import pl.k2.droidoaudioteka.models.PlayProgress;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.models.ProductTypeForSku;
import pl.k2.droidoaudioteka.services.DownloadProgress;
import pl.k2.droidoaudioteka.ui.presenters.PlayerFragmentPresenter;
import pl.k2.droidoaudioteka.ui.views.common.DimensHelper;
import pl.k2.droidoaudioteka.ui.views.common.GraphicsHelper;
import pl.k2.droidoaudioteka.ui.views.common.IDownloadCommonView;
import pl.k2.droidoaudioteka.ui.views.common.adapters.DrawableAdapter;
import pl.k2.droidoaudioteka.ui.views.common.controls.PlayAndDownloadBackgroundDrawable;
import pl.k2.droidoaudioteka.ui.views.common.controls.SquareFrameLayout;
import pl.k2.droidoaudioteka.ui.views.common.controls.SquaredImageLoaderView;
import pl.k2.droidoaudioteka.ui.views.common.dialogs.BookmarkDialog;
import pl.k2.droidoaudioteka.ui.views.common.dialogs.IDialogBuilder;
import pl.k2.droidoaudioteka.ui.views.common.dialogs.PlayerDialogBuilder;
import pl.k2.droidoaudioteka.ui.views.common.utils.FlipAnimation;
import pl.k2.droidoaudioteka.ui.views.common.utils.FontsUtils;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.FragmentContainerActivity;
import pl.k2.droidoaudioteka.ui.views.interfaces.IDownloadToPlayCommonView;
import pl.k2.droidoaudioteka.ui.views.interfaces.IPlayerFragmentView;
import pl.k2.droidoaudioteka.ui.views.interfaces.OnRefreshListener;
import pl.k2.droidoaudioteka.utils.Converter;
import pl.k2.droidoaudioteka.utils.ScreenCompatibilityHelper;

/**
 * Player view implementation. prepareView creates the drawables and listeners that the update
 * methods rely on, so presenter calls that reach the progress or seek bar code need prepareView to
 * have run first.
 */
public class PlayerFragment
        extends BaseFragment<PlayerFragmentPresenter>
        implements IPlayerFragmentView, IDownloadCommonView, IDownloadToPlayCommonView, OnRefreshListener, View.OnClickListener {

    /**
     * Seek bar scale. The position is mapped into 0..10000, so one step is a hundredth of a
     * percent of the duration.
     */
    private static final int _PROGRESS_BAR_MAX = 10000;

    /**
     * Root layout. Its global layout listener waits until the front side has a measured height.
     */
    @BindView(R.id.ap_root_view_rl)
    ViewGroup _rootView;
    @BindView(R.id.ap_rotate_wrapper)
    ViewGroup _rotateView;
    @BindView(R.id.ap_expandCollapse_ib)
    ImageButton _rotateBtn;
    @BindView(R.id.ap_front_wrapper)
    ViewGroup _frontWrapper;
    @BindView(R.id.ap_hasEbook_iv)
    ImageView _ebookImage;
    @BindView(R.id.ap_cover_silv)
    SquaredImageLoaderView _frontCover;
    @BindView(R.id.ap_frontLeftCounter_tv)
    TextView _frontTimeListenedText;
    @BindView(R.id.ap_seekbarFront_iv)
    ImageView _frontSeekBar;
    @BindView(R.id.ap_frontRightCounter_tv)
    TextView _frontTimeRemainingText;
    @BindView(R.id.ap_backward15_ib)
    ImageButton _backward15Button;
    @BindView(R.id.ap_back_wrapper)
    ViewGroup _backWrapper;
    @BindView(R.id.ap_backCover_ll)
    SquareFrameLayout _backCover;
    @BindView(R.id.ap_seekTimeLeft_tv)
    TextView _backTimeListenedText;
    @BindView(R.id.ap_seekbarBack_sb)
    SeekBar _backSeekBar;
    @BindView(R.id.ap_seekTimeRight_tv)
    TextView _backTimeRemainingText;
    @BindView(R.id.ap_rewind_ib)
    ImageButton _backward30Button;
    @BindView(R.id.ap_playPause_ib)
    ImageButton _playPauseButton;
    @BindView(R.id.ap_buffering_ib)
    ImageButton _bufferingButton;
    @BindView(R.id.ap_forward_ib)
    ImageButton _forward30Button;
    @BindView(R.id.ap_downloadButton_iv)
    ImageView _downloadButton;
    @BindView(R.id.ap_resumeButton_iv)
    ImageView _resumeDownloadButton;
    @BindView(R.id.ap_frontSeekbarRoot_rl)
    LinearLayout _frontSeekBarView;
    @BindView(R.id.ap_preloaderInfo_tv)
    TextView _preloaderInfoText;
    @BindView(R.id.ap_downloadMBRoot_ll)
    LinearLayout _downloadedMBView;
    @BindView(R.id.ap_downloadMB_tv)
    TextView _downloadedMBText;
    @BindView(R.id.ap_playbackSpeedRoot_ll)
    LinearLayout _playbackSpeedView;
    @BindView(R.id.ap_playbackSpeed_ib)
    ImageButton _ap_playbackSpeed_ib;
    @BindView(R.id.ap_topChapter_tv)
    TextView _chapterTitleText;
    @BindView(R.id.ap_chapterPrev_ib)
    ImageButton _ap_chapterPrev_ib;
    @BindView(R.id.ap_chapterNext_ib)
    ImageButton _ap_chapterNext_ib;
    @BindView(R.id.ap_sleepTimerRoot_ll)
    LinearLayout _ap_sleepTimerRoot_ll;
    @BindView(R.id.ap_sleepTimer_ib)
    ImageButton _ap_sleepTimer_ib;
    @BindView(R.id.ap_playbackSpeed_tv)
    TextView _playbackSpeedText;
    @BindView(R.id.ap_sleepTimer_tv)
    TextView _sleepTimerText;

    /**
     * Last type passed to showLeftBottomButton. A repeated call with the same type returns early;
     * it starts null, so the first call always applies.
     */
    private IPlayerFragmentView.ButtonType lastShownButton;

    /**
     * Progress background behind the front mini seek bar. It receives the same data as the back
     * one but has no margins.
     */
    private PlayAndDownloadBackgroundDrawable _playAndDownloadBackgroundForFront;
    /**
     * Progress background behind the back SeekBar. Its margins leave room for the thumb, so the
     * drawn bar lines up with the thumb's travel.
     */
    private PlayAndDownloadBackgroundDrawable _playAndDownloadBackgroundForBack;

    /**
     * Touch listeners for the 30 s buttons. They are kept in fields so onPause can stop any
     * pending repeat.
     */
    private OnProgressShiftListener rewindListener;
    private OnProgressShiftListener forwardListener;

    private AlertDialog _snoozeDialog;
    /**
     * True while the custom sleep timer dialog is open. It stops showSnoozeDialog from opening a
     * second one, and the OK and Cancel handlers clear it.
     */
    private boolean _isSnoozeDialogShowing = false;
    /**
     * Holds the R.id of the radio button picked in the sleep timer dialog, not a number of
     * minutes. The OK handler switches on it.
     */
    private int _snoozeSelectedOption = 0;
    private AlertDialog _playbackSpeedDialog;
    /**
     * Holds the R.id of the picked speed radio button. It keeps its value between dialogs and
     * starts at 0, which matches no case.
     */
    private int _playbackSpeedSelectedOption = 0;
    private IAudiotekaTracker _audiotekaTracker;
    private IDialogBuilder _playerDialogBuilder;
    /**
     * Cover image set by loadCover. Without it restoreBackDrawable draws nothing.
     */
    private Bitmap _coverBitmap = null;
    /**
     * Set while the "no chapter" dialog is open so repeated presenter calls do not stack dialogs.
     * Each dialog callback resets it.
     */
    private boolean isShownNoChapterGoToTrackPropose = false;
    /**
     * Options menu saved in onCreateOptionsMenu. It is null until then, and initMenu and
     * menuRateSetTitle check for that.
     */
    private Menu _menu;

    /**
     * Inflates the layout with a theme chosen for the app flavour: the light AudiotekaTheme in
     * kids mode, the dark theme otherwise.
     */
    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        // Cloning the inflater with a themed context styles every inflated view by that theme,
        // whatever the activity's own theme is.
        inflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), PhoneHelper.isKids() ? R.style.AudiotekaTheme : R.style.AudiotekaDarkTheme));
        return inflater.inflate(getResourceId(), container, false);
    }

    @Override
    protected PlayerFragmentPresenter createPresenter() {
        return new PlayerFragmentPresenter();
    }

    /**
     * One-time setup after the views are bound. It styles the action bar, gets the tracker and
     * dialog builder, sizes the back side, builds the drawables and wires the listeners.
     */
    @Override
    protected void prepareView(Bundle savedInstanceState) {
        // The options menu and dark action bar are set up only when the host is
        // FragmentContainerActivity.
        if (getActivity() instanceof FragmentContainerActivity) {
            setHasOptionsMenu(true);
            getCurrentContext().getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar_background_dark)));
        }

        _audiotekaTracker = BLLFactory.getInstance().getAudiotekaTracker();
        _playerDialogBuilder = new PlayerDialogBuilder(getCurrentContext());

        // The back wrapper needs the front's height, which is known only after layout. The
        // listener copies it once the height is above 0, removes itself so it runs once, and then
        // redraws the back cover now that the front cover has a size.
        _rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Lh.logBK("listener " + _frontWrapper.getLayoutParams().height);
                if (_frontWrapper.getMeasuredHeight() > 0) {
                    _backWrapper.getLayoutParams().height = _frontWrapper.getMeasuredHeight();
                    _rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    restoreBackDrawable();
                }
            }
        });

        // initializeUI must run before the presenter or any click can call redrawProgressBars or
        // setProgressBarsData on a drawable. The first would fail on a null drawable; the second
        // would silently skip it.
        initializeUI();
        setListeners();
    }

    /**
     * Wires every button to this fragment's onClick, the seek bar to the presenter's listener, and
     * the 30 s buttons to repeating touch listeners.
     */
    private void setListeners() {
        _rotateBtn.setOnClickListener(this);
        _backSeekBar.setOnSeekBarChangeListener(_presenter.getSeekBarChangeStatusListener());
        _playPauseButton.setOnClickListener(this);
        _downloadButton.setOnClickListener(this);
        _backward15Button.setOnClickListener(this);
        _resumeDownloadButton.setOnClickListener(this);
        _ebookImage.setOnClickListener(this);
        _playbackSpeedView.setOnClickListener(this);
        _ap_playbackSpeed_ib.setOnClickListener(this);
        _ap_chapterPrev_ib.setOnClickListener(this);
        _ap_chapterNext_ib.setOnClickListener(this);
        _ap_sleepTimerRoot_ll.setOnClickListener(this);
        _ap_sleepTimer_ib.setOnClickListener(this);

        // Kept so the lambdas can reach the presenter through the fragment instance.
        final PlayerFragment fragment = this;

        // Each tap runs the step once. Holding repeats it, see OnProgressShiftListener.
        rewindListener = new OnProgressShiftListener(()->{
                    fragment._presenter.rewindClicked();
                });
        forwardListener = new OnProgressShiftListener(()->{
                    fragment._presenter.forwardClicked();
                });

        // These two use touch listeners instead of click listeners, so they bypass onClick and its
        // dataLoaded check.
        _backward30Button.setOnTouchListener(rewindListener);
        _forward30Button.setOnTouchListener(forwardListener);
    }

    /**
     * Applies preferences and device checks, then builds the seek bar drawables.
     */
    private void initializeUI() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getCurrentContext());
        // When the boolean preference PREF_OLD_PLAYER is true, the speed control is hidden.
        // INVISIBLE keeps its space so the layout does not shift.
        if (sharedPreferences.getBoolean("PREF_OLD_PLAYER", false)) {
            _playbackSpeedView.setVisibility(View.INVISIBLE);
        }


        preparePlayAndDownloadBackground();

        // Cover flipping is turned off on a tablet in landscape, and turned on in every other
        // case.
        if (PhoneHelper.isTablet() && PhoneHelper.isInLandscapeMode()) {
            _rotateBtn.setEnabled(false);
        } else {
            _rotateBtn.setEnabled(true);
        }
    }

    /**
     * Rebuilds menu visibility each time the screen returns, since the product or its rating may
     * have changed.
     */
    @Override
    public void onResume() {
        super.onResume();
        initMenu();
    }

    /**
     * Cancels pending repeat steps. Otherwise a button held while the fragment pauses would keep
     * seeking, because no ACTION_UP reaches it.
     */
    @Override
    public void onPause() {
        super.onPause();
        rewindListener.interrupt();
        forwardListener.interrupt();
    }

    @Override
    public IDialogBuilder getDialogBuilder() {
        return _playerDialogBuilder;
    }

    /**
     * Refreshes item visibility from the current product every time the menu is about to be shown.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        initMenu();
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Inflates the player menu and keeps it for initMenu. The search item is hidden whenever the
     * inflated menu contains it.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.player_menu, menu);
        _menu = menu;
        MenuItem search = _menu.findItem(R.id.actionbar_menu_search);
        if (search != null) {
            search.setVisible(false);
        }

        // In kids mode details, chapters and buy are hidden and refresh is shown, and the base
        // class also gets the menu. initMenu can later change some of these items, and it hides
        // details again when there is no product.
        if (PhoneHelper.isKids()) {
            _menu.findItem(R.id.menu_player_view_details).setVisible(false);
            _menu.findItem(R.id.menu_player_chapters).setVisible(false);
            _menu.findItem(R.id.menu_player_buy).setVisible(false);

            _menu.findItem(R.id.menu_player_refresh).setVisible(true);
            super.onCreateOptionsMenu(menu, inflater);
        }
    }

    /**
     * Switches the toggle to pause. The drawable id is stored as the tag so the current state can
     * be read back from the view, and the content description is updated for accessibility.
     */
    @Override
    public void showPauseButton() {
        Lh.logXXX("showPauseButton");
        _playPauseButton.setImageResource(R.drawable.selector_player_pause);
        _playPauseButton.setTag(R.drawable.selector_player_pause);
        _playPauseButton.setEnabled(true);
        _playPauseButton.setClickable(true);
        _playPauseButton.setContentDescription(getResources().getString(R.string.player_pause_button_description));
    }

    /**
     * Switches the toggle to play, with the matching tag and accessibility text.
     */
    @Override
    public void showPlayButton() {
        Lh.logXXX("showPlayButton");
        _playPauseButton.setImageResource(R.drawable.selector_player_play);
        _playPauseButton.setTag(R.drawable.selector_player_play);
        _playPauseButton.setEnabled(true);
        _playPauseButton.setContentDescription(getResources().getString(R.string.player_play_button_description));
    }

    /**
     * Shows or hides the spinning buffering icon in place of play/pause. It may be called off the
     * UI thread, so the view changes are posted.
     */
    @Override
    public void showBuffering(final boolean visible) {
        Lh.logPlayer("Show buffering " + visible);
        // Skips the request when the button already shows what is asked. This check reads
        // visibility on the calling thread, before the post.
        if (_bufferingButton.getVisibility() == View.VISIBLE && visible) return;
        if (_bufferingButton.getVisibility() == View.GONE && !visible) return;

        final PlayerFragment fragment = this;
        getCurrentContext().runOnUiThread(()-> {
                        // The posted code runs later, so the bound view may have been cleared by
                        // then. In that case it does nothing.
                        if(fragment._bufferingButton == null) {
                            return;
                        }
                        if (visible) {
                            fragment._bufferingButton.setImageResource(R.drawable.ic_player_loading);
                            ScreenCompatibilityHelper.startRotateAnimation(_bufferingButton, getCurrentContext());
                            fragment._bufferingButton.setVisibility(View.VISIBLE);
                            fragment._playPauseButton.setVisibility(View.INVISIBLE);
                        } else {
                            ScreenCompatibilityHelper.stopAnimation(fragment._bufferingButton);
                            fragment._bufferingButton.setVisibility(View.GONE);
                            fragment._playPauseButton.setVisibility(View.VISIBLE);
                        }
                    });
    }

    /**
     * Writes listened and remaining time to both cover sides. For example, duration 3600000 and
     * position 600000 give remaining 3000000, shown with a leading "-". Each text also gets a
     * spoken description.
     */
    @Override
    public void updateTimeCounters(long position, long duration) {
        long timeRemaining = duration - position;
        String remaining = Converter.timeTicsToString(timeRemaining);
        String time = getResources().getString(R.string.player_remaining_time_description) + Converter.timeMillisToHoursMinutesSecondsString(timeRemaining);
        _backTimeRemainingText.setText("-" + remaining);
        _backTimeRemainingText.setContentDescription(time);
        _frontTimeRemainingText.setText("-" + remaining);
        _frontTimeRemainingText.setContentDescription(time);

        remaining = Converter.timeTicsToString(position);
        time = getResources().getString(R.string.player_listened_time_description) + Converter.timeMillisToHoursMinutesSecondsString(position);
        _backTimeListenedText.setText(remaining);
        _backTimeListenedText.setContentDescription(time);
        _frontTimeListenedText.setText(remaining);
        _frontTimeListenedText.setContentDescription(time);
    }

    /**
     * Moves the back SeekBar to the playback position on the 0..10000 scale, scaled by
     * lastPercentage.
     */
    @Override
    public void updateSeekBars(long position, long duration, float lastPercentage) {
        long progress;
        // The listener is detached while setProgress runs. Otherwise the presenter would treat
        // this change from code as a user seek.
        _backSeekBar.setOnSeekBarChangeListener(null);
        // A zero duration would divide by zero, so the bar goes to 0 instead.
        if (duration == 0) {
            _backSeekBar.setProgress(0);
        } else {
            // Integer math: position 30000 of duration 120000 gives 2500. With lastPercentage 0.5
            // the bar is set to 1250.
            progress = (position * _PROGRESS_BAR_MAX) / duration;
            float d = progress * lastPercentage;
            _backSeekBar.setProgress((int) d);
        }
        _backSeekBar.setOnSeekBarChangeListener(_presenter.getSeekBarChangeStatusListener());
        // Both bars are invalidated so their custom backgrounds redraw with the data set
        // elsewhere.
        _backSeekBar.invalidate();
        _frontSeekBar.invalidate();
    }

    /**
     * Shows the sleep timer countdown, or the plain label when the timer is off. It returns early
     * if the fragment is not attached, since getString needs resources.
     */
    @Override
    public void showSnoozeTimeLeft(final long timeLeft) {
        if (!isAdded()) return;

        // Zero or negative means no timer: the label and its description go back to their
        // defaults.
        if (timeLeft <= 0) {
            _sleepTimerText.setText(getString(R.string.player_snooze_label));
            _sleepTimerText.setContentDescription(getString(R.string.player_snooze_button_description));
        } else {
            _sleepTimerText.setText(Converter.timeTicsToString(timeLeft));
            String time = getString(R.string.player_snooze_set_description) + Converter.timeMillisToHoursMinutesSecondsString(timeLeft);
            _sleepTimerText.setContentDescription(time);
        }
    }

    /**
     * Updates the speed label and its spoken description. The description drops a zero fraction:
     * 2.0 gives "2", 1.25 stays "1.25".
     */
    @Override
    public void updatePlaybackSpeedInfo(float speed) {
        String displayValue = speed + "";
        int i = (int) speed;
        if (speed - i == 0) displayValue = i + "";
        // These literals are exact in binary floating point, so == matches speeds set as 0.75f,
        // 1.25f and so on. A speed not in the list leaves the label unchanged, but the description
        // still gets the new value.
        if (speed == 0.75) {
            _playbackSpeedText.setText(R.string.dialog_playback_speed_0_75);
        } else if (speed == 1) {
            _playbackSpeedText.setText(R.string.dialog_playback_speed_1);
        } else if (speed == 1.25) {
            _playbackSpeedText.setText(R.string.dialog_playback_speed_1_25);
        } else if (speed == 1.5) {
            _playbackSpeedText.setText(R.string.dialog_playback_speed_1_5);
        } else if (speed == 2) {
            _playbackSpeedText.setText(R.string.dialog_playback_speed_2);
        } else if (speed == 2.5) {
            _playbackSpeedText.setText(R.string.dialog_playback_speed_2_5);
        }
        _playbackSpeedText.setContentDescription(getResources().getString(R.string.player_playback_speed_description) + " " + displayValue + " " + getResources().getString(R.string.player_times_description));
    }

    /**
     * Redraws both progress backgrounds without changing their data. It relies on
     * preparePlayAndDownloadBackground having created them.
     */
    @Override
    public void redrawProgressBars() {
        _playAndDownloadBackgroundForBack.invalidateSelf();
        _playAndDownloadBackgroundForFront.invalidateSelf();
    }

    /**
     * Sends chapter, download and play progress to both cover sides. It is posted to the UI thread
     * because drawables must be changed there.
     */
    @Override
    public void setProgressBarsData(final ArrayList<Chapter> chapters, final DownloadProgress downloadProgress, final PlayProgress playProgress, final int currentChapter, final float globalProgress) {
        Lh.logXXX("updateProgressBars");
        final PlayerFragment fragment = this;
        getCurrentContext().runOnUiThread(()-> {
                        fragment.setProgressBarsData(_playAndDownloadBackgroundForBack, chapters, downloadProgress, playProgress, currentChapter, globalProgress);
                        fragment.setProgressBarsData(_playAndDownloadBackgroundForFront, chapters, downloadProgress, playProgress, currentChapter, globalProgress);
                    });
    }

    /**
     * Applies one data set to one background. A null background, before the drawables are built,
     * is skipped. setScale receives the global progress value.
     */
    private void setProgressBarsData(PlayAndDownloadBackgroundDrawable background, ArrayList<Chapter> chapters, DownloadProgress downloadProgress, PlayProgress playProgress, int currentChapter, float globalProgress) {
        if (background != null) {
            background.setData(chapters, downloadProgress, currentChapter);
            background.setScale(globalProgress);
            background.setPlayProgress(playProgress);
        }
    }

    /**
     * Loads the cover into the front image. When the bitmap arrives it is stored and used to build
     * the mirrored back cover.
     */
    @Override
    public void loadCover(final String url, final IMainManager imageLoader) {

        if (_frontCover != null) {

            final PlayerFragment fragment = this;
            _frontCover.loadBitmap(url, (imageUri, view, loadedImage)-> {
                            fragment._coverBitmap = loadedImage;
                            // This redraw and the one in the layout listener can happen in either
                            // order. Whichever runs second has both the bitmap and the measured
                            // size.
                            fragment.restoreBackDrawable();
                        });
        }
    }

    /**
     * Starts the 3D flip between front and back. The direction depends on which side is visible
     * now.
     */
    @Override
    public void flipCover() {
        final View rotator = _rotateView;
        final ViewGroup front = _frontWrapper;
        final ViewGroup back = _backWrapper;
        FlipAnimation flipAnim = new FlipAnimation(front, back);
        // When the front is visible the flip goes front to back, and only that direction is
        // tracked. The reverse flip uses FlipAnimation.reverse.
        boolean front2back = isFrontVisible();
        if (front2back) {
            _audiotekaTracker.trackPlayerButtonClicked(TrackerConsts.PlayerEventAction.CoverFlip);
        }
        if (!front2back) {
            flipAnim.reverse();
        }
        rotator.startAnimation(flipAnim);
    }

    /**
     * Asks before downloading over a mobile network. The negative Runnable is wrapped as a click
     * listener so the dialog builder can call it.
     */
    @Override
    public void showGSMDownloadConfirm(View.OnClickListener positiveAction, Runnable negativeAction) {
        getDialogBuilder().showOkCancelDialog(
                getString(R.string.product_details_download_gsm_title),
                getString(R.string.product_details_download_gsm_message),
                getString(R.string.product_details_download_gsm_ok),
                getString(R.string.product_details_download_gsm_cancel),
                positiveAction, Converter.clickFromRunnable(negativeAction));
    }


    /**
     * Tells the user the current chapter is not available and offers to go to it. The flag keeps
     * only one such dialog open at a time.
     */
    @Override
    public void showNoChapterGoToTrackPropose(int currentChapter, final View.OnClickListener yesClicked) {
        if (isShownNoChapterGoToTrackPropose) return;

        // In kids mode there is just an OK message. Closing it clears the flag and stops autoplay;
        // no navigation is offered.
        if (PhoneHelper.isKids()) {
            final PlayerFragment fragment = this;
            getDialogBuilder().showOkMessage(R.string.product_details_download_gsm_message_kids, (view -> {
                                        fragment.isShownNoChapterGoToTrackPropose = false;
                                        fragment._presenter.stopAutoplay();
                                    }));
            isShownNoChapterGoToTrackPropose = true;
        } else {
            final PlayerFragment fragment = this;
            // The message shows the chapter as one-based: currentChapter 0 is shown as "1". Yes
            // runs the caller's action and clears the flag; No clears it and stops autoplay.
            getDialogBuilder().showOkCancelDialog(null
                    , String.format(getString(R.string.player_no_chapter_message), (currentChapter + 1) + "")
                    , null, null, (view -> {
                                yesClicked.onClick(view);
                                fragment.isShownNoChapterGoToTrackPropose = false;
                            }), (view -> {
                                fragment.isShownNoChapterGoToTrackPropose = false;
                                fragment._presenter.stopAutoplay();
                            }));
            isShownNoChapterGoToTrackPropose = true;
        }
    }

    /**
     * If a sleep timer is running, offers to turn it off. Otherwise builds a custom dialog with
     * duration options that fit in the remaining playback time.
     */
    @Override
    public void showSnoozeDialog(int snoozeTimeLeft) {
        // The flag is set at once so a second call made while the dialog is being built also
        // returns.
        if (_isSnoozeDialogShowing) return;
        _isSnoozeDialogShowing = true;

        // Turn-off branch. The flag is cleared straight away, so the guard covers only the custom
        // dialog. Confirming sends -1, which the cancel button below also uses to clear the timer.
        if (snoozeTimeLeft != 0) {
            _isSnoozeDialogShowing = false;
            final PlayerFragment fragment = this;
            getDialogBuilder().showOkCancelDialog(
                    getString(R.string.dialog_snooze_off_button_title)
                    , getString(R.string.dialog_snooze_off_button_message)
                    , getString(R.string.dialog_snooze_off_button_ok)
                    , getString(R.string.dialog_snooze_off_button_cancel)
                    , (view1 -> {
                                fragment._audiotekaTracker.trackSystem(TrackerConsts.SystemEventAction.SleepFinish, "manual");
                                fragment._presenter.setSnoozeTime(-1);
                            }));
            return;
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(getCurrentContext());
        LayoutInflater inflater = LayoutInflater.from(getCurrentContext());
        View layout = inflater.inflate(R.layout.dialog_snooze, null);
        // Returns with no dialog if inflation yields nothing. The flag stays set in that case.
        if (layout == null) return;

        final TextView title_tv = layout.findViewById(R.id.ds_title_tv);
        title_tv.setText(R.string.dialog_snooze_title);
        final RadioGroup group = layout.findViewById(R.id.ds_radioGroup1);

        // The remaining time is divided by 1000 and compared against thresholds in seconds that
        // match the option values passed to setSnoozeTime: 300 is 5 minutes, up to 3600 for 60.
        long leftTime = _presenter.getLeftPlayerTime();
        leftTime = leftTime / 1000;
        Lh.logBK(leftTime + " ");

        // Under 300 no minute option fits, so end of chapter is pre-checked. For example, 1000 s
        // left shows 5, 10 and 15 minutes and hides 20, 30, 45 and 60.
        if (leftTime < 300) {
            group.findViewById(R.id.ds_radio_5m).setVisibility(View.GONE);
            group.check(R.id.ds_radio_end_of_chapter);
        } else {
            group.findViewById(R.id.ds_radio_5m).setVisibility(View.VISIBLE);
        }

        if (leftTime < 600) {
            group.findViewById(R.id.ds_radio_10m).setVisibility(View.GONE);
        } else {
            group.findViewById(R.id.ds_radio_10m).setVisibility(View.VISIBLE);
        }

        if (leftTime < 900) {
            group.findViewById(R.id.ds_radio_15m).setVisibility(View.GONE);
        } else {
            group.findViewById(R.id.ds_radio_15m).setVisibility(View.VISIBLE);
        }

        if (leftTime < 1200) {
            group.findViewById(R.id.ds_radio_20m).setVisibility(View.GONE);
        } else {
            group.findViewById(R.id.ds_radio_20m).setVisibility(View.VISIBLE);
        }

        if (leftTime < 1800) {
            group.findViewById(R.id.ds_radio_30m).setVisibility(View.GONE);
        } else {
            group.findViewById(R.id.ds_radio_30m).setVisibility(View.VISIBLE);
        }

        if (leftTime < 2700) {
            group.findViewById(R.id.ds_radio_45m).setVisibility(View.GONE);
        } else {
            group.findViewById(R.id.ds_radio_45m).setVisibility(View.VISIBLE);
        }

        if (leftTime < 3600) {
            group.findViewById(R.id.ds_radio_60m).setVisibility(View.GONE);
        } else {
            group.findViewById(R.id.ds_radio_60m).setVisibility(View.VISIBLE);
        }

        // The "end of next chapter" option appears only when the presenter reports a next chapter.
        if (!_presenter.hasNextChapter()) {
            group.findViewById(R.id.ds_radio_end_of_next_chapter).setVisibility(View.GONE);
        } else {
            group.findViewById(R.id.ds_radio_end_of_next_chapter).setVisibility(View.VISIBLE);
        }

        RadioButton option1 = layout.findViewById(R.id.ds_radio_end_of_chapter);
        RadioButton option2 = layout.findViewById(R.id.ds_radio_end_of_next_chapter);

        // Chapter options are labelled with an approximate number of minutes from the presenter's
        // chapter end times.
        option1.setText(getString(R.string.dialog_snooze_end_of_chapter) + " ~" + Converter.timeMillisToMinutes(_presenter.getTimeToEndOfChapter()));
        option2.setText(getString(R.string.dialog_snooze_end_of_next_chapter) + " ~" + Converter.timeMillisToMinutes(_presenter.getTimeToEndOfNextChapter()));

        FontsUtils.setRadioTypeface(getCurrentContext(), group);
        final PlayerFragment fragment = this;
        // Stores the picked id. The OK handler reads this field rather than the group, so it must
        // be kept in step with the pre-checked option.
        group.setOnCheckedChangeListener((group1, checkedId) -> fragment._snoozeSelectedOption = group1.findViewById(checkedId).getId());

        final Button ok_cfb = layout.findViewById(R.id.ds_ok_cfb);
        ok_cfb.setText(R.string.dialog_snooze_button_ok);
        // Sets the chosen duration in seconds, or one of the chapter-end modes, then closes the
        // dialog and resumes playback. An id that matches no case only closes and resumes.
        ok_cfb.setOnClickListener(view1 -> {
                    switch (fragment._snoozeSelectedOption) {
                        case R.id.ds_radio_5m:
                            fragment._presenter.setSnoozeTime(5 * 60);
                            break;
                        case R.id.ds_radio_10m:
                            fragment._presenter.setSnoozeTime(10 * 60);
                            break;
                        case R.id.ds_radio_15m:
                            fragment._presenter.setSnoozeTime(15 * 60);
                            break;
                        case R.id.ds_radio_20m:
                            fragment._presenter.setSnoozeTime(20 * 60);
                            break;
                        case R.id.ds_radio_30m:
                            fragment._presenter.setSnoozeTime(30 * 60);
                            break;
                        case R.id.ds_radio_45m:
                            fragment._presenter.setSnoozeTime(45 * 60);
                            break;
                        case R.id.ds_radio_60m:
                            fragment._presenter.setSnoozeTime(60 * 60);
                            break;
                        case R.id.ds_radio_end_of_chapter:
                            fragment._presenter.setSnoozeTimeToEndOfChapter();
                            break;
                        case R.id.ds_radio_end_of_next_chapter:
                            fragment._presenter.setSnoozeTimeToEndOfNextChapter();
                            break;
                    }
                    fragment._isSnoozeDialogShowing = false;
                    fragment._snoozeDialog.dismiss();
                    fragment._presenter.playFromNavigation();
                }
        );

        final Button cancel_cfb = layout.findViewById(R.id.ds_cancel_cfb);
        cancel_cfb.setText(R.string.dialog_snooze_button_cancel);
        // Cancel also sends -1, so closing without a choice leaves no timer set.
        cancel_cfb.setOnClickListener(view1 -> {
                            fragment._isSnoozeDialogShowing = false;
                            fragment._presenter.setSnoozeTime(-1);
                            fragment._snoozeDialog.dismiss();
                        }
        );
        builder.setView(layout);
        _snoozeDialog = builder.create();
        // Not cancelable, so the dialog can only be closed by OK or Cancel, both of which clear
        // the flag.
        _snoozeDialog.setCancelable(false);
        // matches the option pre-checked above
        _snoozeSelectedOption = leftTime < 300 ? R.id.ds_radio_end_of_chapter : R.id.ds_radio_5m;
        // A failure to show is caught and printed, and then the open is not tracked.
        try {
            _snoozeDialog.show();
            _audiotekaTracker.trackPlayerButtonClicked(TrackerConsts.PlayerEventAction.Snooze);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the speed picker with the current speed pre-checked. OK applies the picked speed and
     * updates the label right away, without waiting for the presenter.
     */
    public void showPlaybackSpeedDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getCurrentContext());
        LayoutInflater inflater = LayoutInflater.from(getCurrentContext());
        View layout = inflater.inflate(R.layout.dialog_playback_speed, null);
        if (layout == null) return;

        final TextView title_tv = layout.findViewById(R.id.dps_title_tv);
        title_tv.setText(R.string.dialog_playback_speed_title);
        final RadioGroup group = layout.findViewById(R.id.dps_radioGroup1);

        float playbackSpeed = _presenter.getCurrentPlaybackSpeed();
        // If the current speed matches none of the six values, nothing is checked and the selected
        // id keeps its earlier value.
        if (playbackSpeed == 0.75) {
            group.check(R.id.dps_radio_0_75x);
            _playbackSpeedSelectedOption = R.id.dps_radio_0_75x;
        } else if (playbackSpeed == 1) {
            group.check(R.id.dps_radio_1x);
            _playbackSpeedSelectedOption = R.id.dps_radio_1x;
        } else if (playbackSpeed == 1.25) {
            group.check(R.id.dps_radio_1_25x);
            _playbackSpeedSelectedOption = R.id.dps_radio_1_25x;
        } else if (playbackSpeed == 1.5) {
            group.check(R.id.dps_radio_1_5x);
            _playbackSpeedSelectedOption = R.id.dps_radio_1_5x;
        } else if (playbackSpeed == 2) {
            group.check(R.id.dps_radio_2x);
            _playbackSpeedSelectedOption = R.id.dps_radio_2x;
        } else if (playbackSpeed == 2.5) {
            group.check(R.id.dps_radio_2_5x);
            _playbackSpeedSelectedOption = R.id.dps_radio_2_5x;
        }

        FontsUtils.setRadioTypeface(getCurrentContext(), group);
        final PlayerFragment fragment = this;
        group.setOnCheckedChangeListener((group1, checkedId) -> fragment._playbackSpeedSelectedOption = group1.findViewById(checkedId).getId());

        final Button ok_cfb = layout.findViewById(R.id.dps_ok_cfb);
        ok_cfb.setText(R.string.dialog_playback_speed_ok);
        // Each case sends the speed to the presenter and updates the label with the same value. An
        // id matching no case only closes the dialog.
        ok_cfb.setOnClickListener(view1 -> {
                    switch (fragment._playbackSpeedSelectedOption) {
                        case R.id.dps_radio_0_75x:
                            fragment._presenter.setPlaybackSpeed(0.75f);
                            fragment.updatePlaybackSpeedInfo(0.75f);
                            break;
                        case R.id.dps_radio_1x:
                            fragment._presenter.setPlaybackSpeed(1.0f);
                            fragment.updatePlaybackSpeedInfo(1.0f);
                            break;
                        case R.id.dps_radio_1_25x:
                            fragment._presenter.setPlaybackSpeed(1.25f);
                            fragment.updatePlaybackSpeedInfo(1.25f);
                            break;
                        case R.id.dps_radio_1_5x:
                            fragment._presenter.setPlaybackSpeed(1.5f);
                            fragment.updatePlaybackSpeedInfo(1.5f);
                            break;
                        case R.id.dps_radio_2x:
                            fragment._presenter.setPlaybackSpeed(2f);
                            fragment.updatePlaybackSpeedInfo(2f);
                            break;
                        case R.id.dps_radio_2_5x:
                            fragment._presenter.setPlaybackSpeed(2.5f);
                            fragment.updatePlaybackSpeedInfo(2.5f);
                            break;
                    }
                    fragment._playbackSpeedDialog.dismiss();
                }
        );

        final Button cancel_cfb = layout.findViewById(R.id.dps_cancel_cfb);
        cancel_cfb.setText(R.string.dialog_playback_speed_cancel);
        cancel_cfb.setOnClickListener(view1 ->
                {
                    fragment._playbackSpeedDialog.dismiss();
                }
        );
        builder.setView(layout);
        _playbackSpeedDialog = builder.create();
        // Not cancelable, so only OK or Cancel closes it. Cancel leaves the speed unchanged.
        _playbackSpeedDialog.setCancelable(false);
        try {
            _playbackSpeedDialog.show();
            _audiotekaTracker.trackPlayerButtonClicked(TrackerConsts.PlayerEventAction.PlaybackSpeed);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the bookmark dialog and passes the created bookmark to the presenter.
     */
    @Override
    public void showSaveBookmarkDialog() {
        final BookmarkDialog dialog = new BookmarkDialog(getCurrentContext());
        final PlayerFragment fragment = this;
        dialog.setOnAddEditBookmarkListener(bookmark -> fragment._presenter.addBookmark(bookmark));
        dialog.show();
    }

    /**
     * Offers to rate a finished audiobook. Only the positive action is given, and it goes to
     * rateClicked.
     */
    @Override
    public void showRateDialog() {
        final PlayerFragment fragment = this;
        getDialogBuilder().showOkCancelDialog(getString(R.string.player_end_audiobook)
                , getString(R.string.player_rate_audiobook)
                , null, null, (view1 ->
                            fragment._presenter.rateClicked())
        );
    }

    /**
     * Delegates to the host context's dismissDialog.
     */
    @Override
    public void dismissDialog() {
        getCurrentContext().dismissDialog();
    }

    /**
     * Sets the chapter title and a spoken description prefixed with the chapter label.
     */
    @Override
    public void showInfoChapter(String chapterTitle) {
        _chapterTitleText.setText(chapterTitle);
        _chapterTitleText.setContentDescription(getResources().getString(R.string.player_chapter_description) + " " + chapterTitle);
    }

    /**
     * Offers to buy the full product after a sample ends. The SKU is passed on so the presenter
     * can check the account before the purchase screen.
     */
    @Override
    public void showBuyFullDialog(ProductTypeForSku sku) {
        final PlayerFragment fragment = this;
        getDialogBuilder().showOkCancelDialog(
                getString(R.string.player_dialog_listened_buy_full_content_title)
                , getString(R.string.player_dialog_listened_buy_full_content)
                , null, null, (view1 ->
                            fragment._presenter.checkUserAccountBeforeNavigateToPurchase(sku))
        );
    }

    /**
     * Sets menu visibility from the product on the shelf. It does nothing until
     * onCreateOptionsMenu has stored the menu. It also shows or hides the ebook icon on the cover.
     */
    @Override
    public void initMenu() {
        try {
            if (_menu != null) {
                final ProductTypeForShelf productTypeForShelf = _presenter.getProductTypeForShelf();
                // With no product yet, items that need one are hidden. Buy, chapters, share and
                // delete keep their earlier state.
                if (productTypeForShelf == null) {
                    _menu.findItem(R.id.menu_player_rate).setVisible(false);
                    _menu.findItem(R.id.menu_player_view_details).setVisible(false);
                    _menu.findItem(R.id.menu_player_add_bookmark).setVisible(false);
                    _menu.findItem(R.id.menu_player_bookmarks).setVisible(false);
                    _menu.findItem(R.id.menu_player_reader).setVisible(false);
                } else {
                    // Samples show buy and delete; owned products show bookmarks and rating.
                    // Chapters, details and share are shown for both.
                    _menu.findItem(R.id.menu_player_buy).setVisible(productTypeForShelf.isSample());
                    _menu.findItem(R.id.menu_player_chapters).setVisible(true);
                    _menu.findItem(R.id.menu_player_add_bookmark).setVisible(!productTypeForShelf.isSample());
                    _menu.findItem(R.id.menu_player_bookmarks).setVisible(!productTypeForShelf.isSample());
                    _menu.findItem(R.id.menu_player_view_details).setVisible(true);
                    _menu.findItem(R.id.menu_player_share).setVisible(true);
                    _menu.findItem(R.id.menu_player_delete_from_shelf).setVisible(productTypeForShelf.isSample());
                    _menu.findItem(R.id.menu_player_rate).setVisible(!productTypeForShelf.isSample());
                    // The rate item's title shows whether the user already left an opinion, so
                    // this is checked only when the item is visible.
                    if (!productTypeForShelf.isSample()) {
                        boolean hasUserOpinion = _presenter.hasUserOpinion();
                        menuRateSetTitle(hasUserOpinion);
                    }
                    _menu.findItem(R.id.menu_player_reader).setVisible(productTypeForShelf.hasEbook());
                    if (productTypeForShelf.hasEbook()) {
                        _ebookImage.setVisibility(View.VISIBLE);
                    } else {
                        _ebookImage.setVisibility(View.GONE);
                    }
                }
            }

        } catch (Exception ex) {
        }
    }

    /**
     * Asks before cancelling a running download. Only the positive action is handled.
     */
    @Override
    public void showAbortDownloadConfirm(View.OnClickListener positiveAction) {
        getDialogBuilder().showOkCancelDialog(
                getString(R.string.player_download_abourt_title),
                getString(R.string.player_download_abourt_msg),
                getString(R.string.player_download_abourt_yes),
                getString(R.string.player_download_abourt_no),
                positiveAction);
    }

    /**
     * Sets the rate item title to "rated" or "rate". It does nothing without a menu.
     */
    private void menuRateSetTitle(boolean isRated) {
        if (_menu != null) {
            final MenuItem rateMenu = _menu.findItem(R.id.menu_player_rate);
            if (isRated) {
                rateMenu.setTitle(R.string.menu_product_rated);
            } else {
                rateMenu.setTitle(R.string.menu_product_rate);
            }
        }
    }

    /**
     * Sets up the back SeekBar and the two drawn backgrounds that show play and download progress.
     */
    private void preparePlayAndDownloadBackground() {
        final Resources res = getResources();
        // Scales the thumb image to the configured height. Its size sets the margins below.
        Bitmap handler = GraphicsHelper.createScalledBitmapForHeight(R.drawable.ic_player_seek_thumb, getCurrentContext(), DimensHelper.PlayerBackProgressBarHandlerHeight(getCurrentContext()));
        int progressHeight = DimensHelper.PlayerProgressBarHeight(getCurrentContext());
        // The SeekBar's own progress drawable is replaced and the max set to 10000. The background
        // drawables draw the visible bar.
        _backSeekBar.setProgressDrawable(new DrawableAdapter());
        _backSeekBar.setThumb(getResources().getDrawable(R.drawable.selector_btn_player_thumb));
        _backSeekBar.setThumbOffset(0);
        _backSeekBar.setEnabled(true);
        _backSeekBar.setMax(_PROGRESS_BAR_MAX);

        _playAndDownloadBackgroundForFront = new PlayAndDownloadBackgroundDrawable();
        _playAndDownloadBackgroundForFront.setPlayerColors(res);

        _playAndDownloadBackgroundForBack = new PlayAndDownloadBackgroundDrawable();
        _playAndDownloadBackgroundForBack.setPlayerColors(res);
        // Margins inset the bar by half the thumb plus padding on each side, and center it
        // vertically. For example, a 40x40 thumb, an 8 px bar and no padding give margins 20, 16,
        // 20, 16.
        _playAndDownloadBackgroundForBack.setMargins(handler.getWidth() / 2 + _backSeekBar.getPaddingLeft()
                , (handler.getHeight() - progressHeight) / 2
                , handler.getWidth() / 2 + _backSeekBar.getPaddingRight()
                , (handler.getHeight() - progressHeight) / 2);

        ScreenCompatibilityHelper.setBackgroundWithCompatibility(_playAndDownloadBackgroundForFront, _frontSeekBar);
        ScreenCompatibilityHelper.setBackgroundWithCompatibility(_playAndDownloadBackgroundForBack, _backSeekBar);
    }

    /**
     * Builds the back side as a mirrored, slightly darkened cover. It does nothing until the cover
     * bitmap has loaded.
     */
    private void restoreBackDrawable() {

        if (_coverBitmap != null) {
            Lh.logBK("restoreBackground " + _frontCover.getLayoutParams().width + " " + _frontCover.getMeasuredHeight());
            final Bitmap reversed = GraphicsHelper.flip(_coverBitmap);
            final Paint paint = new Paint();
            final Rect src = new Rect(0, 0, reversed.getWidth(), reversed.getHeight());
            // The target size is the front cover's measured size. Before layout this is 0 by 0 and
            // nothing shows, which is why the layout listener calls this again.
            final Rect dest = new Rect(0, 0, _frontCover.getMeasuredWidth(), _frontCover.getMeasuredHeight());
            final Bitmap src2 = Bitmap.createBitmap(reversed);
            final Canvas canvas2 = new Canvas(src2);
            paint.setColor(Color.BLACK);
            // Alpha 25 of 255 gives a faint black shade over src2.
            paint.setAlpha(25);
            canvas2.drawRect(dest, paint);

            // The adapter's draw scales src2 from its full size into the front cover's size on
            // every draw.
            _backCover.setBackgroundDrawable(new DrawableAdapter() {

                @Override
                public void draw(Canvas canvas) {
                    canvas.drawBitmap(src2, src,
                            dest,
                            paint);
                }
            });
        }
    }

    /**
     * The front counts as visible unless it is GONE. A missing wrapper counts as not visible.
     */
    private boolean isFrontVisible() {
        return _frontWrapper != null && _frontWrapper.getVisibility() != View.GONE;
    }

    /**
     * Shows exactly one of the bottom-left controls for the given state: back 15 s, preparing,
     * download, downloading, lost connection or buy.
     */
    @Override
    public void showLeftBottomButton(ButtonType type) {
        if (lastShownButton == type) return;
        lastShownButton = type;
        // The preparing and lost connection info texts are cleared unless they are the requested
        // state.
        if (type != ButtonType.DOWNLOAD_PREPARING) {
            showFilePreparing(false);
        }

        if (type != ButtonType.DOWNLOAD_LOST_CONNECTION) {
            showLostConnection(false);
        }

        // showLostConnection(false) above restarts the download animation. Stopping it here, after
        // that call, keeps it stopped for every state except downloading and lost connection.
        if (type != ButtonType.DOWNLOAD_IN_PROGRESS &&
                type != ButtonType.DOWNLOAD_LOST_CONNECTION) {
            ScreenCompatibilityHelper.stopAnimaingDrawable(_downloadButton);
        }

        // All three buttons are hidden first, so each case makes visible only its own.
        hideLeftBottomButton();
        switch (type) {
            case BACK15:
                _backward15Button.setVisibility(View.VISIBLE);
                break;
            case DOWNLOAD_PREPARING:
                showFilePreparing(true);
                break;
            case DOWNLOAD_DEFAULT:
                _downloadButton.setVisibility(View.VISIBLE);
                _downloadButton.setImageResource(R.drawable.selector_player_download_state_default);
                break;
            case DOWNLOAD_IN_PROGRESS:
                _downloadButton.setVisibility(View.VISIBLE);
                _downloadButton.setImageResource(R.drawable.animation_download);
                ScreenCompatibilityHelper.startAnimatingDrawable(_downloadButton);
                break;
            case DOWNLOAD_LOST_CONNECTION:
                showLostConnection(true);
                break;
            // BUY shows only the resume button.
            case BUY:
                hideLeftBottomButton();
                _downloadButton.setVisibility(View.GONE);
                _resumeDownloadButton.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the download icon animating. With visible true the seek bar row is replaced by the
     * lost connection text.
     */
    private void showLostConnection(boolean visible) {
        _downloadButton.setVisibility(View.VISIBLE);
        _downloadButton.setImageResource(R.drawable.animation_download);
        ScreenCompatibilityHelper.startAnimatingDrawable(_downloadButton);
        if (visible) {
            _frontSeekBarView.setVisibility(View.GONE);
            _preloaderInfoText.setText(R.string.player_lost_connection);
            _preloaderInfoText.setVisibility(View.VISIBLE);
        } else {
            // When hiding the text in portrait, the seek bar row returns. In landscape the text
            // only becomes INVISIBLE and the row is not touched.
            if (!PhoneHelper.isInLandscapeMode()) {
                _frontSeekBarView.setVisibility(View.VISIBLE);
                _preloaderInfoText.setVisibility(View.GONE);
            } else {
                _preloaderInfoText.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * With visible true shows an inactive download icon and the preparing text in place of the
     * seek bar row. With false restores the default icon, with the same portrait and landscape
     * rule as showLostConnection.
     */
    private void showFilePreparing(boolean visible) {
        if (visible) {
            _downloadButton.setImageResource(R.drawable.ap_download_inactive);
            _downloadButton.setVisibility(View.VISIBLE);
            _frontSeekBarView.setVisibility(View.GONE);
            _preloaderInfoText.setText(R.string.player_preloader);
            _preloaderInfoText.setVisibility(View.VISIBLE);
        } else {
            _downloadButton.setImageResource(R.drawable.selector_player_download_state_default);
            if (!PhoneHelper.isInLandscapeMode()) {
                _frontSeekBarView.setVisibility(View.VISIBLE);
                _preloaderInfoText.setVisibility(View.GONE);
            } else {
                _preloaderInfoText.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Hides back 15 s, download and resume together. showLeftBottomButton calls it before showing
     * one of them.
     */
    public void hideLeftBottomButton() {
        _backward15Button.setVisibility(View.GONE);
        _downloadButton.setVisibility(View.GONE);
        final ImageView _resumeButton = _resumeDownloadButton;
        _resumeButton.setVisibility(View.GONE);
    }

    /**
     * Shows the downloaded size in megabytes, as text and as a spoken description.
     */
    @Override
    public void displaySizeInfo(long totalDataSize) {
        _downloadedMBText.setText(Converter.bytesToMB(totalDataSize) + " " + getText(R.string.megabytes));
        _downloadedMBText.setContentDescription(getResources().getString(R.string.player_downloaded_description) + Converter.bytesToMB(totalDataSize) + " " + getText(R.string.megabytes));
    }

    /**
     * Pull to refresh reloads the chapter list through the presenter.
     */
    @Override
    public void onRefresh() {
        _presenter.refreshChapters();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reads the product id before the switch for tracking. It is null while the presenter has
        // no product type yet.
        final ProductTypeForShelf productTypeForShelf = _presenter.getProductTypeForShelf();
        // The id is null while no product is loaded. The tracked cases still pass it on in that
        // case.
        String productId = productTypeForShelf != null ? productTypeForShelf.getProductId() : null;
        // Each handled item returns true. Buy, chapters, add bookmark, delete and share are
        // tracked before the presenter call; the others are not.
        switch (item.getItemId()) {
            case R.id.menu_player_buy:
                _audiotekaTracker.trackMenuButtonClicked(PlayerFragment.class, TrackerConsts.MenuEventAction.MenuPurchaseClicked, productId);
                _presenter.buyClicked();
                return true;
            case R.id.menu_player_view_details:
                _presenter.menuDetailsClicked();
                return true;
            case R.id.menu_player_chapters:
                _audiotekaTracker.trackMenuButtonClicked(PlayerFragment.class, TrackerConsts.MenuEventAction.MenuChaptersClicked, productId);
                _presenter.menuChaptersClicked();
                return true;
            case R.id.menu_player_add_bookmark:
                _audiotekaTracker.trackMenuButtonClicked(PlayerFragment.class, TrackerConsts.MenuEventAction.MenuBookmarkClicked, productId);
                _presenter.bookmarkClicked();
                return true;
            case R.id.menu_player_bookmarks:
                _presenter.bookmarksClicked();
                return true;
            case R.id.menu_player_reader:
                _presenter.readerClicked();
                return true;
            case R.id.menu_player_delete_from_shelf:
                _audiotekaTracker.trackMenuButtonClicked(PlayerFragment.class, TrackerConsts.MenuEventAction.MenuRemoveFromShelfClicked, productId);
                _presenter.deleteFromShelfClicked();
                return true;
            case R.id.menu_player_rate:
                _presenter.rateClicked();
                return true;
            case R.id.menu_player_share:
                _audiotekaTracker.trackMenuButtonClicked(PlayerFragment.class, TrackerConsts.MenuEventAction.MenuShareClicked, productId);
                // The share item's action provider is passed to the presenter for setting the
                // share content.
                _presenter.shareClicked((ShareActionProvider) item.getActionProvider());
                return true;
            case R.id.menu_player_refresh:
                _presenter.refreshChapters();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Sends bottom control clicks to the presenter. Every click is dropped until the presenter
     * reports its data as loaded.
     */
    @Override
    public void onClick(View v) {
        if (!_presenter.dataLoaded()) return;
        switch (v.getId()) {
            // The icon and its surrounding row are both clickable and trigger the same action.
            case R.id.ap_sleepTimer_ib:
                _presenter.snoozeClicked();
                break;
            case R.id.ap_sleepTimerRoot_ll:
                _presenter.snoozeClicked();
                break;
            case R.id.ap_playbackSpeed_ib:
                _presenter.playbackSpeedClicked();
                break;
            case R.id.ap_playbackSpeedRoot_ll:
                _presenter.playbackSpeedClicked();
                break;
            case R.id.ap_chapterPrev_ib:
                _audiotekaTracker.trackPlayerButtonClicked(TrackerConsts.PlayerEventAction.PreviousChapter);
                _presenter.prevChapterClicked();
                break;
            case R.id.ap_chapterNext_ib:
                _audiotekaTracker.trackPlayerButtonClicked(TrackerConsts.PlayerEventAction.NextChapter);
                _presenter.nextChapterClicked();
                break;
            case R.id.ap_downloadButton_iv:
                _presenter.downloadClicked();
                break;
            case R.id.ap_resumeButton_iv:
                Lh.logBK("Resume download clicked");
                _presenter.resumeDownloadClicked();
                break;
            case R.id.ap_hasEbook_iv:
                _presenter.readerClicked();
                break;
            // Playback tracking is handled by the presenter before the toggle.
            case R.id.ap_playPause_ib:
                _presenter.trackPlayClicked();
                _presenter.playPauseClicked();
                break;
            case R.id.ap_backward15_ib:
                _audiotekaTracker.trackPlayerButtonClicked(TrackerConsts.PlayerEventAction.Back15);
                _presenter.back15Clicked();
                break;
            case R.id.ap_expandCollapse_ib:
                _presenter.expandCollapseClicked();
                break;
            default:
                break;

        }
    }

    /**
     * Touch listener that runs a step when pressed and repeats it while held. Each instance has
     * its own handler, so rewind and forward do not interfere.
     */
    private class OnProgressShiftListener implements View.OnTouchListener {

        /**
         * Non-null only while repeats are scheduled. It serves as the "held" flag.
         */
        private Handler mHandler;
        private Runnable actionDown;

        public OnProgressShiftListener(Runnable actionDown) {
            this.actionDown = actionDown;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.actionDown.run();

                    // A second ACTION_DOWN while already holding still runs one step, but does not
                    // schedule a second repeat chain.
                    if (mHandler != null) return true;
                    mHandler = new Handler();
                    mHandler.postDelayed(mAction, 1000);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Holding a rewind or forward button repeats its step. ACTION_DOWN runs the
                    // step once at once, then schedules more. After 1000 ms it repeats every 100
                    // ms until ACTION_UP, ACTION_CANCEL or interrupt(). Holding for 2 s gives about 12 steps: one
                    // at 0 ms, one at 1000 ms, then ten more up to 2000 ms. The method returns
                    // false so the button still gets its normal touch handling.
                    if (mHandler == null) return true;
                    // Callbacks are removed before the handler is dropped. Otherwise the posted
                    // step would keep running with no way to cancel it.
                    mHandler.removeCallbacks(mAction);
                    mHandler = null;
                    break;
            }
            return false;
        }

        /**
         * The repeated step: runs the action and schedules itself again in 100 ms, until it is
         * removed.
         */
        Runnable mAction = new Runnable() {
            @Override
            public void run() {
                actionDown.run();
                mHandler.postDelayed(this, 100);
            }
        };

        /**
         * Stops repeating from outside a touch event. onPause uses it, and it is safe to call when
         * nothing is held.
         */
        public void interrupt() {
            if (mHandler == null) return;
            mHandler.removeCallbacks(mAction);
            mHandler = null;
        }
    }

    /**
     * Layout inflated by inflateView.
     */
    @Override
    protected int getResourceId() {
        return R.layout.fragment_player;
    }

}
