/*
 * Fills the four view fields of a PaymentInfoFragment from a root view by id and clears them in
 * unbind(). Every lookup is required and typed, so a missing id or a view of the wrong class
 * throws while binding.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melnykov.fab.FloatingActionButton;

import pl.k2.droidoaudioteka.R;

public class PaymentInfoFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(), which sets it to null.
   */
  private PaymentInfoFragment target;

  @UiThread
  public PaymentInfoFragment_ViewBinding(PaymentInfoFragment target, View source) {
    this.target = target;

    target._price = Utils.findRequiredViewAsType(source, R.id.apdn_price, "field '_price'", TextView.class);
    target._subscriptionText = Utils.findRequiredViewAsType(source, R.id.apdn_available_in_subs_tv, "field '_subscriptionText'", TextView.class);
    target._playSubscriptionText = Utils.findRequiredViewAsType(source, R.id.apdn_available_in_play_subs_tv, "field '_playSubscriptionText'", TextView.class);
    target._floatingBtn = Utils.findRequiredViewAsType(source, R.id.apdn_floating_btn, "field '_floatingBtn'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PaymentInfoFragment target = this.target;
    // Guards against a second unbind(). The target is cleared before the fields are reset.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._price = null;
    target._subscriptionText = null;
    target._playSubscriptionText = null;
    target._floatingBtn = null;
  }
}
