/*
 * Binds LoginActivity's sign-in button, forgot-password text and EmailPasswordControl from the
 * layout, and clears them on unbind.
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
import pl.k2.droidoaudioteka.ui.views.common.controls.EmailPasswordControl;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // The decor view is the search root, so any view in the activity's window can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, so the activity never
    // gets a null or miscast field here.
    target._signInButton = Utils.findRequiredViewAsType(source, R.id.al_signIn_btn, "field '_signInButton'", Button.class);
    target._forgotPasswordText = Utils.findRequiredViewAsType(source, R.id.al_forgot_password_tv, "field '_forgotPasswordText'", TextView.class);
    target._emailPasswordControl = Utils.findRequiredViewAsType(source, R.id.al_login_password, "field '_emailPasswordControl'", EmailPasswordControl.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._signInButton = null;
    target._forgotPasswordText = null;
    target._emailPasswordControl = null;
  }
}
