/*
 * Asks the user service whether a login is already registered and turns the answer into an EXIST
 * or NOT_EXIST status. onProcess stores the raw response. onResult passes it through
 * StringHelper.removeQuote, compares the outcome with "found", and posts GetEmailStatusEvent
 * carrying the status together with the login and password it was given. The password is never
 * sent to the service; it is only handed back to the listener.
 */
package pl.k2.droidoaudioteka.ui.async.account;

import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.bll.wsproxy.IMobileServiceProxy;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.ui.async.common.AudiotekaBaseAsyncTask;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;
import pl.k2.droidoaudioteka.utils.StringHelper;

public class AsyncGetEmailStatus extends AudiotekaBaseAsyncTask {

	private String _login;
	private String _password;
	/**
	 * The proxy is looked up once, when the task is created.
	 */
	private IMobileServiceProxy _mobileServiceProxy = BLLFactory.getInstance().getMobileServiceProxy();
	private String _result;

	public static enum EmailStatus {
		EXIST, NOT_EXIST
	}

	public AsyncGetEmailStatus(IBaseView view, String login, String password) {
		super(view, true);
		_login = login;
		_password = password;
	}

	@Override
	public void onProcess() throws AudiotekaException {
		_result = _mobileServiceProxy.getUserService().getEmailStatus(_login);
	}

	@Override
	public void onResult() {
		final String result = StringHelper.removeQuote(_result);
		// Only an exact, case-sensitive "found" means EXIST; any other reply, including an empty
		// one, maps to NOT_EXIST.
		if (result.equals("found")) {
			BusProvider.sendEvent(new AsyncGetEmailStatus.GetEmailStatusEvent(EmailStatus.EXIST, _login, _password));
		} else {
			BusProvider.sendEvent(new AsyncGetEmailStatus.GetEmailStatusEvent(EmailStatus.NOT_EXIST, _login, _password));
		}
	}

	/**
	 * Lets the listener receive the credentials back along with the status.
	 */
	public static class GetEmailStatusEvent {
		private AsyncGetEmailStatus.EmailStatus emailStatus;
		private String login;
		private String password;

		public GetEmailStatusEvent(AsyncGetEmailStatus.EmailStatus emailStatus, String login, String password) {
			this.emailStatus = emailStatus;
			this.login = login;
			this.password = password;
		}

		public AsyncGetEmailStatus.EmailStatus getEmailStatus() {
			return emailStatus;
		}

		public String getLogin() {
			return login;
		}

		public String getPassword() {
			return password;
		}
	}

}
