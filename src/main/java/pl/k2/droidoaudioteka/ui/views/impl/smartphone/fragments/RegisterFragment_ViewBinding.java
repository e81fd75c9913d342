/*
 * Fills RegisterFragment's six annotated view fields from the inflated layout and clears them
 * again on unbind. Each lookup is required, so a layout that lacks one of these ids fails at bind
 * time, with the quoted field name in the message. No listeners are attached here, since the
 * fragment sets its own in prepareView.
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
import pl.k2.droidoaudioteka.ui.views.common.controls.EmailPasswordControl;

public class RegisterFragment_ViewBinding implements Unbinder {

    private RegisterFragment target;

    @UiThread
    public RegisterFragment_ViewBinding(RegisterFragment target, View view) {
        this.target = target;

        target._storeView = Utils.findRequiredView(view, R.id.asl_localStoreRoot_ll, "field '_storeView'");
        target._storeText = Utils.findRequiredViewAsType(view, R.id.asl_store_tv, "field '_storeText'", TextView.class);
        target._otherStoresClickableText = Utils.findRequiredViewAsType(view, R.id.asl_other_stores_tv, "field '_otherStoresClickableText'", TextView.class);
        target._createAccountButton = Utils.findRequiredViewAsType(view, R.id.fr_create_btn, "field '_createAccountButton'", Button.class);
        target._alreadyHaveAccountText = Utils.findRequiredViewAsType(view, R.id.fr_already_have_account_tv, "field '_alreadyHaveAccountText'", TextView.class);
        target._emailPasswordControl = Utils.findRequiredViewAsType(view, R.id.fr_login_password, "field '_emailPasswordControl'", EmailPasswordControl.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RegisterFragment target = this.target;
        // unbind may run once; after target has been cleared, a further call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target._storeView = null;
        target._storeText = null;
        target._otherStoresClickableText = null;
        target._createAccountButton = null;
        target._alreadyHaveAccountText = null;
        target._emailPasswordControl = null;
    }
}
