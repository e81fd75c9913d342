/*
 * Binds the six views of the player info layout to PlayerInfoFragment's fields, and clears them in
 * unbind. Construct it once after inflation and call unbind exactly once.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melnykov.fab.FloatingActionButton;

import pl.k2.droidoaudioteka.R;

@SuppressWarnings("ALL")
public class PlayerInfoFragment_ViewBinding implements Unbinder {
  private PlayerInfoFragment target;

  @UiThread
  public PlayerInfoFragment_ViewBinding(PlayerInfoFragment target, View source) {
    this.target = target;

    // _playBtn is declared as a plain View, so it uses findRequiredView with no type check. The
    // other lookups also check that the view has the declared type.
    target._playBtn = Utils.findRequiredView(source, R.id.fpi_play, "field '_playBtn'");
    target._playBtnText = Utils.findRequiredViewAsType(source, R.id.fpi_play_text, "field '_playBtnText'", TextView.class);
    target._time = Utils.findRequiredViewAsType(source, R.id.fpi_time, "field '_time'", TextView.class);
    target._chapters = Utils.findRequiredViewAsType(source, R.id.fpi_chapters, "field '_chapters'", LinearLayout.class);
    target._bookmarks = Utils.findRequiredViewAsType(source, R.id.fpi_bookmarks, "field '_bookmarks'", LinearLayout.class);
    target._floatingBtn = Utils.findRequiredViewAsType(source, R.id.apdn_floating_btn, "field '_floatingBtn'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing this.target first makes a second unbind call throw instead of running the clearing
    // steps twice.
    PlayerInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._playBtn = null;
    target._playBtnText = null;
    target._time = null;
    target._chapters = null;
    target._bookmarks = null;
    target._floatingBtn = null;
  }
}
