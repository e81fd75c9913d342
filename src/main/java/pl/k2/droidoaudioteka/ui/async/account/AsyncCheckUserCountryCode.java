/*
 * Fetches the profile for a login from the user service. When the profile carries a country code,
 * the code is stored as the VAT country code on the current account, unless that account is
 * automatic, and AsyncGetVatCountries is started to look up the country name. Either way,
 * CheckedUserCountryCodeEvent is then posted with the product passed in. onResult reads the
 * profile that onProcess stored in _profileData.
 */
package pl.k2.droidoaudioteka.ui.async.account;

import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.bll.wsproxy.IMobileServiceProxy;
import pl.k2.droidoaudioteka.common.JSONParsers.JSONParserUserService;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.models.ProductTypeForSku;
import pl.k2.droidoaudioteka.models.ProfileData;
import pl.k2.droidoaudioteka.models.User;
import pl.k2.droidoaudioteka.ui.async.common.AudiotekaBaseAsyncTask;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;
import pl.k2.droidoaudioteka.utils.StringHelper;

public class AsyncCheckUserCountryCode extends AudiotekaBaseAsyncTask {

	private String _login;
	private ProductTypeForSku _productToBuy;
	private ProfileData _profileData;

	public AsyncCheckUserCountryCode(IBaseView view, String login, ProductTypeForSku productToBuy) {
		super(view, true);
		_login = login;
		_productToBuy = productToBuy;
	}

	@Override
	public void onProcess() throws AudiotekaException {
		IMobileServiceProxy mobileServiceProxy = BLLFactory.getInstance().getMobileServiceProxy();
		String profileDataJSON = mobileServiceProxy.getUserService().profileData(_login);
		_profileData = JSONParserUserService.parseProfileData(profileDataJSON);
	}

	@Override
	public void onResult() {
		String countryCode = _profileData.getCountryCode();
		if (!StringHelper.isEmptyString(countryCode)) {
			// add country code to the user
			User user = BLLFactory.getInstance().getDataManager().getUserData().account().getValue();
			// A missing or automatic account is left unchanged, but the country list is still
			// fetched below.
			if (user != null && !user.isAutomaticAccount()) {
				user.setVatCountryCode(countryCode);
				// The changed user is written back through setValue, not only changed in place.
				BLLFactory.getInstance().getDataManager().getUserData().account().setValue(user);
			}
			// Get list of countries
			new AsyncGetVatCountries(_view).execute();
		}
		// Sent even when the profile has no country code, so listeners always get an answer
		// carrying the product.
		BusProvider.sendEvent(new CheckedUserCountryCodeEvent(_productToBuy));
	}

	/**
	 * Event carrying the product that was passed to the task when it was created.
	 */
	public static class CheckedUserCountryCodeEvent {
		private ProductTypeForSku productToBuy;

		public CheckedUserCountryCodeEvent(ProductTypeForSku productToBuy) {
			this.productToBuy = productToBuy;
		}

		public ProductTypeForSku getProductToBuy() {
			return productToBuy;
		}

	}

}
