/*
 * Builds a link from baseUrl and posts it in a GetLinkWithAuthenticationEvent. onProcess gathers
 * the inputs: the current account, the server time from the common service, the configured site
 * URL, the market parameters and the network operator name. It then hands them all to
 * StringHelper.prepareWWWBookLine. onResult posts the event only when that produced a non-empty
 * URL.
 */
package pl.k2.droidoaudioteka.ui.async.account;

import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.data.IUserData;
import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.bll.wsproxy.IMobileServiceProxy;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.managers.IMainManager;
import pl.k2.droidoaudioteka.ui.async.common.AudiotekaBaseAsyncTask;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;
import pl.k2.droidoaudioteka.utils.NetworkHelper;
import pl.k2.droidoaudioteka.utils.StringHelper;

public class AsyncGetLinkWithAuthentication extends AudiotekaBaseAsyncTask {

	private IMobileServiceProxy _mobileServiceProxy = BLLFactory.getInstance().getMobileServiceProxy();
	private IMainManager _mainManager = BLLFactory.getInstance().getMainManager();
	private IUserData _userData = BLLFactory.getInstance().getDataManager().getUserData();
	private String _baseUrl;
	private String _url;

	public AsyncGetLinkWithAuthentication(IBaseView view, boolean showProgress, String baseUrl) {
		super(view, showProgress);
		_baseUrl = baseUrl;
	}

	@Override
	public void onProcess() throws AudiotekaException {
		// getTime is the only service call here, so a failure there ends onProcess with an
		// AudiotekaException.
		_url = StringHelper.prepareWWWBookLine(_userData.account().getValue(), _baseUrl,
				_mobileServiceProxy.getCommonService().getTime(),
				_mainManager.getConfigManager().getAudiotekaUrl(),
				_mainManager.getConfigManager().getMobileTransactionMarketParams(), NetworkHelper.getOperatorName());
	}

	@Override
	public void onResult() {
		// An empty result posts nothing and shows nothing, so listeners simply get no event.
		if (!StringHelper.isEmptyString(_url))
			BusProvider.sendEvent(new GetLinkWithAuthenticationEvent(_url));
	}

	public static class GetLinkWithAuthenticationEvent {
		private String _url;

		public GetLinkWithAuthenticationEvent(String url) {
			_url = url;
		}

		public String getUrl() {
			return _url;
		}
	}

}
