/*
 * Connects the eleven view fields of RegisterRegulationActivity to views found by ID, and undoes
 * this in unbind. The extend-privacy-policy view is both stored in a field and given a click
 * listener that calls onExtendPrivacyPolicyButtonClicked. A reference to that view is kept so
 * unbind can detach the listener after the fields are nulled. A lookup that finds no view, or a
 * view of the wrong type, throws, and the description string names the field in that error.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pl.k2.droidoaudioteka.R;

public class RegisterRegulationActivity_ViewBinding implements Unbinder {
  private RegisterRegulationActivity target;

  /**
   * Kept separately from the target's field so unbind can still reach the view after _extendPpText
   * is set to null.
   */
  private View view7f0900ba;

  @UiThread
  public RegisterRegulationActivity_ViewBinding(RegisterRegulationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterRegulationActivity_ViewBinding(final RegisterRegulationActivity target,
      View source) {
    this.target = target;

    View view;
    // Fields declared as plain View use findRequiredView, with no type cast.
    target._rootView = Utils.findRequiredView(source, R.id.root_rl, "field '_rootView'");
    target._regulationsView = Utils.findRequiredView(source, R.id.arr_regulations_view, "field '_regulationsView'");
    target._regulationAgreementText = Utils.findRequiredViewAsType(source, R.id.arr_regulation_agreement_tv, "field '_regulationAgreementText'", TextView.class);
    target._regulationAgreementCheckBox = Utils.findRequiredViewAsType(source, R.id.arr_regulation_agreement_cb, "field '_regulationAgreementCheckBox'", CheckBox.class);
    target._marketingAgreementCheckBox = Utils.findRequiredViewAsType(source, R.id.arr_marketing_agreement_cb, "field '_marketingAgreementCheckBox'", CheckBox.class);
    target._approvedButton = Utils.findRequiredViewAsType(source, R.id.arr_approved_btn, "field '_approvedButton'", Button.class);
    target._vatCountryText = Utils.findRequiredViewAsType(source, R.id.avc_vat_country_tv, "field '_vatCountryText'", TextView.class);
    target._changeVatCountryClickableText = Utils.findRequiredViewAsType(source, R.id.avc_change_vat_country_tv, "field '_changeVatCountryClickableText'", TextView.class);
    target._vatCountryDivider = Utils.findRequiredView(source, R.id.avc_divider_line, "field '_vatCountryDivider'");
    target._ppSampleText = Utils.findRequiredViewAsType(source, R.id.arr_pp_sample_tv, "field '_ppSampleText'", TextView.class);
    // The view is looked up once and used for both the field and the listener. The error text
    // therefore names both the field and the method.
    view = Utils.findRequiredView(source, R.id.arr_extend_pp_btn, "field '_extendPpText' and method 'onExtendPrivacyPolicyButtonClicked'");
    // castView throws if the found view is not a TextView.
    target._extendPpText = Utils.castView(view, R.id.arr_extend_pp_btn, "field '_extendPpText'", TextView.class);
    view7f0900ba = view;
    // The debouncing listener drops rapid repeat clicks, so one burst of taps expands the text
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // target is the final constructor parameter captured here, so the listener keeps the
        // activity reachable until it is removed.
        target.onExtendPrivacyPolicyButtonClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterRegulationActivity target = this.target;
    // A second unbind call throws, because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._rootView = null;
    target._regulationsView = null;
    target._regulationAgreementText = null;
    target._regulationAgreementCheckBox = null;
    target._marketingAgreementCheckBox = null;
    target._approvedButton = null;
    target._vatCountryText = null;
    target._changeVatCountryClickableText = null;
    target._vatCountryDivider = null;
    target._ppSampleText = null;
    target._extendPpText = null;

    // Removing the listener lets go of the captured activity.
    view7f0900ba.setOnClickListener(null);
    view7f0900ba = null;
  }
}
