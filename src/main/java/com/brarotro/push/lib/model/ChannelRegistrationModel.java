/*
 * Builds the JSON body that pairs a device ID and OS type with a list of channel names; toString
 * renders the same object that toJsonObject builds as JSON text.
 */
package com.brarotro.push.lib.model;

import com.brarotro.push.lib.util.Util;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelRegistrationModel {
    private static final String TAG_DEVICE_ID = "deviceID";
    private static final String TAG_CHANNEL_NAMES = "channelNames";
    private static final String TAG_OS_TYPE = "OSType";

	public String deviceId;
	public List<String> channelNames;
	public String osType = "Android";

	/* Method for getting string representation of data in JSON format (serialization) */

	@Override
	public String toString() {
		JSONObject object = toJsonObject();
		return object.toString();
	}

    public JSONObject toJsonObject() {
        JSONObject result = new JSONObject();
        JSONArray namesArray = new JSONArray();
        // A null list still yields an empty channelNames array rather than a missing key, and
        // names keep list order, e.g. ["news","sport"] is written as that same array.
        if (channelNames != null) {
            for (int i = 0; i < channelNames.size(); i++) {
                namesArray.put(channelNames.toArray()[i]);
            }
        }

        // If a put throws, the error is only logged and the caller gets the object with whatever
        // keys were added before it.
        try {
            result.put(TAG_DEVICE_ID, deviceId);
            result.put(TAG_CHANNEL_NAMES, namesArray);
            result.put(TAG_OS_TYPE, osType);
        } catch (JSONException e) {
            Util.LogError(e.toString());
        }

        return result;
    }
}
