/*
 * Sends HTTP requests to the mobile web service and turns each response into a body string or an
 * exception. The public call methods build an ExtendedHttpRequest, which is a GET without params
 * and a POST with them, time it, and pass it to callRESTMethod. callRESTMethod checks connectivity
 * and the offline preference, applies timeouts and headers, and goes through the shared request
 * lock so that equal concurrent requests can share one response. Status codes and body keywords
 * become ContentNotModified, AuthorizationFailureException, ServiceMaintenanceException,
 * ProductNotFoundException or DataException. Subclasses supply only the path prefix that is
 * appended to the service base URL.
 */
package pl.k2.droidoaudioteka.bll.wsproxy.base;

import android.preference.PreferenceManager;

import com.goebl.david.Response;
import com.goebl.david.WebbException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.trackers.IAudiotekaTracker;
import pl.k2.droidoaudioteka.bll.wsproxy.common.ExtendedHttpRequest;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.common.exceptions.AuthorizationFailureException;
import pl.k2.droidoaudioteka.common.exceptions.ConnectionException;
import pl.k2.droidoaudioteka.common.exceptions.ContentNotModified;
import pl.k2.droidoaudioteka.common.exceptions.DataException;
import pl.k2.droidoaudioteka.common.exceptions.ProductNotFoundException;
import pl.k2.droidoaudioteka.common.exceptions.ServiceMaintenanceException;
import pl.k2.droidoaudioteka.common.helpers.DiagnosticLogger;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.common.helpers.PhoneHelper;
import pl.k2.droidoaudioteka.managers.IMainManager;
import pl.k2.droidoaudioteka.models.User;
import pl.k2.droidoaudioteka.utils.BugsenseHelper;
import pl.k2.droidoaudioteka.utils.NetworkHelper;
import pl.k2.droidoaudioteka.utils.StringHelper;

public abstract class BaseService {
	/**
	 * Source of the connection timeout and of the service base URL that the call methods use.
	 */
	protected IMainManager mainManager;
	/**
	 * Taken from BLLFactory when the instance is created. callRESTMethod checks it for null before
	 * tracking, but the public call methods do not.
	 */
	protected IAudiotekaTracker _audiotekaTracker = BLLFactory.getInstance().getAudiotekaTracker();

	public BaseService(IMainManager mainManager) {
		super();
		this.mainManager = mainManager;
	}

	/**
	 * Posts params to URI used as a complete address: unlike callPostMethod, no base URL or prefix
	 * is added and spaces are not encoded. Timing is tracked under the full URI, in addition to
	 * the tracking that callRESTMethod does itself.
	 */
	public String callJSONPostMethod(String URI, JSONObject params) throws AudiotekaException {
		long startTime = System.currentTimeMillis();
		// #Performance
		String method_fp_data = callRESTMethod(
				new ExtendedHttpRequest(URI, params),
				mainManager.getConfigManager().getConnectionTimeout());
		// #Performance
		long afterReadTime = System.currentTimeMillis() - startTime;

		_audiotekaTracker.trackWSMethodTime(URI, NetworkHelper.isWifiCurrentConnectionState(), afterReadTime);
		return method_fp_data;
	}

	/**
	 * Uses the configured connection timeout.
	 */
	public String callPostMethod(String URI, JSONObject params) throws AudiotekaException {
		return callPostMethod(URI, params, mainManager.getConfigManager().getConnectionTimeout());
	}

	/**
	 * URI is relative to getBaseURIWithPrefix(), and its spaces become %20, so "search/two words"
	 * is sent as ".../search/two%20words". Timeout is used for both the connect and the read
	 * timeout.
	 */
	public String callPostMethod(String URI, JSONObject params, int Timeout) throws AudiotekaException {
		long startTime = System.currentTimeMillis();

		// #Performance
		String method_fp_data = callRESTMethod(
				new ExtendedHttpRequest(getBaseURIWithPrefix(), URI.replace(" ", "%20"), params),
				Timeout);
		// #Performance
		long afterReadTime = System.currentTimeMillis() - startTime;

		_audiotekaTracker.trackWSMethodTime(URI, NetworkHelper.isWifiCurrentConnectionState(), afterReadTime);
		return method_fp_data;
	}

