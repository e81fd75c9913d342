/*
 * Registers a new account on a background thread through the user web service, then, back on the
 * UI thread, turns the parsed status into either an automatic login or an error message. The base
 * class runs onProcess off the UI thread and calls onResult only when no AudiotekaException was
 * thrown, so _result is always set before onResult reads it.
 */
package pl.k2.droidoaudioteka.ui.async.account;

import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.wsproxy.IMobileServiceProxy;
import pl.k2.droidoaudioteka.common.JSONParsers.JSONParserUserService;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.managers.IMainManager;
import pl.k2.droidoaudioteka.models.LoginRegisterInfo;
import pl.k2.droidoaudioteka.models.ProductTypeForSku;
import pl.k2.droidoaudioteka.models.simple.VatCountry;
import pl.k2.droidoaudioteka.ui.async.common.AudiotekaBaseAsyncTask;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;

public class AsyncRegister extends AudiotekaBaseAsyncTask {
	private IMobileServiceProxy _mobileServiceProxy = BLLFactory.getInstance().getMobileServiceProxy();
	private IMainManager _mainManager = BLLFactory.getInstance().getMainManager();

	private String _password, _login;
	private VatCountry _vatCountry;
	private boolean _newsletter;
	private ProductTypeForSku _productToBuy;

	private LoginRegisterInfo _result;

	/**
	 * lockUI is true, so the preloader locks the view while the request runs; vatCountry must not
	 * be null because onProcess reads its code.
	 */
	public AsyncRegister(IBaseView view, String login, String password, VatCountry vatCountry, boolean newsletter, ProductTypeForSku productToBuy) {
		super(view, true);

		_password = password;
		_login = login;
		_vatCountry = vatCountry;
		_newsletter = newsletter;
		_productToBuy = productToBuy;
	}

	public void onProcess() throws AudiotekaException {
		// The country is sent as its code; the login and password are also handed to the parser
		// together with the response.
		String resultJSON = _mobileServiceProxy.getUserService().register(_login, _password, _vatCountry.getCode(), _newsletter);
		_result = JSONParserUserService.parseRegisterInfo(resultJSON, _login, _password);
	}

	public void onResult() {
		BLLFactory.getInstance().getDataManager().getUserData().account().getValue();

		switch (_result.getLoginRegisterStatus()) {
		// A promotion error still means the account was created, so both statuses fall through to
		// the automatic login with the same credentials and country.
		case RegisterStatusOk:
		case PromotionError:
			// Automatyczny login
			AsyncLogin asyncLogin = new AsyncLogin(_view, _login, _password, _vatCountry, true);
			asyncLogin.execute();
			break;

		case RegisterStatusErrAccount:
			// For an existing account the dialog offers the login screen, carrying these
			// credentials and the product kept for purchase.
			LoginRegisterMessages.showLoginAlreadyExistsMessage(_view, _login, _password, _productToBuy);
			break;

		case RegisterStatusErr:
		case RegisterStatusErrUserName:
		case RegisterStatusUnknown:
			LoginRegisterMessages.showRegisterErrorMessage(_view, _result.getLoginRegisterStatus());
			break;
		}
	}
}
