/*
 * Runs the registration and regulations screen, which either registers a new account or saves a
 * VAT country for an existing one. readParams decides whether the regulations box is shown and
 * whether the flow is a purchase or comes from settings. loadData reads the cached user and starts
 * either a VAT country list load or a country code check. The bus events that come back choose a
 * country or continue to purchase, and approveButtonClicked validates the choice before it starts
 * the matching async task. The presenter registers itself on the bus alongside the base listener,
 * so its @Subscribe handlers only receive events between registerListeners and
 * unregisterListeners.
 */
package pl.k2.droidoaudioteka.ui.presenters.account;

import android.os.Bundle;

import com.squareup.otto.Subscribe;

import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.models.User;
import pl.k2.droidoaudioteka.models.simple.VatCountry;
import pl.k2.droidoaudioteka.ui.async.account.AsyncCheckUserCountryCode;
import pl.k2.droidoaudioteka.ui.async.account.AsyncGetVatCountries;
import pl.k2.droidoaudioteka.ui.async.account.AsyncRegister;
import pl.k2.droidoaudioteka.ui.async.account.AsyncSetCountryCode;
import pl.k2.droidoaudioteka.ui.views.interfaces.IRegisterRegulationView;
import pl.k2.droidoaudioteka.utils.StringHelper;

public class RegisterRegulationPresenter extends BaseLoginRegisterPresenter<IRegisterRegulationView> {

    /**
     * Decides the approve path: false means only the VAT country is saved, true means a full
     * registration that needs the regulation agreement.
     */
    private boolean _regulationsBoxIsVisible;
    private User _user;
    private VatCountry _selectedVatCountry;

    @Override
    public void readParams(Bundle extras) {
        super.readParams(extras);

        // The default is true, so an extras bundle without this key shows the regulations and
        // takes the registration path.
        _regulationsBoxIsVisible = extras.getBoolean("pl.k2.droidoaudioteka.Consts.SHOW_REGULATIONS", true);

        if (_regulationsBoxIsVisible) {
            _view.showRegulations();
        }
        // _productToBuy is inherited; null means the screen was opened without a product to buy.
        if (_productToBuy == null) {
            _view.isRegisterFromSettings();
        } else {
            _view.isRegisterToBuy();
        }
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
    public void loadData(boolean isSoftRefresh) {

        _user = BLLFactory.getInstance().getDataManager().getUserData().account().getValue();

        checkAndShowVatCountryCode();
    }

    private void checkAndShowVatCountryCode() {
        // A missing or automatic account needs the full country list. A real account with an empty
        // VAT code only needs a check. A real account that already has a code starts nothing.
        if (_user == null || _user.isAutomaticAccount()) {
            new AsyncGetVatCountries(_view).execute();
        } else if (StringHelper.isEmptyString(_user.getVatCountryCode())) {
            AsyncCheckUserCountryCode asyncCheckUserCountryCode = new AsyncCheckUserCountryCode(_view, _user.getLogin(), _productToBuy);
            asyncCheckUserCountryCode.execute();
        }
    }


    public void approveButtonClicked() {
        // With the regulations hidden, the account already exists, so the agreement checkbox is
        // not required and only the country is sent for the logged-in user.
        if (!_regulationsBoxIsVisible) {
            if (checkVatCountrySelection()) {
                User user = _userData.account().getValue();
                if (user != null) {
                    AsyncSetCountryCode setUserCountryCodeAsync = new AsyncSetCountryCode(_view, user.getLogin(), _selectedVatCountry);
                    setUserCountryCodeAsync.execute();
                }
            }
        } else {
            // The && short-circuits, so when both checks fail only the missing-country message is
            // shown.
            if (checkVatCountrySelection() && checkRegulationAgreement()) {
                asyncRegister = new AsyncRegister(_view, _view.getLogin(), _view.getPassword(),
                        _selectedVatCountry, _view.isMarketingAgreementChecked(), _productToBuy);
                asyncRegister.execute();
            }
        }
    }

    public VatCountry getSelectedVatCountry() {
        return _selectedVatCountry;
    }

    private boolean checkRegulationAgreement() {
        if (!_view.isRegulationAgreementChecked()) {
            _view.showRegulationsUncheckedMessage();
            return false;
        }
        return true;
    }

    private boolean checkVatCountrySelection() {
        if (_selectedVatCountry == null) {
            _view.showVatCountyNotSelectedMessage();
            return false;
        }

        return true;
    }

    /**
     * A null vatCountry throws NullPointerException at getName, so callers must pass a real
     * country.
     */
    public void selectCountry(VatCountry vatCountry) {
        _selectedVatCountry = vatCountry;
        _view.setVatCountryName(_selectedVatCountry.getName());
    }

    /**
     * Runs after the country code has been saved. It hands over to the base purchase check, which
     * returns at once when no product is pending.
     */
    @Subscribe
    public void onSetUserVatCountry(AsyncSetCountryCode.SetVatCountryCodeEvent event) {
        checkUserAccountBeforeNavigateToPurchase(_productToBuy);
    }

    @Subscribe
    public void onGetVatCountries(AsyncGetVatCountries.GetVatCountryCodeEvent event) {
        User user = _userData.account().getValue();

        // The user's stored country wins over the server default. For example, a user whose VAT
        // country name is non-empty gets a VatCountry built from their own code and name, while a
        // user with an empty name gets event.getDefaultVatCountry().
        if (user != null && !StringHelper.isEmptyString(user.getVatCountryName())) {
            selectCountry(new VatCountry(user.getVatCountryCode(), user.getVatCountryName()));
        } else {
            selectCountry(event.getDefaultVatCountry());
        }
    }
}
