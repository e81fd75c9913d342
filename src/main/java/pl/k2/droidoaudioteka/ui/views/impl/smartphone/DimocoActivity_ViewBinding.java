/*
 * Looks up the WebView a DimocoActivity needs by its id under a root view and stores it in the
 * activity. unbind clears both the field and the reference to the activity.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.k2.droidoaudioteka.R;

public class DimocoActivity_ViewBinding implements Unbinder {
  private DimocoActivity target;

  @UiThread
  public DimocoActivity_ViewBinding(DimocoActivity target) {
    // Lookup runs under the decor view, so the layout must already be inflated.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DimocoActivity_ViewBinding(DimocoActivity target, View source) {
    this.target = target;

    target._dimocoWebView = Utils.findRequiredViewAsType(source, R.id.ahm_web_view, "field '_dimocoWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DimocoActivity target = this.target;
    // After the first unbind target is null, so a repeat throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._dimocoWebView = null;
  }
}
