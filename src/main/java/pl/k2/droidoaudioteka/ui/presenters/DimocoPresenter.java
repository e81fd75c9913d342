/*
 * Runs an in-app purchase of one product through a web payment page. `readParams` stores the
 * product id, and `loadData` then starts `LoadRedirectUrl`. That task finds the user id in the
 * background, fetching the profile when the cached id is empty, and asks the service for the
 * payment URL. `onResult` either opens that URL in the view or shows an error dialog that goes
 * back. The view must install the client from `getWebClient`. That client catches the final status
 * redirect: status "0" starts the shelf update for the bought product, and any other status shows
 * the error dialog.
 */
package pl.k2.droidoaudioteka.ui.presenters;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.bll.wsproxy.impl.ServersAddresses;
import pl.k2.droidoaudioteka.common.JSONParsers.JSONParserUserService;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.ui.async.common.AudiotekaBaseAsyncTask;
import pl.k2.droidoaudioteka.ui.async.modificators.AsyncUpdateProductOnShelfAfterBought;
import pl.k2.droidoaudioteka.ui.presenters.base.BasePresenter;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;
import pl.k2.droidoaudioteka.ui.views.interfaces.IDimocoWebView;
import pl.k2.droidoaudioteka.utils.BugsenseHelper;
import pl.k2.droidoaudioteka.utils.LanguageHelper;
import pl.k2.droidoaudioteka.utils.StringHelper;

public class DimocoPresenter extends BasePresenter<IDimocoWebView>
{
	/**
	 * Set by `readParams`. It is read again after a successful payment to update that product on
	 * the shelf.
	 */
	private String _productId;

	/**
	 * The status page of the Dimoco server the app talks to. Matched as a substring anywhere in a
	 * URL, so any URL containing it, even inside a query, is intercepted.
	 */
	private static final String DIMOCO_REDIRECT_URL_TO_HANDLE = ServersAddresses.DIMOCO_SEVER_ADRESS.replace("https://", "") + "dimoco_front.php?status";
	/**
	 * Name of the query parameter that carries the payment result in the intercepted redirect.
	 */
	private static final String DIMOCO_STATUS_KEY = "status";

	/**
	 * Returns a new client on each call. The view must install it on its `WebView`, or the status
	 * redirect is never caught.
	 */
	public WebViewClient getWebClient()
	{
		return new WebClient();
	}

	@Override
	public void readParams(final Bundle params)
	{
		super.readParams(params);
		// With no bundle, the case goes to `BugsenseHelper` and `_productId` stays unset, so a
		// later `loadData` also takes its error branch.
		if (params != null)
		{
			this._productId = params.getString("pl.k2.droidoaudioteka.Consts.INTENTS_KEYS.PRODUCT_ID");
		}
		else
		{
			BugsenseHelper.throwExceptionMessage("Navigate to Dimoco with null intent");
		}
	}

	@Override
	public void loadData(final boolean forceFullRefresh)
	{
		// Ids shorter than two characters, such as "7", are rejected the same way as a missing id.
		if (_productId != null && _productId.length() >= 2)
		{
			new LoadRedirectUrl(_view, _productId).execute();
		}
		else
		{
			BugsenseHelper.throwExceptionMessage("Navigate to DimocoView without productId!");
		}
	}

	private class WebClient extends WebViewClient
	{
		@Override
		public void onPageFinished(final WebView view, final String url)
		{
			Lh.logMS("On page Finished: " + url);
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(final WebView view, final String url)
		{
			Lh.logMS("ShoudOverrideUrlLoading: " + url);

			// The scheme was stripped from the marker, so both http and https forms of the status
			// URL match here.
			if (url.indexOf(DIMOCO_REDIRECT_URL_TO_HANDLE) > -1)
			{
				try
				{
					final URI uri = new URI(url);
					// Splits the URI's query into decoded name/value pairs; for example,
					// "...?status=0&x=1" gives [status=0, x=1].
					final List<NameValuePair> urlParams = URLEncodedUtils.parse(uri, "UTF-8");
					// Stays empty when the parameter is absent, which sends the flow to the error
					// dialog.
					String statusValue = "";
					for (final NameValuePair param : urlParams)
					{
						if (param.getName().equals(DIMOCO_STATUS_KEY))
						{
							statusValue = param.getValue();
							break;
						}
					}

					Lh.logMS("Płatność się zakończyła ze statusem: " + statusValue);

					// Only the exact string "0" counts as a successful payment. Anything else,
					// including an empty value, shows the error and goes back.
					if (statusValue.equals("0"))
					{
						new AsyncUpdateProductOnShelfAfterBought(_view, _shelfFacade, _productId).execute();
					}
					else
					{
						_view.getDialogBuilder().showOkMessage(R.string.dimoco_payment_error, new View.OnClickListener()
						{
							@Override
							public void onClick(final View v)
							{
								_view.callOnBack();
							}
						});
					}
				}
				catch (final URISyntaxException e)
				{
					e.printStackTrace();
					BugsenseHelper.throwException(e);
				}
				// Returns true for every matching URL, even after a parse failure, so the
				// `WebView` never loads the status page itself.
				return true;
			}
			else
			{
				return super.shouldOverrideUrlLoading(view, url);
			}

		}

		@Override
		public void onPageStarted(final WebView view, final String url, final Bitmap favicon)
		{
			Lh.logMS("On page started!: " + url);
			super.onPageStarted(view, url, favicon);
		}

	}

	private class LoadRedirectUrl extends AudiotekaBaseAsyncTask
	{
		/**
		 * Holds the service's answer. It is either a payment URL or one of the error words checked
		 * by `isExceptionStatus`.
		 */
		private String _url = "";
		private String _productId = "";

		LoadRedirectUrl(final IBaseView view, final String productId)
		{
			super(view, true);
			this._productId = productId;
		}

		@Override
		public void onProcess() throws AudiotekaException
		{
			// Uses the cached user id when it is present. If it is empty, the profile is fetched
			// by login and the id is parsed from it.
			String userId = _userData.account().getValue().getUserId();

			if (StringHelper.isEmptyString(userId))
			{
				final String result = _mobileServiceProxy.getUserService().profileData(_userData.account().getValue().getLogin());
				userId = JSONParserUserService.parseProfileData(result).getUserId();
			}

			_url = _mobileServiceProxy.getDimocoService().dimocoUrl(userId, _productId, _userData.account().getValue().getLogin(),
					LanguageHelper.getCurrentAppLanguage());
		}

		@Override
		public void onResult()
		{
			// The same string carries either a URL or a failure word, so it is tested before it is
			// loaded as a page.
			if (!isExceptionStatus(_url))
			{
				DimocoPresenter.this._view.loadPage(_url);
			}
			else
			{
				_view.getDialogBuilder().showOkMessage(R.string.dimoco_payment_error, new View.OnClickListener()
				{
					@Override
					public void onClick(final View v)
					{
						_view.callOnBack();
					}
				});
			}
		}

	}

	private boolean isExceptionStatus(final String status)
	{
		if (status == null)
		{
			return true;
		}
		if (status != null && status.trim().length() > 0)
		{
			if (status.equalsIgnoreCase("already_bought") || status.equalsIgnoreCase("incorrect_login_data")
					|| status.equalsIgnoreCase("not_available") || status.equalsIgnoreCase("error")
					|| status.equalsIgnoreCase("connection_error"))
			{
				return true;
			}
		}
		else
		{
			return true;
		}

		return false;
	}

}
