/*
 * Loads the list of VAT countries through the VAT facade. When the stored VAT country code of the
 * account matches an entry, the account gets that entry's country name. The task then posts
 * GetVatCountryCodeEvent with the whole list and its default country. The account is read when the
 * task is constructed, so a code set on it before that, as AsyncCheckUserCountryCode does, is the
 * one matched.
 */
package pl.k2.droidoaudioteka.ui.async.account;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.managers.IMainManager;
import pl.k2.droidoaudioteka.models.User;
import pl.k2.droidoaudioteka.models.simple.VatCountries;
import pl.k2.droidoaudioteka.models.simple.VatCountry;
import pl.k2.droidoaudioteka.ui.async.common.AudiotekaBaseAsyncTask;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;
import pl.k2.droidoaudioteka.utils.StringHelper;

public class AsyncGetVatCountries extends AudiotekaBaseAsyncTask {

	private IMainManager _mainManager = BLLFactory.getInstance().getMainManager();
	/**
	 * Captured at construction, not in onResult; if it is null, no name is filled in.
	 */
	private User _user = BLLFactory.getInstance().getDataManager().getUserData().account().getValue();

	private VatCountries _result;

	public AsyncGetVatCountries(IBaseView view) {
		super(view, true);
	}

	@Override
	public void onProcess() throws AudiotekaException {
		_result = BLLFactory.getInstance().getVatFacade().getVatCountries();
	}

	@Override
	public void onResult() {
		// Linear search with exact equals on the code; the first match sets the name and stops the
		// loop.
		for (VatCountry country : _result.getList()) {
			if (_user != null && !StringHelper.isEmptyString(_user.getVatCountryCode())
					&& _user.getVatCountryCode().equals(country.getCode())) {
				_user.setVatCountryName(country.getName());
				BLLFactory.getInstance().getDataManager().getUserData().account().setValue(_user);
				break;
			}
		}
		// Sent whether or not a match was found.
		BusProvider.sendEvent(new GetVatCountryCodeEvent(_result));
	}

	/**
	 * Wraps the fetched VatCountries so listeners can read the default entry and the full list.
	 */
	public static class GetVatCountryCodeEvent {
		private VatCountries vatCountries;

		public GetVatCountryCodeEvent(VatCountries vatCountries) {
			this.vatCountries = vatCountries;
		}

		public VatCountry getDefaultVatCountry() {
			return this.vatCountries.getDefaultCountry();
		}

		public ArrayList<VatCountry> getVatCountriesList() {
			return this.vatCountries.getList();
		}
	}

}
