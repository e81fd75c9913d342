/*
 * Shows the logged-in user's login and VAT country on the account screen and keeps the VAT country
 * in step through bus events. loadData reads the account and either shows the stored country name
 * or starts a background check. The presenter registers itself on the bus so its two subscriber
 * methods receive the country-set and country-list events.
 */
package pl.k2.droidoaudioteka.ui.presenters.account;

import com.squareup.otto.Subscribe;

import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.models.User;
import pl.k2.droidoaudioteka.models.simple.VatCountry;
import pl.k2.droidoaudioteka.ui.async.account.AsyncCheckUserCountryCode;
import pl.k2.droidoaudioteka.ui.async.account.AsyncGetVatCountries;
import pl.k2.droidoaudioteka.ui.async.account.AsyncLogout;
import pl.k2.droidoaudioteka.ui.async.account.AsyncSetCountryCode;
import pl.k2.droidoaudioteka.ui.presenters.base.BasePresenter;
import pl.k2.droidoaudioteka.ui.views.interfaces.IAccountView;
import pl.k2.droidoaudioteka.utils.StringHelper;

public class AccountFragmentPresenter extends BasePresenter<IAccountView> {

    private User _user;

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

        // When no account is stored, nothing is shown and _user stays null, so selectCountry must
        // not be called before a user has been loaded.
        _user = _userData.account().getValue();
        if (_user != null) {
            _view.showUserLogin(_user.getLogin());
            _view.checkIAPButton(_user.getLogin());

            checkAndShowVatCountryCode();
        }
    }

    private void checkAndShowVatCountryCode() {
        // The name is shown only when both the code and the name are non-empty; if either is
        // missing, the country is checked in the background instead.
        if (!StringHelper.isEmptyString(_user.getVatCountryCode()) &&
                !StringHelper.isEmptyString(_user.getVatCountryName()))
            _view.setVatCountryName(_user.getVatCountryName());
        else
            new AsyncCheckUserCountryCode(_view, _user.getLogin(), null).execute();
    }

    public void logoutConfirmed() {
        new AsyncLogout(_view).execute();
    }

    public void selectCountry(VatCountry country) {
        // Uses _user, which is set in loadData or onGetVatCountries.
        new AsyncSetCountryCode(_view, _user.getLogin(), country).execute();
    }

    @Subscribe
    public void onSetUserVatCountry(
            AsyncSetCountryCode.SetVatCountryCodeEvent event) {
        // The displayed name is taken from the country carried by the event.
        _view.setVatCountryName(event.getVatCountry().getName());
    }

    @Subscribe
    public void onGetVatCountries(
            AsyncGetVatCountries.GetVatCountryCodeEvent event) {

        // The account is read again because the stored user may have changed since loadData. If a
        // country name is present, the stored code and name are sent back through selectCountry.
        _user = _userData.account().getValue();
        if (_user != null && !StringHelper.isEmptyString(_user.getVatCountryName()))
            selectCountry(new VatCountry(_user.getVatCountryCode(), _user.getVatCountryName()));
    }
}
