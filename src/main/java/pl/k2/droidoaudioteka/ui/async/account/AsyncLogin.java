/*
 * Logs a user in with a login and password. When the account present at construction is an
 * automatic one, it merges that account into the given credentials instead. onProcess calls the
 * login or merge service and parses the reply into LoginData. On success it switches the stored
 * account, user resources, bookmark cache and shelf to the new user and records the user id from
 * the profile; a failed merge is followed by a merge-status query. onResult then maps the final
 * status to a message, tracking calls and events.
 */
package pl.k2.droidoaudioteka.ui.async.account;

import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.IShelfFacade;
import pl.k2.droidoaudioteka.bll.data.impl.user.AccountData;
import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.bll.observer.models.UserEvents;
import pl.k2.droidoaudioteka.bll.trackers.IAudiotekaTracker;
import pl.k2.droidoaudioteka.bll.wsproxy.IMobileServiceProxy;
import pl.k2.droidoaudioteka.common.JSONParsers.GSONParser;
import pl.k2.droidoaudioteka.common.JSONParsers.JSONParserUserService;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.common.exceptions.ConnectionException;
import pl.k2.droidoaudioteka.managers.IMainManager;
import pl.k2.droidoaudioteka.models.LoginData;
import pl.k2.droidoaudioteka.models.ProfileData;
import pl.k2.droidoaudioteka.models.User;
import pl.k2.droidoaudioteka.models.simple.VatCountry;
import pl.k2.droidoaudioteka.ui.async.common.AudiotekaBaseAsyncTask;
import pl.k2.droidoaudioteka.ui.presenters.base.BasePresenter;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;

public class AsyncLogin extends AudiotekaBaseAsyncTask {

	private IMobileServiceProxy _mobileServiceProxy = BLLFactory.getInstance().getMobileServiceProxy();
	private IMainManager _mainManager = BLLFactory.getInstance().getMainManager();
	private IAudiotekaTracker _audiotekaTracker = BLLFactory.getInstance().getAudiotekaTracker();
	private IShelfFacade _shelfFacade = BLLFactory.getInstance().getShelfFacade();
	private LoginData _loginData;
	private User _oldUser;
	private AccountData _accountData = BLLFactory.getInstance().getDataManager().getUserData().account();
	private String _password;
	private String _login;
	private VatCountry _vatCountry;
	private boolean _afterRegister;

	public AsyncLogin(IBaseView view, String login, String password, VatCountry vatCountry) {
		this(view, login, password, vatCountry, false);
	}

	public AsyncLogin(IBaseView view, String login, String password, VatCountry vatCountry, boolean afterRegister) {
		super(view, true);
		_password = password;
		_login = login;
		_vatCountry = vatCountry;
		// Snapshot taken before login replaces the account; isMerge uses it to choose the flow,
		// and onSuccess uses it to reset the previous user's resources.
		_oldUser = _accountData.getValue();
		_afterRegister = afterRegister;
	}

	@Override
	public void onProcess() throws AudiotekaException {
		String result;
		if (isMerge()) {
			// A merge sends the automatic account's login ahead of the new credentials.
			result = _mobileServiceProxy.getUserService().mergeAccount(_oldUser.getLogin(), "Automatic", _login,
					_password);
		} else {
			result = _mobileServiceProxy.getUserService().login(_login, _password);
		}

		_loginData = GSONParser.parse(result, LoginData.class);
		// The typed-in credentials are attached to the parsed reply before onSuccess calls toUser
		// on it.
		_loginData.setUserLogin(_login);
		_loginData.setUserPassword(_password);

		// Plain text check: a reply containing AppUpgradeRequired anywhere sets that status,
		// whatever was parsed.
		if (result.contains("AppUpgradeRequired")) {
			_loginData.setStatus(LoginData.Status.AppUpgradeRequired);
		}

		// The profile is fetched only after onSuccess has stored the new account, because the user
		// id goes onto the stored account; a null profile leaves the id unset.
		if (_loginData.getUnifiedStatus().equals(LoginData.Status.Ok)) {
			onSuccess();
			String profileDataJSON = _mobileServiceProxy.getUserService().profileData(_login);
			ProfileData profileData = JSONParserUserService.parseProfileData(profileDataJSON);
			if (profileData != null) {
				_accountData.getValue().setUserId(profileData.getUserId());
			}
		} else if (isMerge() && _loginData.getUnifiedStatus().equals(LoginData.Status.OtherError)) {
			checkMergeStatus();
		}

	}

	@Override
	public void onResult() {
		// MergeStatusUnknown, which is set when the status query cannot connect, falls to default
		// like any unlisted status and shows nothing.
		switch (_loginData.getUnifiedStatus()) {
		case Ok:
			if (isMerge())
				LoginRegisterMessages.showMergeOkMessage(_view);
			else
				LoginRegisterMessages.showLoginOkMessage(_view);
			// _afterRegister only chooses which tracker event is recorded.
			if (_afterRegister) {
				_audiotekaTracker.trackRegister();
			} else {
				_audiotekaTracker.trackLogin();
			}
			BusProvider.sendEvent(new UserEvents.UserLoginEvent());
			BusProvider.sendEvent(new LoginSuccessfulEvent());
			break;
		case MergeStatusContinueOnWWW:
		case OtherError:
			if (isMerge())
				LoginRegisterMessages.showMergeErrorMessage(_view, _loginData.getErrorCode());
			else
				LoginRegisterMessages.showLoginErrorMessage(_view);
			break;
		case AppUpgradeRequired:
			LoginRegisterMessages.showAppUpgradeRequiredMessage(_view);
			break;
        default:
            break;

		}
	}

	/**
	 * Runs in this order: stop playback and downloads; reset the old user's resources; set up the
	 * new user's resources and move files; copy the chosen VAT country onto the user; store the
	 * user; reset resources for it; then set up bookmarks and run the after-login steps.
	 */
	private void onSuccess() {
		_view.getPresenter().stopPlayer();
		_view.getPresenter().stopDownloading();
		User user = _loginData.toUser();
		user.setIsAutomaticAccount(false);
		_mainManager.getResManager().resetUserRes(_oldUser);
		_mainManager.getResManager().changeUserResAndMoveFiles(user);
		if (_vatCountry != null) {
			user.setVatCountryCode(_vatCountry.getCode());
			user.setVatCountryName(_vatCountry.getName());
		}
		_accountData.setValue(user);
		_mainManager.getResManager().resetUserRes(user);
		_mainManager.getBookmarksSyncCache().init();
		BasePresenter.processAfterLoginAlwaysOnAppStarted();

		// A failing shelf merge is swallowed, so the login still counts as successful.
		try {
			_shelfFacade.mergeShelf();
		} catch (AudiotekaException e) {
			// do nothing
		}
	}

	/**
	 * On a ConnectionException the reply becomes an empty LoginData marked MergeStatusUnknown;
	 * other exceptions pass through to the caller.
	 */
	private void checkMergeStatus() throws AudiotekaException {
		try {
			_loginData = GSONParser.parse(
					_mobileServiceProxy.getUserService().mergeStatus(_oldUser.getLogin(), _login), LoginData.class);
		} catch (ConnectionException e) {
			_loginData = new LoginData();
			_loginData.setStatus(LoginData.Status.MergeStatusUnknown);
		}
	}

	/**
	 * True only when an old account exists and is automatic; a null old user means a plain login.
	 */
	private boolean isMerge() {
		return _oldUser != null && _oldUser.isAutomaticAccount();
	}

	public static class LoginSuccessfulEvent {
	}

}
