package com.brarotro.push.lib.livegeo;

import com.google.android.gms.location.Geofence;
import com.brarotro.push.lib.util.LiveGeoUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One live geo area: a circle that triggers the message with the same id. The expiry is an
 * absolute epoch-millisecond time, as LiveGeoUtil.isLiveGeoExpired reads it.
 */
public class LiveGeoArea {

    private final String id;
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final long expiry;
    private final int event;
    private final long timeSaved;
    private final int transitionType;

    public LiveGeoArea(String messageID, double latitude, double longitude, float radius,
                       long expiry, int event, long timeSaved, int transitionType) {
        this.id = messageID;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.expiry = expiry;
        this.event = event;
        this.timeSaved = timeSaved;
        this.transitionType = transitionType;
    }

    public String getId() {
        return id;
    }

    /**
     * Despite the name this is the absolute expiry time in epoch milliseconds.
     */
    public long getExpirationDuration() {
        return expiry;
    }

    /**
     * Bit mask of the geofence transitions the server asked for (ENTER 1, EXIT 2, DWELL 4).
     */
    public int getEvent() {
        return event;
    }

    public long getTimeSaved() {
        return timeSaved;
    }

    /**
     * Writes the keys LiveGeoAreaStorage reads back.
     */
    public String toJsonString() throws JSONException {
        JSONObject result = new JSONObject();
        result.put(LiveGeoUtil.KEY_AREA_ID, id);
        result.put(LiveGeoUtil.KEY_AREA_LATITUDE, latitude);
        result.put(LiveGeoUtil.KEY_AREA_LONGITUDE, longitude);
        result.put(LiveGeoUtil.KEY_AREA_RADIUS, (double) radius);
        result.put(LiveGeoUtil.KEY_AREA_EXPIRY, expiry);
        result.put(LiveGeoUtil.KEY_AREA_EVENT, event);
        result.put(LiveGeoUtil.KEY_AREA_TIME_SAVED, timeSaved);
        result.put(LiveGeoUtil.KEY_AREA_TRANSITION_TYPE, transitionType);
        return result.toString();
    }

    /**
     * The geofence is keyed by the message id. Play Services takes a duration from now, so the
     * absolute expiry is converted at the time of the call. A negative duration would mean "never
     * expires" there, so an area that expired meanwhile gets 0.
     */
    public Geofence toGeofence() {
        return new Geofence.Builder()
                .setRequestId(id)
                .setCircularRegion(latitude, longitude, radius)
                .setExpirationDuration(Math.max(expiry - System.currentTimeMillis(), 0))
                .setTransitionTypes(transitionType)
                .build();
    }
}
