/*
 * Binds the four views HtmlMessageActivity needs by their ids under a root view: the web view,
 * both buttons and the checkbox container. Any missing view or wrong type throws during
 * construction. unbind nulls all four fields and the activity reference, and can be called only
 * once.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.k2.droidoaudioteka.R;

public class HtmlMessageActivity_ViewBinding implements Unbinder {
  private HtmlMessageActivity target;

  @UiThread
  public HtmlMessageActivity_ViewBinding(HtmlMessageActivity target) {
    // Uses the window's decor view as the root, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HtmlMessageActivity_ViewBinding(HtmlMessageActivity target, View source) {
    this.target = target;

    // Assignments run in order, so a failure on a later id leaves the earlier fields already set.
    target._htmlMessageWebView = Utils.findRequiredViewAsType(source, R.id.ahm_web_view, "field '_htmlMessageWebView'", WebView.class);
    target._okButton = Utils.findRequiredViewAsType(source, R.id.ahm_ok_cfb, "field '_okButton'", Button.class);
    target._cancelButton = Utils.findRequiredViewAsType(source, R.id.ahm_cancel_cfb, "field '_cancelButton'", Button.class);
    target._checkboxesLL = Utils.findRequiredViewAsType(source, R.id.ahm_checkboxes_ll, "field '_checkboxesLL'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HtmlMessageActivity target = this.target;
    // target acts as the bound flag: the first unbind clears it, so any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._htmlMessageWebView = null;
    target._okButton = null;
    target._cancelButton = null;
    target._checkboxesLL = null;
  }
}
