/*
 * Connects IAPCheckActivity's nine view fields to views in its layout and clears them again. The
 * constructor looks up every field once, and unbind nulls the same fields and the stored target,
 * so one instance can be unbound only once.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.k2.droidoaudioteka.R;

public class IAPCheckActivity_ViewBinding implements Unbinder {
  private IAPCheckActivity target;

  @UiThread
  public IAPCheckActivity_ViewBinding(IAPCheckActivity target) {
    // Using the window's decor view as the search root lets lookups find any view in the
    // activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IAPCheckActivity_ViewBinding(IAPCheckActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception that names the field from the description string
    // if the id is missing or the view is not of the given class.
    target._progressText = Utils.findRequiredViewAsType(source, R.id.iapCheckProgressText, "field '_progressText'", TextView.class);
    target._totalCountText = Utils.findRequiredViewAsType(source, R.id.iapAllCountText, "field '_totalCountText'", TextView.class);
    target._checkedCountText = Utils.findRequiredViewAsType(source, R.id.iapCheckedCountText, "field '_checkedCountText'", TextView.class);
    target._missingCountText = Utils.findRequiredViewAsType(source, R.id.iapMissingCountText, "field '_missingCountText'", TextView.class);
    target._notFoundCountText = Utils.findRequiredViewAsType(source, R.id.iapNotFoundCountText, "field '_notFoundCountText'", TextView.class);
    target._checkError = Utils.findRequiredViewAsType(source, R.id.iapCheckErrorText, "field '_checkError'", TextView.class);
    target._iapCheckButton = Utils.findRequiredViewAsType(source, R.id.aic_start_raport_btn, "field '_iapCheckButton'", Button.class);
    target._sendButton = Utils.findRequiredViewAsType(source, R.id.aic_send_raport_btn, "field '_sendButton'", Button.class);
    target._sendPriceButton = Utils.findRequiredViewAsType(source, R.id.aic_send_price_raport_btn, "field '_sendPriceButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IAPCheckActivity target = this.target;
    // Because target is cleared first, a second unbind throws instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references means the activity no longer holds the views after unbind.
    target._progressText = null;
    target._totalCountText = null;
    target._checkedCountText = null;
    target._missingCountText = null;
    target._notFoundCountText = null;
    target._checkError = null;
    target._iapCheckButton = null;
    target._sendButton = null;
    target._sendPriceButton = null;
  }
}
