/*
 * Serializes a device's position (longitude and latitude) and its network country ISO code into a
 * flat JSON object; toString renders that object as text.
 */
package com.brarotro.push.lib.model;

import com.brarotro.push.lib.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationModel {
    private static final String TAG_DEVICE_ID = "deviceID";
    private static final String TAG_LONGITUDE = "longitude";
    private static final String TAG_LATITUDE = "latitude";
    private static final String TAG_NETWORK_COUNTRY_ISO = "networkIso";

    public String deviceId;
    public double longitude;
    public double latitude;
    public String networkIso;

    @Override
    public String toString() {
        JSONObject object = toJsonObject();
        return object.toString();
    }

    // method for JSON data serialization

    public JSONObject toJsonObject() {
        JSONObject result = new JSONObject();

        // Android's org.json rejects NaN or infinite doubles with JSONException, so an invalid
        // coordinate is only logged and the result keeps the keys put before it, e.g. only
        // deviceID when longitude is NaN.
        try {
            // A null deviceId or networkIso drops its key, because org.json removes a mapping that
            // is put with a null value.
            result.put(TAG_DEVICE_ID, deviceId);
            result.put(TAG_LONGITUDE, this.longitude);
            result.put(TAG_LATITUDE, this.latitude);
            result.put(TAG_NETWORK_COUNTRY_ISO, this.networkIso);
        } catch (JSONException e) {
            Util.LogError(e.toString());
        }

        return result;
    }
}
