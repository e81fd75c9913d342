/*
 * Persists live geo areas as JSON strings in a private SharedPreferences file, one entry per
 * message id used as the key. Writers serialize with LiveGeoArea.toJsonString and commit at once.
 * Readers parse each string back and drop any entry whose id is empty or whose checked fields
 * still hold the -999 sentinels. Because the file holds only these entries, its full key set
 * serves as the list of stored area ids, which the bulk readers and removers build on.
 */
package com.brarotro.push.lib.livegeo;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brarotro.push.lib.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveGeoAreaStorage {

    /**
     * Sentinels marking a field as unread; deserializeLiveGeoArea starts every local at one of
     * these and rejects the area if a checked field still equals it.
     */
    public static final String INVALID_STRING_VALUE = "";
    public static final long INVALID_LONG_VALUE = -999;
    public static final float INVALID_FLOAT_VALUE = -999;
    public static final int INVALID_INT_VALUE = -999;

    private static final String SHARED_PREFERENCES = "LiveGeoPreferences";

    private final SharedPreferences mPrefs;

    public LiveGeoAreaStorage(Context context) {
        mPrefs = context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
    }

    public LiveGeoArea getLiveGeoArea(String messageID) {
        // A missing key yields the empty sentinel, so an unknown id returns null without parsing.
        String json = mPrefs.getString(messageID, INVALID_STRING_VALUE);
        if (!TextUtils.isEmpty(json)) {
            return deserializeLiveGeoArea(json);
        }
        return null;
    }

    private LiveGeoArea deserializeLiveGeoArea(String json) {
        String messageID = INVALID_STRING_VALUE;
        // The float sentinel widens to exactly -999.0, so the double comparisons below still match
        // it.
        double latitude = INVALID_FLOAT_VALUE;
        double longitude = INVALID_FLOAT_VALUE;
        float radius = INVALID_FLOAT_VALUE;
        long expiry = INVALID_LONG_VALUE;
        int event = INVALID_INT_VALUE;
        long timeSaved = INVALID_LONG_VALUE;
        int transitionType = INVALID_INT_VALUE;

        // Only the JSONObject constructor can throw here, since the opt getters return defaults
        // for absent keys; on malformed JSON every local keeps its sentinel and null is returned.
        try {
            JSONObject jsonObject = new JSONObject(json);
            messageID = jsonObject.optString("id");
            latitude = jsonObject.optDouble("latitude");
            longitude = jsonObject.optDouble("longitude");
            radius = (float) jsonObject.optDouble("radius");
            expiry = jsonObject.optLong("expiry");
            event = jsonObject.optInt("event");
            timeSaved = jsonObject.optLong("timeSaved");
            transitionType = jsonObject.optInt("transitionType");
        } catch (JSONException e) {
            Util.LogError("Failed to parse JSON string for live geo area. Error: " + e.toString());
        }

        // timeSaved and transitionType are not checked, so an area can be rebuilt with either
        // still at -999.
        if (latitude != INVALID_FLOAT_VALUE
                && longitude != INVALID_FLOAT_VALUE
                && radius != INVALID_FLOAT_VALUE
                && expiry != INVALID_LONG_VALUE
                && event != INVALID_INT_VALUE
                && !messageID.equals(INVALID_STRING_VALUE)) {

            return new LiveGeoArea(messageID, latitude, longitude, radius,
                    expiry, event, timeSaved, transitionType);

        }
        return null;
    }

    public void setLiveGeoArea(String messageID, LiveGeoArea liveGeoArea) throws JSONException {
        String json = liveGeoArea.toJsonString();

        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(messageID, json);
        // commit writes synchronously, so the entry is on disk before the method returns.
        editor.commit();
    }

    public void clearLiveGeoArea(String messageID) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.remove(messageID);
        editor.commit();
    }

    public List<String> getLiveGeoAreaIds() {
        List<String> liveGeoIds = new ArrayList<String>();
        // Every key in the file is taken as an area id.
        liveGeoIds.addAll(mPrefs.getAll().keySet());
        return liveGeoIds;
    }

    public List<LiveGeoArea> getAllLiveGeoAreas() {
        List<String> liveGeoIds = getLiveGeoAreaIds();
        List<LiveGeoArea> liveGeoAreas = new ArrayList<LiveGeoArea>(liveGeoIds.size());

        // Ids whose entry fails to deserialize are skipped, so the result can be shorter than the
        // id list.
        for (String liveGeoId : liveGeoIds) {
            LiveGeoArea liveGeoArea = getLiveGeoArea(liveGeoId);
            if (liveGeoArea != null) {
                liveGeoAreas.add(liveGeoArea);
            }
        }
        return liveGeoAreas;
    }

    public void clearLiveGeoAreas(List<String> liveGeoIds) {
        if (liveGeoIds != null) {
            SharedPreferences.Editor editor = mPrefs.edit();
            for (String liveGeoId : liveGeoIds) {
                editor.remove(liveGeoId);
            }
            editor.commit();
        }
    }

    public void clearAllLiveGeoAreas() {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.clear();
        editor.commit();
    }
}
