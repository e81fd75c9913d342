/*
 * Login screen presenter that adjusts the view to login from settings or login before a purchase,
 * and starts the login. The navigation after success is handled by the bus listener in the base
 * class, which reacts only because asyncLogin is set here.
 */
package pl.k2.droidoaudioteka.ui.presenters.account;

import android.os.Bundle;

import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.ui.async.account.AsyncLogin;
import pl.k2.droidoaudioteka.ui.views.interfaces.ILoginView;

public class LoginPresenter extends BaseLoginRegisterPresenter<ILoginView> {

    @Override
    public void readParams(Bundle args) {
        super.readParams(args);
        // _productToBuy is set by super.readParams, so the mode can only be chosen after that
        // call.
        if (_productToBuy == null)
            _view.isLoginFromSettings();
        else
            _view.isLoginToBuy();
    }

    @Override
    public void registerListeners() {
        super.registerListeners();
        BusProvider.register(this);
    }

    @Override
    public void unregisterListeners() {
        super.unregisterListeners();
        BusProvider.unregister(this);
    }

    @Override
    public void loadData(boolean forceRefresh) {
    }

    public void loginOrMerge() {
        // The login attempt is tracked before the credentials are validated, so invalid attempts
        // are counted too.
        _audiotekaTracker.trackLogin();

        Lh.logBK("loginOrMerge");
        if (_view.isCredentialsValid()) {
            Lh.logBK("login is credential valid");

            String password = _view.getPassword();
            String login = _view.getLogin();

            // Storing the task in asyncLogin marks this screen as the one that started the login,
            // so the base listener handles the success event here.
            asyncLogin = new AsyncLogin(_view, login, password, null);
            asyncLogin.execute();
        }
    }

}
