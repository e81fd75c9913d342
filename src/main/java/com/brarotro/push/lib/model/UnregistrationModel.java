package com.brarotro.push.lib.model;

import com.brarotro.push.lib.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON body for device unregistration: deviceID only.
 */
public class UnregistrationModel {
    private static final String TAG_DEVICE_ID = "deviceID";

    public String deviceId;

    @Override
    public String toString() {
        JSONObject object = toJsonObject();
        return object.toString();
    }

    public JSONObject toJsonObject() {
        JSONObject result = new JSONObject();

        try {
            // A null deviceId is left out of the body, as org.json removes keys put with null.
            result.put(TAG_DEVICE_ID, deviceId);
        } catch (JSONException e) {
            Util.LogError(e.toString());
        }

        return result;
    }
}
