/*
 * Connects the six view fields of PurchasesRegulationsActivity to views found by ID, and clears
 * them again in unbind. The one-argument constructor searches the activity window's decor view;
 * the two-argument one searches a given root. A lookup that finds no view, or a view of the wrong
 * type, throws, and the field description string names the field in that error.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.k2.droidoaudioteka.R;

public class PurchasesRegulationsActivity_ViewBinding implements Unbinder {
  private PurchasesRegulationsActivity target;

  @UiThread
  public PurchasesRegulationsActivity_ViewBinding(PurchasesRegulationsActivity target) {
    // The whole window's decor view is used as the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PurchasesRegulationsActivity_ViewBinding(PurchasesRegulationsActivity target,
      View source) {
    this.target = target;

    target._legalInformationTv = Utils.findRequiredViewAsType(source, R.id.apr_legal_information_tv, "field '_legalInformationTv'", TextView.class);
    target._buyBtn = Utils.findRequiredViewAsType(source, R.id.apr_ok_btn, "field '_buyBtn'", Button.class);
    target._checkboxesLL = Utils.findRequiredViewAsType(source, R.id.apr_checkbox_view, "field '_checkboxesLL'", LinearLayout.class);
    target._localText = Utils.findRequiredViewAsType(source, R.id.apr_localText_tv, "field '_localText'", TextView.class);
    target._userDetails = Utils.findRequiredViewAsType(source, R.id.apr_userDetailsLogin_tv, "field '_userDetails'", TextView.class);
    target._dutyInfo = Utils.findRequiredViewAsType(source, R.id.apr_duty_info_tv, "field '_dutyInfo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PurchasesRegulationsActivity target = this.target;
    // A second unbind call throws instead of silently passing, because target is set to null on
    // the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views from the activity once the bindings are cleared.
    target._legalInformationTv = null;
    target._buyBtn = null;
    target._checkboxesLL = null;
    target._localText = null;
    target._userDetails = null;
    target._dutyInfo = null;
  }
}
