/*
 * Password reset view whose one added call returns the entered login.
 */
package pl.k2.droidoaudioteka.ui.views.interfaces;

public interface IForgotPasswordView extends IBaseView {
    public String getLogin();
}
