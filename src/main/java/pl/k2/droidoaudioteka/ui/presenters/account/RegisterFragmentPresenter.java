/*
 * Register screen presenter that checks the entered credentials and sends the user on to the
 * registration terms. A user whose stored account is automatic first has the email checked in the
 * background, and an email that already exists shows a message instead. It can also switch to the
 * login screen, carrying the typed credentials and any pending product.
 */
package pl.k2.droidoaudioteka.ui.presenters.account;

import android.os.Bundle;

import com.squareup.otto.Subscribe;

import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.common.NavigationService;
import pl.k2.droidoaudioteka.models.User;
import pl.k2.droidoaudioteka.ui.async.account.AsyncGetEmailStatus;
import pl.k2.droidoaudioteka.ui.async.account.LoginRegisterMessages;
import pl.k2.droidoaudioteka.ui.views.interfaces.IRegisterView;

public class RegisterFragmentPresenter extends BaseLoginRegisterPresenter<IRegisterView> {

    private AsyncGetEmailStatus asyncGetEmailStatus = null;

    @Override
    public void readParams(Bundle args) {
        super.readParams(args);
        // The store view is shown only for a plain registration, not one started by a purchase.
        if (_productToBuy == null)
            _view.showStoreView();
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

    public void alreadyHaveAccountClicked() {
        _audiotekaTracker.trackAlreadyHaveAccountClicked();
        // Passes the typed login, password and pending product on, so the login screen can prefill
        // them and continue to the purchase.
        NavigationService.navigateToLogin(_view.getCurrentContext(), _view.getLogin(), _view.getPassword(), _productToBuy);
    }

    public void createAccountClicked() {
        User user = BLLFactory.getInstance().getDataManager().getUserData().account().getValue();

        // Tracked before validation, so attempts with invalid credentials are counted too.
        _audiotekaTracker.trackRegister();

        if (!_view.isCredentialsValid())
            return;

        // Only automatic accounts have the email checked first; other users, including those with
        // no stored account, go straight to the terms.
        if (user != null && user.isAutomaticAccount()) {
            asyncGetEmailStatus = new AsyncGetEmailStatus(_view, _view.getLogin(), _view.getPassword());
            asyncGetEmailStatus.execute();
        } else {
            skipEmailStatusAndRegister();
        }
    }

    @Subscribe
    public void onGetEmailStatusEvent(AsyncGetEmailStatus.GetEmailStatusEvent event) {
        // Only the request this presenter started is handled; the field is cleared so a repeated
        // event is ignored.
        if (asyncGetEmailStatus != null) {
            asyncGetEmailStatus = null;
            if (event.getEmailStatus().equals(AsyncGetEmailStatus.EmailStatus.EXIST))
                LoginRegisterMessages.showLoginAlreadyExistsMessage(_view, event.getLogin(), event.getPassword(), _productToBuy);
            else {
                // The event's login and password are used, so the values that were checked are the
                // ones passed to the terms screen.
                NavigationService.navigateToRegisterRegulation(_view.getCurrentContext(),
                        event.getLogin(), event.getPassword(), _productToBuy);
            }
        }
    }

    public void skipEmailStatusAndRegister() {
        // Reads the login and password from the view at call time and passes the pending product
        // along.
        NavigationService.navigateToRegisterRegulation(_view.getCurrentContext(),
                _view.getLogin(), _view.getPassword(), _productToBuy);

    }
}
