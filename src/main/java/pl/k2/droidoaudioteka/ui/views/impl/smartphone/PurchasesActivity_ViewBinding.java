/*
 * Binds the PurchasesActivity view fields for Butter Knife. The constructor looks up each view id
 * in the source view and assigns the matching field. Utils.findRequiredViewAsType fails when a
 * view is missing or has the wrong type. unbind nulls the same fields and may be called once.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.k2.droidoaudioteka.R;

public class PurchasesActivity_ViewBinding implements Unbinder {
  private PurchasesActivity target;

  @UiThread
  public PurchasesActivity_ViewBinding(PurchasesActivity target) {
    // With no source view given, the lookups search the activity window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PurchasesActivity_ViewBinding(PurchasesActivity target, View source) {
    this.target = target;

    target._directPaymentsList = Utils.findRequiredViewAsType(source, R.id.ap_direct_payments_list, "field '_directPaymentsList'", ListView.class);
    target._availableSubscriptionList = Utils.findRequiredViewAsType(source, R.id.ap_available_subscriptions_list, "field '_availableSubscriptionList'", ListView.class);
    target._priceText = Utils.findRequiredViewAsType(source, R.id.ap_price_tv, "field '_priceText'", TextView.class);
    target._buyButton = Utils.findRequiredViewAsType(source, R.id.ap_buy_btn, "field '_buyButton'", Button.class);
    target._noPaymentOptionView = Utils.findRequiredViewAsType(source, R.id.ap_no_payment_option_available, "field '_noPaymentOptionView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PurchasesActivity target = this.target;
    // The target is cleared before the fields are nulled. A second unbind therefore finds it null
    // and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._directPaymentsList = null;
    target._availableSubscriptionList = null;
    target._priceText = null;
    target._buyButton = null;
    target._noPaymentOptionView = null;
  }
}
