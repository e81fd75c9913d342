/*
 * Connects AccountFragment's eight view fields to views found under the given root by id, and
 * disconnects them. All lookups are required, so a missing id or a wrong view type fails with an
 * error naming the field. Only the store root is bound as a plain View without a type check,
 * matching its field type. unbind nulls every field and throws if called twice.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.k2.droidoaudioteka.R;

public class AccountFragment_ViewBinding implements Unbinder {
  private AccountFragment target;

  @UiThread
  public AccountFragment_ViewBinding(AccountFragment target, View source) {
    this.target = target;

    // findRequiredView skips the type cast because _storeView is declared as View.
    target._storeView = Utils.findRequiredView(source, R.id.asl_localStoreRoot_ll, "field '_storeView'");
    target._storeText = Utils.findRequiredViewAsType(source, R.id.asl_store_tv, "field '_storeText'", TextView.class);
    target._otherStoresClickableText = Utils.findRequiredViewAsType(source, R.id.asl_other_stores_tv, "field '_otherStoresClickableText'", TextView.class);
    target._logoutClickedText = Utils.findRequiredViewAsType(source, R.id.fa_logout_tv, "field '_logoutClickedText'", TextView.class);
    target._userLogin = Utils.findRequiredViewAsType(source, R.id.fa_account_login_tv, "field '_userLogin'", TextView.class);
    target._vatCountryText = Utils.findRequiredViewAsType(source, R.id.avc_vat_country_tv, "field '_vatCountryText'", TextView.class);
    target._changeVatCountryClickableText = Utils.findRequiredViewAsType(source, R.id.avc_change_vat_country_tv, "field '_changeVatCountryClickableText'", TextView.class);
    target._iapCheckButton = Utils.findRequiredViewAsType(source, R.id.fa_iap_btn, "field '_iapCheckButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountFragment target = this.target;
    // The guard turns a repeated unbind into an IllegalStateException rather than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields keeps the fragment from holding onto views after its view is destroyed.
    target._storeView = null;
    target._storeText = null;
    target._otherStoresClickableText = null;
    target._logoutClickedText = null;
    target._userLogin = null;
    target._vatCountryText = null;
    target._changeVatCountryClickableText = null;
    target._iapCheckButton = null;
  }
}
