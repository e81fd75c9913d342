/*
 * Wraps the account endpoints of the web service. Every method copies its arguments into a string
 * map, turns that map into a JSONObject and posts it with the inherited callPostMethod under a
 * fixed method name. The response body is returned unparsed. Most methods lowercase the login
 * first so the server sees one form of each login; setUserDataProfileData and setUserDevice send
 * it as given. No state is kept between calls.
 */
package pl.k2.droidoaudioteka.bll.wsproxy.impl;

import java.util.HashMap;

import org.json.JSONObject;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.bll.wsproxy.IUserService;
import pl.k2.droidoaudioteka.bll.wsproxy.base.BaseService;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.common.helpers.PhoneHelper;
import pl.k2.droidoaudioteka.managers.IMainManager;
import pl.k2.droidoaudioteka.utils.StringHelper;

public class UserService extends BaseService implements IUserService {
	private final String methodPrefix = "";

	public UserService(IMainManager mainManager) {
		super(mainManager);
	}

	@Override
	public String resetPassword(String userLogin) throws AudiotekaException {
		// Uses the default locale's lowercase rules; a null login throws NullPointerException
		// here, before any request is made.
		userLogin = userLogin.toLowerCase();
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("userLogin", userLogin);
		String responseString = callPostMethod("reset_password",
				new JSONObject(post));
		return responseString;
	}

	@Override
	public String setPassword(String userLogin, String newPassword)
			throws AudiotekaException {
		userLogin = userLogin.toLowerCase();
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("userLogin", userLogin);
		post.put("newPassword", newPassword);
		String responseString = callPostMethod("set_password",
				new JSONObject(post));
		return responseString;
	}

	@Override
	public String acceptRegulations(String regulationsId, String userLogin)
			throws AudiotekaException {
		userLogin = userLogin.toLowerCase();
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("userLogin", userLogin);
		post.put("regulationsId", regulationsId);
		String responseString = callPostMethod("accept_regulations",
				new JSONObject(post));
		return responseString;
	}

	@Override
	public String mergeAccount(String automaticLogin, String accountType,
			String userLogin, String userPassword) throws AudiotekaException {
		userLogin = userLogin.toLowerCase();
		// A missing password is sent as an empty string so the key is still present in the body;
		// automaticPassword is likewise always sent empty.
		if (userPassword == null) {
			userPassword = "";
		}
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("accountType", accountType);
		post.put("automaticLogin", automaticLogin);
		post.put("userLogin", userLogin);
		post.put("userPassword", userPassword);
		post.put("automaticPassword", "");
		String responseString = callPostMethod("merge_account",
				new JSONObject(post));
		return responseString;
	}

	@Override
	public String setUserDataProfileData(String userLogin, String firstName,
			String lastName, String newEmail, String countryCode) throws AudiotekaException {
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("userLogin", userLogin);

		// Each optional field is added only when it is non-null and non-empty, so the server
		// receives just the fields the caller supplies; for example firstName "" and lastName "X"
		// sends only userLogin and lastName.
		if (firstName != null && firstName.length() > 0) {
			post.put("firstName", firstName);
		}

		if (lastName != null && lastName.length() > 0) {
			post.put("lastName", lastName);
		}

		if (newEmail != null && newEmail.length() > 0) {
			post.put("emailAddress", newEmail);
		}

		// The country code goes through the shared StringHelper check rather than the inline
		// null-and-length test used above.
		if(!StringHelper.isEmptyString(countryCode)) {
			post.put("countryCode", countryCode);
		}

		String responseString = callPostMethod("set_user_data_profile_data",
				new JSONObject(post));
		return responseString;
	}

	@Override
	public String setUserDevice(String userLogin, String deviceUniqueID, String deviceManufacturer, String deviceModel, String deviceMemory, String deviceAdditionalData) throws AudiotekaException {
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("userLogin", userLogin);

		// A null device id becomes an empty string; the other device fields are put exactly as
		// passed.
		if (deviceUniqueID == null) {
			deviceUniqueID = "";
		}

		post.put("deviceUniqueId", deviceUniqueID);
		post.put("deviceManufacturer", deviceManufacturer);
		post.put("deviceModel", deviceModel);
		post.put("deviceMemory", deviceMemory);
		post.put("deviceAdditionalData", deviceAdditionalData);
		String responseString = callPostMethod("set_user_device", new JSONObject(post));
		return responseString;
	}

	@Override
	public String login(String userLogin, String userPassword) throws AudiotekaException {
		userLogin = userLogin.toLowerCase();
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("userLogin", userLogin);
		post.put("userPassword", userPassword);
        // Login and register both attach a phone identifier, an empty fbToken and the promo code
        // read from the app's string resources, so both requests carry the same device and promo
        // context.
        post.put("phoneData", PhoneHelper.getPhoneId());

        post.put("fbToken", "");
		post.put("promoCode", AudiotekaApplication.getInstance().getString(R.string.promocode));

		String responseString = callPostMethod("login", new JSONObject(post));
		return responseString;
	}

	@Override
	public String register(String userLogin, String userPassword, String countryCode, boolean newsletter) throws AudiotekaException {
		userLogin = userLogin.toLowerCase();
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("userLogin", userLogin);
		post.put("userPassword", userPassword);
        post.put("phoneData", PhoneHelper.getPhoneId());

        post.put("fbToken", "");
		post.put("promoCode", AudiotekaApplication.getInstance().getString(R.string.promocode));
		// Concatenation turns the flag into "true" or "false", because the map holds only strings.
		post.put("newsletter", newsletter + "");
		post.put("countryCode", countryCode);
		String responseString = callPostMethod("register", new JSONObject(
				post));
		return responseString;
	}

	@Override
	public String profileData(String userLogin) throws AudiotekaException {
		userLogin = userLogin.toLowerCase();
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("userLogin", userLogin);
		// The password is sent empty; only the login identifies the profile in this request.
		post.put("userPassword", "");
		String responseString = callPostMethod("profile", new JSONObject(post));
		return responseString;
	}

	@Override
	public String getEmailStatus(String userLogin) throws AudiotekaException {
		userLogin = userLogin.toLowerCase();
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("userLogin", userLogin);
		String responseString = callPostMethod("email_status", new JSONObject(
				post));
		return responseString;
	}

	@Override
	public String mergeStatus(String automaticLogin, String userLogin)
			throws AudiotekaException {
		// Both logins are lowercased here, unlike mergeAccount, which lowercases only userLogin.
		automaticLogin = automaticLogin.toLowerCase();
		userLogin = userLogin.toLowerCase();
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("automaticLogin", automaticLogin);
		post.put("userLogin", userLogin);
		String responseString = callPostMethod("merge_status",
				new JSONObject(post));
		return responseString;
	}

	@Override
	public String getMethodPrefix() {
		return methodPrefix;
	}
}
