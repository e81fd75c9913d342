/*
 * Serializes updated user data for an existing registration (registration ID, user ID, time zone
 * offset and an optional phone number) into a JSON object; toString returns it as text. Unlike the
 * full registration body, it carries no device ID, channels or handset details.
 */
package com.brarotro.push.lib.model;

import android.text.TextUtils;

import com.brarotro.push.lib.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDataModel {

    private static final String TAG_PHONE_REG_ID = "phoneRegistrationID";
    private static final String TAG_USER_ID = "userID";
    private static final String TAG_SYSTEM_INFO = "systemInfo";
    private static final String TAG_TIME_ZONE_OFFSET = "timeZoneOffset";
    private static final String TAG_PHONE_NUMBER = "phoneNumber";

	public String phoneRegistrationId;
	public String userId;
	/**
	 * Defaults to 0 when unset and is always written, since an int cannot be null.
	 */
	public int timeZoneOffset;
    public String phoneNumber;

	/* Method for getting string representation of data in JSON format (serialization) */
	@Override
	public String toString() {
		JSONObject result = toJsonObject();
		return result.toString();
	}

    public JSONObject toJsonObject() {
        JSONObject result = new JSONObject();

        // A null phoneRegistrationId or userId leaves its key out, because org.json removes a
        // mapping put with null.
        try {
            result.put(TAG_PHONE_REG_ID, this.phoneRegistrationId);
            result.put(TAG_USER_ID, this.userId);

            result.put(TAG_TIME_ZONE_OFFSET, this.timeZoneOffset);

            // systemInfo is added only when phoneNumber is non-null and non-empty, e.g. "12345"
            // yields systemInfo {"phoneNumber":"12345"}, and "" yields no systemInfo key.
            JSONObject systemInfoObject = new JSONObject();
            if (!TextUtils.isEmpty(phoneNumber)) {
                systemInfoObject.put(TAG_PHONE_NUMBER, phoneNumber);
                // system info object will be included in request body only when phone number is non-empty
                result.put(TAG_SYSTEM_INFO, systemInfoObject);
            }
        } catch (JSONException e) {
            // A JSONException is only logged; the caller still gets the partly filled object.
            Util.LogError(e.toString());
        }

        return result;
    }
}