	public String callGetMethod(String URI, int Timeout) throws AudiotekaException {
		long startTime = System.currentTimeMillis();
		// #Performance
		String method_fp_data = callRESTMethod(new ExtendedHttpRequest(getBaseURIWithPrefix(), URI.replace(" ", "%20")),
				Timeout);
		// #Performance
		long afterReadTime = System.currentTimeMillis() - startTime;
		// The tracking key is the URI up to its first slash, so "catalog/123" and "catalog/456"
		// are both timed as "catalog". A URI without a slash is tracked as it stands.
		int pos = URI.indexOf('/');
		if (pos > -1) {
			_audiotekaTracker.trackWSMethodTime(URI.substring(0, pos), NetworkHelper.isWifiCurrentConnectionState(),
					afterReadTime);
		} else {
			_audiotekaTracker.trackWSMethodTime(URI, NetworkHelper.isWifiCurrentConnectionState(), afterReadTime);
		}
		return method_fp_data;
	}

	public String callGetMethod(String URI) throws AudiotekaException {
		return callGetMethod(URI, mainManager.getConfigManager().getConnectionTimeout());
	}

	/**
	 * Each entry in headers is set on the request before callRESTMethod adds its own headers.
	 * Apart from what callRESTMethod records, no timing is tracked here.
	 */
	public String callGetMethodWithCustomHeaders(String URI, HashMap<String,String> headers) throws AudiotekaException {
		ExtendedHttpRequest request = new ExtendedHttpRequest(getBaseURIWithPrefix(), URI.replace(" ", "%20"));
		for (String k : headers.keySet()){
			request.config().header(k,headers.get(k));
		}
		return callRESTMethod(request, mainManager.getConfigManager().getConnectionTimeout());
	}

	/**
	 * The configured service base URL followed by the subclass prefix. Relative URIs are appended
	 * to this string with no separator added.
	 */
	public String getBaseURIWithPrefix() {
		return  mainManager.getConfigManager().getMobileServiceUrlVer1() + getMethodPrefix();
	}

	/**
	 * Path segment for the subclass's service, appended to the base URL.
	 */
	public abstract String getMethodPrefix();

	/**
	 * Sets the app version, billing and user-agent headers on each request. The login and token
	 * headers are added only while the data manager holds a user account.
	 */
	protected void addHeaders(ExtendedHttpRequest request) {
		request.config()
		       .header("XMobileAppVersion", PhoneHelper.getMobileAppVersion())
		       .header("XMobileAudiotekaVersion", String.format("%s",
		                                                       AudiotekaApplication.getInstance()
		                                                                           .getAppVersionName()
		       ))
		       .header("InAppBilling", "3")
		       .header("User-agent", PhoneHelper.getCustomUserAgent());

		User u = BLLFactory.getInstance().getDataManager().getUserData().account().getValue();
		if (u != null) {
			request.config().header("XMobileUserLogin", u.getLogin())
			       .header("XMobileTokenAuthentication", u.getAuthToken());
		}
	}

