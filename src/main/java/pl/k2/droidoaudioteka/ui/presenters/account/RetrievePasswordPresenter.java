/*
 * Drives the password reset screen. readParams pre-fills the login passed in the extras.
 * resetPassword validates the login and runs an inner async task, which calls the user service in
 * onProcess and parses the response into a success flag. onResult then tells the view whether the
 * reset mail was sent.
 */
package pl.k2.droidoaudioteka.ui.presenters.account;

import android.os.Bundle;

import pl.k2.droidoaudioteka.common.JSONParsers.JSONParserUserService;
import pl.k2.droidoaudioteka.common.NavigationService;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.ui.async.common.AudiotekaBaseAsyncTask;
import pl.k2.droidoaudioteka.ui.presenters.base.BasePresenter;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;
import pl.k2.droidoaudioteka.ui.views.interfaces.IRetrievePasswordView;

public class RetrievePasswordPresenter extends BasePresenter<IRetrievePasswordView> {

    @Override
    public void readParams(Bundle extras) {
        super.readParams(extras);

        // The login key may be absent, in which case the field is left as the view shows it.
        String login = extras.getString("pl.k2.droidoaudioteka.Consts.RETRIEVE_LOGIN");
        if (login != null) {
            _view.setLogin(login);
        }
    }


    public void contactSupportClicked() {
        NavigationService.showSupportMail(_view.getCurrentContext());
    }

    public void resetPassword() {
        // Nothing is sent while the view reports the login as invalid.
        if (_view.isLoginValid()) {
            String login = _view.getLogin();
            new AsyncResetPassword(_view, login)
                    .execute();
        }
    }

    /**
     * This screen has nothing to load; the override only satisfies the abstract base method.
     */
    @Override
    public void loadData(boolean isSoftRefresh) {

    }

    private class AsyncResetPassword extends AudiotekaBaseAsyncTask {

        private String _login;
        /**
         * Set in onProcess and read in onResult, so the parsed outcome carries from the background
         * step to the result step. It starts as false.
         */
        private boolean _success;

        private AsyncResetPassword(IBaseView view, String login) {
            super(view, true);
            _login = login;
        }

        @Override
        public void onProcess() throws AudiotekaException {
            String response = _mobileServiceProxy.getUserService().resetPassword(_login);
            _success = JSONParserUserService.parseResetPasswordData(response);
        }

        @Override
        public void onResult() {
            if (_success) {
                // Uses the outer presenter's view explicitly, so the result reaches the screen
                // this presenter is bound to.
                RetrievePasswordPresenter.this._view.resetSucceeded();
            } else {
                RetrievePasswordPresenter.this._view.showResetPassMessageSendError();
            }
        }

    }
}
