/*
 * Works out which address to open for activating a subscription, then opens it. onProcess runs
 * first and stores the result in _url. onResult then reads _url and opens it through
 * NavigationService, or opens activateSubscriptionUri unchanged if _url is still null. When
 * LanguageHelper.isDE() is true, a fixed address is used. Otherwise
 * StringHelper.prepareWWWBookLine builds the address from the user, the given URI, the server time
 * and configuration values.
 */
package pl.k2.droidoaudioteka.ui.async.promotion;

import android.net.Uri;

import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.data.IUserData;
import pl.k2.droidoaudioteka.bll.wsproxy.IMobileServiceProxy;
import pl.k2.droidoaudioteka.common.NavigationService;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.managers.IMainManager;
import pl.k2.droidoaudioteka.models.User;
import pl.k2.droidoaudioteka.ui.async.common.AudiotekaBaseAsyncTask;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;
import pl.k2.droidoaudioteka.utils.LanguageHelper;
import pl.k2.droidoaudioteka.utils.NetworkHelper;
import pl.k2.droidoaudioteka.utils.StringHelper;

public class ActivateAudiotekaSubscriptionAsyncTask extends AudiotekaBaseAsyncTask
{
	private String activateSubscriptionUri;
	/**
	 * Only onProcess sets this. It stays null until then, and onResult then opens
	 * activateSubscriptionUri as given.
	 */
	private String _url;

	public ActivateAudiotekaSubscriptionAsyncTask(IBaseView view, boolean showProgress, String activateSubscriptionUri)
	{
		super(view, showProgress);

		this.activateSubscriptionUri = activateSubscriptionUri;
	}

	@Override
	public void onProcess() throws AudiotekaException
	{
		IMainManager imManager = BLLFactory.getInstance().getMainManager();
		IMobileServiceProxy mobileProxy = BLLFactory.getInstance().getMobileServiceProxy();
		IUserData userData = BLLFactory.getInstance().getDataManager().getUserData();

		User user = userData.account().getValue();

		if (LanguageHelper.isDE())
		{
			_url = "https://web.bookstore.example/de/club.html";
		}
		else
		{
			// The user read above is passed as it is, without a null check, along with the server
			// time and the configured URL and market parameters.
			_url = StringHelper.prepareWWWBookLine(user,
					activateSubscriptionUri,
					mobileProxy.getCommonService().getTime(),
					imManager.getConfigManager().getAudiotekaUrl(),
					imManager.getConfigManager().getMobileTransactionMarketParams(),
					NetworkHelper.getOperatorName());
		}

	}

	@Override
	public void onResult()
	{
		if (_url != null)
		{
			NavigationService.navigateToUrl(Uri.parse(_url), _view.getCurrentContext());
		}
		else
		{
			NavigationService.navigateToUrl(Uri.parse(activateSubscriptionUri), _view.getCurrentContext());
		}
	}
}
