/*
 * Binds PlayerWidgetFragment's four views and wires the clickable area's click to
 * onPlayPauseClick. unbind reverses both: it nulls the fields and removes the click listener.
 * Construct it once after inflation and call unbind once.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.ui.views.common.controls.MaterialPlayPauseButton;

@SuppressWarnings("ALL")
public class PlayerWidgetFragment_ViewBinding implements Unbinder {
  private PlayerWidgetFragment target;

  /**
   * Kept so that unbind can remove the click listener it installed. The clickable area has no
   * field on the fragment.
   */
  private View playPauseClickableAreaView;

  @UiThread
  public PlayerWidgetFragment_ViewBinding(final PlayerWidgetFragment target, View source) {
    this.target = target;

    target._playPauseBtn = Utils.findRequiredViewAsType(source, R.id.fpw_play_pause_btn, "field '_playPauseBtn'", MaterialPlayPauseButton.class);
    target._timer = Utils.findRequiredViewAsType(source, R.id.fpw_timer, "field '_timer'", TextView.class);
    target._title = Utils.findRequiredViewAsType(source, R.id.fpw_title, "field '_title'", TextView.class);
    target._progressBar = Utils.findRequiredViewAsType(source, R.id.fpw_progress_bar, "field '_progressBar'", ProgressBar.class);
    View view;
    // The description "method 'onPlayPauseClick'" appears in the exception if the clickable area
    // is missing from the layout.
    view = Utils.findRequiredView(source, R.id.fpw_play_pause_clickable_area, "method 'onPlayPauseClick'");
    playPauseClickableAreaView = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks until the main thread has had
    // a turn after the first one, so a fast double tap calls onPlayPauseClick once. The listener
    // uses the target captured here, which is why that parameter is final.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPlayPauseClick();
      }

    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayerWidgetFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._playPauseBtn = null;
    target._timer = null;
    target._title = null;
    target._progressBar = null;

    // Removing the listener stops the view from calling into the fragment after unbind; only then
    // is the stored view dropped.
    playPauseClickableAreaView.setOnClickListener(null);
    playPauseClickableAreaView = null;
  }
}
