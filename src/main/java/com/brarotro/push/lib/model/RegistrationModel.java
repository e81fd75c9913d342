/*
 * Collects what a device registration sends: identifiers, OS type, user ID, channel names, extra
 * info, carrier codes, handset details, time zone offset and an optional phone number.
 * toJsonObject flattens these into one JSON object, nesting only the phone number under
 * systemInfo, and toString returns that object as text. Fields are public and read at
 * serialization time, so values set after construction override the defaults.
 */
package com.brarotro.push.lib.model;

import android.os.Build;
import android.text.TextUtils;

import com.brarotro.push.lib.util.Util;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationModel {

    private static final String TAG_DEVICE_ID = "deviceID";
    private static final String TAG_PHONE_REG_ID = "phoneRegistrationID";
    private static final String TAG_OS_TYPE = "OSType";
    private static final String TAG_USER_ID = "userID";
    private static final String TAG_CHANNEL_NAMES = "channelNames";
    private static final String TAG_ADDITIONAL = "additionalInfo";
    private static final String TAG_SYSTEM_INFO = "systemInfo";
    private static final String TAG_MCC = "mcc";
    private static final String TAG_MNC = "mnc";
    private static final String TAG_OPERATOR_NAME = "operatorName";
    private static final String TAG_PHONE_MANUFACTURE = "phoneManufacture";
    private static final String TAG_PHONE_MODEL = "phoneModel";
    private static final String TAG_PHONE_VERSION_OS = "phoneVersionOS";
    private static final String TAG_TIME_ZONE_OFFSET = "timeZoneOffset";
    private static final String TAG_PHONE_NUMBER = "phoneNumber";

    public String deviceId;
	public String phoneRegistrationId;
	public String osType = "Android";
	public String userId;
	public List<String> channelNames;
	/**
	 * Starts as an empty object, so additionalInfo is sent as {} unless a caller replaces it.
	 */
	public JSONObject additionalInfo = new JSONObject();
	public String mcc;
	public String mnc;
	public String operatorName;
	/**
	 * Handset fields are filled from android.os.Build when the model is created, so they describe
	 * the running device unless overwritten.
	 */
	public String phoneManufacture = Build.MANUFACTURER;
	public String phoneModel = Build.MODEL;
	public String phoneVersionOs = Build.VERSION.RELEASE;
	/**
	 * Primitive int, so it is 0 when never set and is always written to the result.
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
        JSONArray namesArray = new JSONArray();
        // A null channel list becomes an empty array, so channelNames is always present in the
        // body.
        if (channelNames != null) {
            for (int i = 0; i < channelNames.size(); i++) {
                namesArray.put(channelNames.toArray()[i]);
            }
        }

        // Null string fields drop their keys, since org.json removes a mapping put with null; a
        // thrown JSONException is only logged and the object built so far is returned.
        try {
            result.put(TAG_DEVICE_ID, this.deviceId);
            result.put(TAG_PHONE_REG_ID, this.phoneRegistrationId);
            result.put(TAG_OS_TYPE, this.osType);
            result.put(TAG_USER_ID, this.userId);
            result.put(TAG_CHANNEL_NAMES, namesArray);
            result.put(TAG_ADDITIONAL, additionalInfo);

            result.put(TAG_MCC, this.mcc);
            result.put(TAG_MNC, this.mnc);
            result.put(TAG_OPERATOR_NAME, this.operatorName);

            result.put(TAG_PHONE_MANUFACTURE, this.phoneManufacture);
            result.put(TAG_PHONE_MODEL, this.phoneModel);
            result.put(TAG_PHONE_VERSION_OS, this.phoneVersionOs);

            result.put(TAG_TIME_ZONE_OFFSET, this.timeZoneOffset);

            // For example, phoneNumber "12345" gives systemInfo {"phoneNumber":"12345"}, while
            // null or "" leaves systemInfo out entirely.
            JSONObject systemInfoObject = new JSONObject();
            if (!TextUtils.isEmpty(phoneNumber)) {
                systemInfoObject.put(TAG_PHONE_NUMBER, phoneNumber);
                // system info object will be included in request body only when phone number is non-empty
                result.put(TAG_SYSTEM_INFO, systemInfoObject);
            }
        } catch (JSONException e) {
            Util.LogError(e.toString());
        }

        return result;
    }
}