	/**
	 * Runs the request and returns its body, or throws. The checks run in this order: no
	 * connection, the offline preference, the HTTP status, then the body text. The finally block
	 * marks the request completed in the lock on every path, including the connection failures
	 * thrown before waitForPending, so waiting threads are woken.
	 */
	protected String callRESTMethod(ExtendedHttpRequest httpRequest, int connectionTimeout) throws AudiotekaException {
		try {
			if (NetworkHelper.isNoConnectionCurrentConnectionState()) {
				throw new ConnectionException(httpRequest.getURI(), new Exception("App was unable to find available connection"), "");
			}
			// When "PREF_OFF_LINE" is true in the default shared preferences, every call fails as
			// a ConnectionException before any network use.
			if (PreferenceManager.getDefaultSharedPreferences(AudiotekaApplication.getInstance()).getBoolean("PREF_OFF_LINE", false)) {
				throw new ConnectionException(httpRequest.getURI(), new Exception("OFFLINE"), "");
			}
			// Set timeouts for request:
			httpRequest.config()
			           .connectTimeout(connectionTimeout)
			           .readTimeout(connectionTimeout);
			// Headers are added after the timeouts on each run, so the user credentials reflect
			// the account at call time.
			addHeaders(httpRequest);
			// Get from server
			String returnString;
			long afterReadTime;
			long readTime = System.currentTimeMillis();

			try {
				// Returns a response only when an equal request (same URI and params) finished
				// while this thread waited. Null means this thread must execute the request
				// itself.
				Response webb_response = BLLFactory.getInstance()
				                                   .getRequestLock()
				                                   .waitForPending(httpRequest, Thread.currentThread());
				if(webb_response == null) {
					Lh.logWSComm("callRESTMethod: " + httpRequest.getURI() + (httpRequest.getParams() != null ? ", with params: " + httpRequest.getParams()
					                                                                                                             .toString() : ""));
					webb_response = httpRequest.execute();
					Lh.logWSComm("Response code: " + webb_response.getStatusCode());
					Lh.logWSComm("HttpResponse: " + webb_response.getBody());
					// Stores the response on every entry for an equal request, so threads still
					// waiting get it from their own waitForPending.
					BLLFactory.getInstance()
					          .getRequestLock()
					          .updateResponse(httpRequest, webb_response);
				}else{
					Lh.logMS("already have response!");
				}

				// The body falls back to the error body, so returnString holds the server's text
				// for non-200 responses too. It is null only when both are absent.
				final int http_status_code = webb_response.getStatusCode();
				if (webb_response.getBody() != null) {
					returnString = webb_response.getBody()
					                            .toString();
				} else if (webb_response.getErrorBody() != null) {
					returnString = webb_response.getErrorBody()
					                            .toString();
				} else {
					returnString = null;
				}
				if (http_status_code == 304) {
					throw new ContentNotModified();
				}

				if (http_status_code == 401) {
					throw new AuthorizationFailureException();
				}

				// A 503 becomes ServiceMaintenanceException only when the X-disabled header equals
				// "1". Any other 503 falls through to the generic non-200 branch below.
				if (http_status_code == 503) {
					String isDisabled = webb_response.getHeaderField("X-disabled");
					if (isDisabled != null && isDisabled.equals("1")) {
						Map<String, List<String>> headerFields = null;
						if (webb_response.getConnection() != null) {
							headerFields = webb_response.getConnection()
							                            .getHeaderFields();
						}
						BugsenseHelper.throwServerException(httpRequest
								                                    .getURI(), http_status_code, headerFields, returnString);
						throw new ServiceMaintenanceException(returnString, new Exception("503 " + httpRequest.getURI()));
					}
				}

				// A 500 whose error body contains "AppUpgradeRequired" is returned to the caller
				// as a normal result, skipping the timing and body checks below. Any other 500
				// becomes DataException with code 500.
				if (http_status_code == 500) {
					if (webb_response.getErrorBody() != null && webb_response.getErrorBody()
					                 .toString()
					                 .contains("AppUpgradeRequired")) {
						return webb_response.getErrorBody()
						                    .toString();
					} else {
						Lh.logWSComm("SERVER_EXCEPTION: " + returnString);
						DiagnosticLogger.logException("URI: " + httpRequest.getURI() + "\nresponse code:"
								                              + http_status_code + ", exception: " + returnString);
						Map<String, List<String>> headerFields = null;
						if (webb_response.getConnection() != null) {
							headerFields = webb_response.getConnection()
							                            .getHeaderFields();
						}

						BugsenseHelper.throwServerException(httpRequest
								                                    .getURI(), http_status_code, headerFields, returnString);
						throw new DataException(
								returnString, new Exception("Server response 500" + httpRequest.getURI()), 500);
					}
				}

				// Any remaining status other than 200 becomes a DataException carrying the status
				// code and the body text.
				if (http_status_code != 200) {
					Map<String, List<String>> headerFields = null;
					if (webb_response.getConnection() != null) {
						headerFields = webb_response.getConnection()
						                            .getHeaderFields();
					}
					Lh.logBK("Headers: " + headerFields.toString());
					BugsenseHelper.throwServerException(httpRequest
							                                    .getURI(), http_status_code, headerFields, returnString);
					DiagnosticLogger.logException("URI: " + httpRequest.getURI() + "\nresponse code:" + http_status_code
							                              + ", exception: " + returnString);
					throw new DataException(returnString, new Exception("URI: " + httpRequest.getURI() + "\n" +
							                                                    "response code:" + http_status_code + ", " +
							                                                    "exception: " + returnString), http_status_code);
				} else {
					if (webb_response.getConnection() != null) {
						Map<String, List<String>> headerFields = webb_response.getConnection()
						                                                      .getHeaderFields();
						Lh.logBK("Headers: " + headerFields.toString());
					}
				}
			}
			catch (IllegalStateException illegal_state_exc) {
				throw new ConnectionException(httpRequest.getURI(), illegal_state_exc, "IllegalStateException");
			}
			catch (WebbException e) {
				throw new ConnectionException(httpRequest.getURI(), e, e.getMessage());
			}

			// Measured from just before waitForPending, so time spent waiting for an equal request
			// is included.
			afterReadTime = System.currentTimeMillis() - readTime;
			if (_audiotekaTracker != null) {
				_audiotekaTracker.trackWSMethodTime(httpRequest.getURI(), NetworkHelper
						.isWifiCurrentConnectionState(), afterReadTime);
			}

			// A 200 response with no body at all becomes DataException with code 0.
			if (returnString == null) {
				BugsenseHelper.throwServerException(httpRequest
						                                    .getURI(), 200, null, null);
				DiagnosticLogger.logException("URI: " + httpRequest.getURI() + "\nError: empty response body");
				throw new DataException(null, new Exception("Can not parse server response"), 0);
			}

			// Quotes and surrounding whitespace are dropped and case is ignored, so a quoted
			// Login_Failed body also becomes AuthorizationFailureException.
			if (returnString.replace("\"", "")
			                .trim()
			                .equalsIgnoreCase("login_failed")) {
				throw new AuthorizationFailureException();
			}

			// Both "product_not_found" and "item_not_found" bodies, compared after lowercasing and
			// removeQuote, become ProductNotFoundException.
			if (StringHelper.removeQuote(returnString.toLowerCase())
			                .equals("product_not_found")) {
				throw new ProductNotFoundException();
			}

			if (StringHelper.removeQuote(returnString.toLowerCase())
			                .equals("item_not_found")) {
				throw new ProductNotFoundException();
			}

			// A body containing "error" in any case is accepted only if it also contains
			// "otherpaymenterror" or parses as a JSON array or object. Otherwise it becomes
			// DataException with code 0, so a JSON error payload still reaches the caller to
			// interpret.
			if (returnString.toLowerCase()
			                .contains("error")) {
				if (returnString.toLowerCase()
				                .contains("otherpaymenterror")) {
					//are valid response
					return returnString;
				}
				JSONArray jsonArray = null;
				try {
					jsonArray = new JSONArray(returnString);
					Lh.logBK("JsonArray " + jsonArray.toString());
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
				JSONObject jsonObject = null;
				// The object parse is tried only when the array parse failed.
				if (jsonArray == null) {
					try {
						jsonObject = new JSONObject(returnString);
					}
					catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (jsonArray == null && jsonObject == null) {
					BugsenseHelper.throwServerException(httpRequest
							                                    .getURI(), 200, null, returnString);
					DiagnosticLogger.logException("URI: " + httpRequest.getURI() + "\nError: " + returnString);
					throw new DataException(returnString, new Exception("Can not parse server response"), 0);
				}
			}

			return returnString;
		} finally {
			// Runs on every exit path, removing this thread's entry and waking the threads blocked
			// in waitForPending.
			BLLFactory.getInstance()
			          .getRequestLock()
			          .markAsCompleted(httpRequest, Thread.currentThread());
		}

	}
}
