package com.brarotro.push.lib.model;

import com.brarotro.push.lib.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON body reporting that the user opened a notification: deviceID and messageID.
 */
public class NotificationOpenedModel {
    private static final String TAG_DEVICE_ID = "deviceID";
    private static final String TAG_MESSAGE_ID = "messageID";

    public String deviceId;
    public String messageId;

    @Override
    public String toString() {
        JSONObject object = toJsonObject();
        return object.toString();
    }

    public JSONObject toJsonObject() {
        JSONObject result = new JSONObject();

        try {
            // org.json removes keys put with null, so a null id is left out of the body.
            result.put(TAG_DEVICE_ID, deviceId);
            result.put(TAG_MESSAGE_ID, messageId);
        } catch (JSONException e) {
            Util.LogError(e.toString());
        }

        return result;
    }
}
