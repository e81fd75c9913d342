/*
 * Binds RetrievePasswordActivity's annotated view fields to views looked up by id, and clears them
 * again on unbind. The one-argument constructor searches the activity's window decor view, and the
 * two-argument one searches any root it is given. Each lookup fails with an exception naming the
 * field if the id is missing or, for typed lookups, if the view is of the wrong class.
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
import pl.k2.droidoaudioteka.ui.views.common.controls.EmailPasswordControl;

public class RetrievePasswordActivity_ViewBinding implements Unbinder {
  private RetrievePasswordActivity target;

  @UiThread
  public RetrievePasswordActivity_ViewBinding(RetrievePasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RetrievePasswordActivity_ViewBinding(RetrievePasswordActivity target, View source) {
    this.target = target;

    target._root_rl = Utils.findRequiredView(source, R.id.root_rl, "field '_root_rl'");
    target._arp_firstScreenRoot_ll = Utils.findRequiredViewAsType(source, R.id.arp_firstScreenRoot_ll, "field '_arp_firstScreenRoot_ll'", LinearLayout.class);
    target._arp_secondScreenRoot_ll = Utils.findRequiredViewAsType(source, R.id.arp_secondScreenRoot_ll, "field '_arp_secondScreenRoot_ll'", LinearLayout.class);
    target._arp_login_et = Utils.findRequiredViewAsType(source, R.id.arp_login_password, "field '_arp_login_et'", EmailPasswordControl.class);
    target._arp_retrieve_btn = Utils.findRequiredViewAsType(source, R.id.arp_retrieve_btn, "field '_arp_retrieve_btn'", Button.class);
    target._arp_userLogin_tv = Utils.findRequiredViewAsType(source, R.id.arp_userLogin_tv, "field '_arp_userLogin_tv'", TextView.class);
    target._arp_bottomInfo_tv = Utils.findRequiredViewAsType(source, R.id.arp_bottomInfo_tv, "field '_arp_bottomInfo_tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RetrievePasswordActivity target = this.target;
    // The target is cleared before the fields, so a second unbind call throws instead of running
    // again. After unbind every bound field of the activity is null and must not be touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._root_rl = null;
    target._arp_firstScreenRoot_ll = null;
    target._arp_secondScreenRoot_ll = null;
    target._arp_login_et = null;
    target._arp_retrieve_btn = null;
    target._arp_userLogin_tv = null;
    target._arp_bottomInfo_tv = null;
  }
}
