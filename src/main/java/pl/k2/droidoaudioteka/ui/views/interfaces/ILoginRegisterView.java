/*
 * Shared login and register view: it sets and reads the login and password, and it reports whether
 * the credentials are valid.
 */
package pl.k2.droidoaudioteka.ui.views.interfaces;

public interface ILoginRegisterView extends IBaseView {
    void setLogin(String user_id);

    void setPassword(String password);

    String getLogin();

    String getPassword();
    boolean isCredentialsValid();
}
