/*
 * Binds every view of the player screen to the matching field of a PlayerFragment and later clears
 * them again. The constructor looks up each view by resource id inside the inflated source view,
 * casts it to the declared widget type and stores it in the fragment's field. unbind is the only
 * teardown step; it detaches the fragment from this binding and nulls every field it set. The
 * order is fixed: construct once after the layout is inflated, call unbind once when the
 * fragment's views go away, and never call unbind a second time.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.ui.views.common.controls.SquareFrameLayout;
import pl.k2.droidoaudioteka.ui.views.common.controls.SquaredImageLoaderView;

@SuppressWarnings("ALL")
public class PlayerFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields receive the views. It is set in the constructor and becomes null in
   * unbind, and that null marks the binding as used up.
   */
  private PlayerFragment target;

  /**
   * Must run on the main thread, because it reads the view hierarchy. ButterKnife's
   * findRequiredViewAsType throws IllegalStateException when an id is missing from source or the
   * view has another type, so a layout that lacks any of these ids fails here rather than later
   * with a null field. The quoted field name is put into that error message.
   */
  @UiThread
  public PlayerFragment_ViewBinding(PlayerFragment target, View source) {
    this.target = target;

    // Views are assigned one after another, so a failure on one id leaves the fields assigned
    // before it set and the ones after it null.
    target._rootView = Utils.findRequiredViewAsType(source, R.id.ap_root_view_rl, "field '_rootView'", ViewGroup.class);
    target._rotateView = Utils.findRequiredViewAsType(source, R.id.ap_rotate_wrapper, "field '_rotateView'", ViewGroup.class);
    target._rotateBtn = Utils.findRequiredViewAsType(source, R.id.ap_expandCollapse_ib, "field '_rotateBtn'", ImageButton.class);
    target._downloadButton = Utils.findRequiredViewAsType(source, R.id.ap_downloadButton_iv, "field '_downloadButton'", ImageView.class);
    target._resumeDownloadButton = Utils.findRequiredViewAsType(source, R.id.ap_resumeButton_iv, "field '_resumeDownloadButton'", ImageView.class);
    target._backward15Button = Utils.findRequiredViewAsType(source, R.id.ap_backward15_ib, "field '_backward15Button'", ImageButton.class);
    target._playPauseButton = Utils.findRequiredViewAsType(source, R.id.ap_playPause_ib, "field '_playPauseButton'", ImageButton.class);
    target._bufferingButton = Utils.findRequiredViewAsType(source, R.id.ap_buffering_ib, "field '_bufferingButton'", ImageButton.class);
    target._frontWrapper = Utils.findRequiredViewAsType(source, R.id.ap_front_wrapper, "field '_frontWrapper'", ViewGroup.class);
    target._frontCover = Utils.findRequiredViewAsType(source, R.id.ap_cover_silv, "field '_frontCover'", SquaredImageLoaderView.class);
    target._ebookImage = Utils.findRequiredViewAsType(source, R.id.ap_hasEbook_iv, "field '_ebookImage'", ImageView.class);
    target._preloaderInfoText = Utils.findRequiredViewAsType(source, R.id.ap_preloaderInfo_tv, "field '_preloaderInfoText'", TextView.class);
    target._frontTimeListenedText = Utils.findRequiredViewAsType(source, R.id.ap_frontLeftCounter_tv, "field '_frontTimeListenedText'", TextView.class);
    target._frontTimeRemainingText = Utils.findRequiredViewAsType(source, R.id.ap_frontRightCounter_tv, "field '_frontTimeRemainingText'", TextView.class);
    target._frontSeekBarView = Utils.findRequiredViewAsType(source, R.id.ap_frontSeekbarRoot_rl, "field '_frontSeekBarView'", LinearLayout.class);
    target._frontSeekBar = Utils.findRequiredViewAsType(source, R.id.ap_seekbarFront_iv, "field '_frontSeekBar'", ImageView.class);
    target._backWrapper = Utils.findRequiredViewAsType(source, R.id.ap_back_wrapper, "field '_backWrapper'", ViewGroup.class);
    target._backCover = Utils.findRequiredViewAsType(source, R.id.ap_backCover_ll, "field '_backCover'", SquareFrameLayout.class);
    target._playbackSpeedView = Utils.findRequiredViewAsType(source, R.id.ap_playbackSpeedRoot_ll, "field '_playbackSpeedView'", LinearLayout.class);
    target._playbackSpeedText = Utils.findRequiredViewAsType(source, R.id.ap_playbackSpeed_tv, "field '_playbackSpeedText'", TextView.class);
    target._downloadedMBView = Utils.findRequiredViewAsType(source, R.id.ap_downloadMBRoot_ll, "field '_downloadedMBView'", LinearLayout.class);
    target._downloadedMBText = Utils.findRequiredViewAsType(source, R.id.ap_downloadMB_tv, "field '_downloadedMBText'", TextView.class);
    target._sleepTimerText = Utils.findRequiredViewAsType(source, R.id.ap_sleepTimer_tv, "field '_sleepTimerText'", TextView.class);
    target._chapterTitleText = Utils.findRequiredViewAsType(source, R.id.ap_topChapter_tv, "field '_chapterTitleText'", TextView.class);
    // Field names come from the fragment and do not always match the ids: _backward30Button is
    // bound to ap_rewind_ib and _forward30Button to ap_forward_ib.
    target._backward30Button = Utils.findRequiredViewAsType(source, R.id.ap_rewind_ib, "field '_backward30Button'", ImageButton.class);
    target._forward30Button = Utils.findRequiredViewAsType(source, R.id.ap_forward_ib, "field '_forward30Button'", ImageButton.class);
    target._backTimeListenedText = Utils.findRequiredViewAsType(source, R.id.ap_seekTimeLeft_tv, "field '_backTimeListenedText'", TextView.class);
    target._backTimeRemainingText = Utils.findRequiredViewAsType(source, R.id.ap_seekTimeRight_tv, "field '_backTimeRemainingText'", TextView.class);
    // _backSeekBar is bound as a real SeekBar, while _frontSeekBar above is bound as a plain
    // ImageView inside a LinearLayout.
    target._backSeekBar = Utils.findRequiredViewAsType(source, R.id.ap_seekbarBack_sb, "field '_backSeekBar'", SeekBar.class);
    target._ap_playbackSpeed_ib = Utils.findRequiredViewAsType(source, R.id.ap_playbackSpeed_ib, "field '_ap_playbackSpeed_ib'", ImageButton.class);
    target._ap_chapterPrev_ib = Utils.findRequiredViewAsType(source, R.id.ap_chapterPrev_ib, "field '_ap_chapterPrev_ib'", ImageButton.class);
    target._ap_chapterNext_ib = Utils.findRequiredViewAsType(source, R.id.ap_chapterNext_ib, "field '_ap_chapterNext_ib'", ImageButton.class);
    target._ap_sleepTimerRoot_ll = Utils.findRequiredViewAsType(source, R.id.ap_sleepTimerRoot_ll, "field '_ap_sleepTimerRoot_ll'", LinearLayout.class);
    target._ap_sleepTimer_ib = Utils.findRequiredViewAsType(source, R.id.ap_sleepTimer_ib, "field '_ap_sleepTimer_ib'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local variable and this.target is cleared before the fields are
    // nulled. A second call then finds null and throws at once instead of clearing the fields
    // again.
    PlayerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is reset here. A field added to one list but not the
    // other would either stay unbound or keep its view after unbind.
    target._rootView = null;
    target._rotateView = null;
    target._rotateBtn = null;
    target._downloadButton = null;
    target._resumeDownloadButton = null;
    target._backward15Button = null;
    target._playPauseButton = null;
    target._bufferingButton = null;
    target._frontWrapper = null;
    target._frontCover = null;
    target._ebookImage = null;
    target._preloaderInfoText = null;
    target._frontTimeListenedText = null;
    target._frontTimeRemainingText = null;
    target._frontSeekBarView = null;
    target._frontSeekBar = null;
    target._backWrapper = null;
    target._backCover = null;
    target._playbackSpeedView = null;
    target._playbackSpeedText = null;
    target._downloadedMBView = null;
    target._downloadedMBText = null;
    target._sleepTimerText = null;
    target._chapterTitleText = null;
    target._backward30Button = null;
    target._forward30Button = null;
    target._backTimeListenedText = null;
    target._backTimeRemainingText = null;
    target._backSeekBar = null;
    target._ap_playbackSpeed_ib = null;
    target._ap_chapterPrev_ib = null;
    target._ap_chapterNext_ib = null;
    target._ap_sleepTimerRoot_ll = null;
    target._ap_sleepTimer_ib = null;
  }
}
