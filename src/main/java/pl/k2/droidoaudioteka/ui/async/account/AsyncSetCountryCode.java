/*
 * Changes the VAT country in the user's server profile on a background thread and, after a
 * successful reply, copies the change into the locally stored account and announces it on the
 * event bus. Only the country code is sent; the other three profile fields go as empty strings.
 * Subscribers receive a SetVatCountryCodeEvent carrying the chosen country.
 */
package pl.k2.droidoaudioteka.ui.async.account;

import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.bll.wsproxy.IMobileServiceProxy;
import pl.k2.droidoaudioteka.common.JSONParsers.JSONParserUserService;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.managers.IMainManager;
import pl.k2.droidoaudioteka.models.User;
import pl.k2.droidoaudioteka.models.simple.VatCountry;
import pl.k2.droidoaudioteka.ui.async.common.AudiotekaBaseAsyncTask;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;

public class AsyncSetCountryCode extends AudiotekaBaseAsyncTask {
	private IMobileServiceProxy _mobileServiceProxy = BLLFactory.getInstance().getMobileServiceProxy();
	private IMainManager _mainManager = BLLFactory.getInstance().getMainManager();

	private String _login;
	private String _result;
	private VatCountry _selectedCountry;

	public AsyncSetCountryCode(IBaseView view, String login, VatCountry selectedCountry) {
		// lockUI is false, so the loading indicator does not lock the view.
		super(view, false);

		_login = login;
		_selectedCountry = selectedCountry;
	}

	/**
	 * Event posted through BusProvider once the server has accepted the new country.
	 */
	public static class SetVatCountryCodeEvent {
		private VatCountry vatCountry;

		public SetVatCountryCodeEvent(VatCountry vatCountry) {
			this.vatCountry = vatCountry;
		}

		public VatCountry getVatCountry() {
			return vatCountry;
		}
	}

	public void onProcess() throws AudiotekaException {
		_result = _mobileServiceProxy.getUserService().setUserDataProfileData(_login, "", "", "", _selectedCountry.getCode());
		// _result is reused: first it holds the raw JSON response, then the status string parsed
		// from it.
		_result = JSONParserUserService.parseUpdateUserDataStatus(_result);
	}

	public void onResult() {
		// Any status other than "ok", in any letter case, leaves local data unchanged and sends no
		// event.
		if (_result.equalsIgnoreCase("ok")) {
			User user = BLLFactory.getInstance().getDataManager().getUserData().account().getValue();

			// Without a stored user the event is still sent; only the local update is skipped.
			if (user != null) {
				user.setVatCountryCode(_selectedCountry.getCode());
				user.setVatCountryName(_selectedCountry.getName());

				// Writing the user back stores the changed country code and name.
				BLLFactory.getInstance().getDataManager().getUserData().account().setValue(user);
			}

			BusProvider.sendEvent(new SetVatCountryCodeEvent(_selectedCountry));
		}
	}
}
