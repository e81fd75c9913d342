/*
 * Lets the user pick a VAT country from a list loaded in the background and returns the choice to
 * the calling activity. The country to highlight comes first from the SELECTED_VAT_COUNTRY
 * argument, otherwise from the user's stored code. loadData starts AsyncGetVatCountries, and the
 * bus listener builds the adapter when the result arrives. The listener also computes the list
 * position that getCountryPositionToSelect later reports.
 */
package pl.k2.droidoaudioteka.ui.presenters.account;

import android.content.Intent;
import android.os.Bundle;

import com.squareup.otto.Subscribe;

import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.models.User;
import pl.k2.droidoaudioteka.models.simple.VatCountry;
import pl.k2.droidoaudioteka.ui.async.account.AsyncGetVatCountries;
import pl.k2.droidoaudioteka.ui.presenters.BaseCollectionDataPresenter;
import pl.k2.droidoaudioteka.ui.views.common.adapters.VatCountryAdapter;
import pl.k2.droidoaudioteka.ui.views.interfaces.IChooseVatCountryView;
import pl.k2.droidoaudioteka.utils.StringHelper;

public class ChooseVatCountryPresenter extends BaseCollectionDataPresenter<IChooseVatCountryView> {

    /**
     * Stays 0 until the country list arrives, and also when no code matches.
     */
    int _selectedVatCountryPosition = 0;
    String _vatCountryCodeToSelect = "";
    private AsyncGetVatCountries asyncGetVatCountries = null;

    @Override
    public void readParams(Bundle args) {
        super.readParams(args);

        VatCountry selectedVatCountry = (VatCountry) args.getSerializable("pl.k2.droidoaudioteka.SELECTED_VAT_COUNTRY");
        if (selectedVatCountry != null)
            _vatCountryCodeToSelect = selectedVatCountry.getCode();
    }

    @Override
    public void loadData(boolean forceRefresh) {
        User _user = _userData.account().getValue();

        // The stored code is used only when no country was passed in, so a country from the caller
        // takes precedence.
        if (StringHelper.isEmptyString(_vatCountryCodeToSelect) && _user != null
                && !StringHelper.isEmptyString(_user.getVatCountryCode()))
            _vatCountryCodeToSelect = _user.getVatCountryCode();
        asyncGetVatCountries = new AsyncGetVatCountries(_view);
        asyncGetVatCountries.execute();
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
    protected Object createBusListener() {
        return new Object() {
            @Subscribe
            public void onGetVatCountries(
                    AsyncGetVatCountries.GetVatCountryCodeEvent event) {

                // Only the request started by this presenter is handled; clearing the field makes
                // later events of the same type ignored.
                if (asyncGetVatCountries != null) {
                    asyncGetVatCountries = null;

                    VatCountryAdapter vatCountryAdapter = new VatCountryAdapter(_view.getCurrentContext(),
                            event.getVatCountriesList(), _vatCountryCodeToSelect);
                    // Linear search by code: for the list [A, B, C] and the code "B", the position
                    // becomes 1. If no code matches, the position stays 0, and with an empty code
                    // the previous value is kept.
                    if (!StringHelper.isEmptyString(_vatCountryCodeToSelect)) {
                        _selectedVatCountryPosition = 0;
                        for (int i = 0; i < event.getVatCountriesList().size(); i++)
                            if (event.getVatCountriesList().get(i).getCode()
                                    .equals(_vatCountryCodeToSelect)) {
                                _selectedVatCountryPosition = i;
                                break;
                            }
                    }
                    _view.updateAdapter(vatCountryAdapter);
                }
            }
        };
    }

    public void onCountryClicked(VatCountry vatCountry) {
        Intent returnIntent = new Intent();
        // The result uses the same key that readParams reads, so the chosen country can be passed
        // back in when this screen is opened again.
        returnIntent.putExtra("pl.k2.droidoaudioteka.SELECTED_VAT_COUNTRY", vatCountry);
        _view.returnToParentActivity(returnIntent);
    }

    public int getCountryPositionToSelect() {
        return _selectedVatCountryPosition;
    }
}
