/*
 * Login view that adds isLoginToBuy and isLoginFromSettings to the shared login and register
 * contract.
 */
package pl.k2.droidoaudioteka.ui.views.interfaces;

public interface ILoginView extends ILoginRegisterView {
    void isLoginToBuy();
    void isLoginFromSettings();
}
