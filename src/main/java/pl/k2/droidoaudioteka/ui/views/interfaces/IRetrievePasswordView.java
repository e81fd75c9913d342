/*
 * Password-reset contract: read, set and validate the login, then report either a successful reset
 * or a failed send.
 */
package pl.k2.droidoaudioteka.ui.views.interfaces;

public interface IRetrievePasswordView extends IBaseView {
	void showResetPassMessageSendError();

	void resetSucceeded();

    String getLogin();
    void setLogin(String login);

    boolean isLoginValid();

}
