/*
 * Declares the account screen's view calls: show the login, set the checkIAPButton state, confirm
 * logout and show the VAT country name.
 */
package pl.k2.droidoaudioteka.ui.views.interfaces;

public interface IAccountView extends IBaseView {
    void showUserLogin(String account);
    void checkIAPButton(String state);
    void showLogoutConfirmMessage();
    void setVatCountryName(String countryName);
}
