/*
 * Interprets server replies to user-account requests: password reset, update status, registration
 * and profile data. Each method takes the raw response text and returns a plain value or model
 * object. Unexpected content is reported as a DataException with code 42.
 */
package pl.k2.droidoaudioteka.common.JSONParsers;

import org.json.JSONException;
import org.json.JSONObject;

import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.common.exceptions.DataException;
import pl.k2.droidoaudioteka.models.LoginRegisterInfo;
import pl.k2.droidoaudioteka.models.ProfileData;

public class JSONParserUserService
{

	private class AutomaticAccountDataSchema
	{

		public static final String Auth_token = "AuthenticationToken";

		public static final String Salt = "Salt";

		public static final String AutomaticLogin = "AutomaticLogin";

		public static final String Status = "Status";

		public static final String NewAccountInfo = "NewAccountInfo";

	}

	private class ProfileDataSchema
	{

		public static final String UserId = "UserId";

		public static final String CountryCode = "CountryCode";

		public static final String FirstName = "FirstName";

		public static final String LastName = "LastName";
	}

	private class ResetPasswordDataShema
	{

		public static final String UserNotFound = "user_not_found";

		public static final String ok = "ok";
	}

	public static boolean parseResetPasswordData(final String jsonResponseSring) throws AudiotekaException
	{
		// Quotes are removed and spaces trimmed so a JSON string reply such as "ok" in quotes
		// compares equal; the match ignores case.
		final String responseString = jsonResponseSring.replace("\"", "").trim();

		if (responseString.equalsIgnoreCase(ResetPasswordDataShema.ok))
		{
			return true;
		} else if (responseString.equalsIgnoreCase(ResetPasswordDataShema.UserNotFound))
		{
			return false;
		} else
		{
			// Any reply other than ok or user_not_found, for example "error", is treated as a
			// failure rather than as a false result.
			throw new DataException(responseString, new Exception("Reset Password Faild: " + responseString), 42);
		}

	}

	public static String parseUpdateUserDataStatus(final String jsonResponseSring) throws AudiotekaException
	{
		try
		{
			final JSONObject resultobject = new JSONObject(jsonResponseSring);
			// Status is required; a reply without it, or one that is not a JSON object, fails with
			// code 42.
			return resultobject.getString(AutomaticAccountDataSchema.Status);
		} catch (final JSONException e)
		{
			throw new DataException(jsonResponseSring, e, 42);
		}
	}

	public static LoginRegisterInfo parseRegisterInfo(final String jsonResponseSring, final String login,
			final String password) throws AudiotekaException
	{
		final LoginRegisterInfo registerInfo = new LoginRegisterInfo(login, password, "");
		try
		{
			final JSONObject resultobject = new JSONObject(jsonResponseSring);
			try
			{
				// The "key" value must equal an enum constant name exactly, with case sensitivity;
				// any other name becomes RegisterStatusUnknown instead of failing.
				registerInfo.setLoginRegisterStatus(LoginRegisterInfo.LoginStatus.valueOf(resultobject
						.getString("key")));
			} catch (final IllegalArgumentException e)
			{
				registerInfo.setLoginRegisterStatus(LoginRegisterInfo.LoginStatus.RegisterStatusUnknown);
			}

			return registerInfo;
		} catch (final JSONException e)
		{
			e.printStackTrace();
			// The JSONException is only printed; the DataException carries a new exception with
			// the raw response, not the parse cause.
			throw new DataException(jsonResponseSring, new Exception("Login Faild: " + jsonResponseSring), 42);
		}
	}

	public static ProfileData parseProfileData(final String rawResponseData) throws AudiotekaException
	{
		try
		{
			final JSONObject resultobject = new JSONObject(rawResponseData);
			final ProfileData profileData = new ProfileData();
			// Missing fields become "" instead of failing; first and last names are not read.
			profileData.setUserId(resultobject.optString(ProfileDataSchema.UserId));
			profileData.setCountryCode(resultobject.optString(ProfileDataSchema.CountryCode));
			return profileData;
		} catch (final Exception e)
		{
			e.printStackTrace();
			throw new DataException(rawResponseData, new Exception("parseProfileData: " + rawResponseData), 42);
		}
	}

}
