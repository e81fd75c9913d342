package com.brarotro.push.lib.livegeo;

/**
 * Results of the geofence requests made by LiveGeoRequester and LiveGeoRemover. Each method gets
 * the request id the batch was started with.
 */
public interface LiveGeoCallbacks {

    /**
     * Geofences were added to Google Play Services.
     */
    void addGeofenceListener(String areaRequestId);

    /**
     * Geofences were removed from Google Play Services.
     */
    void removeGeofenceListener(String areaRequestId);

    /**
     * Connecting, adding or removing failed.
     */
    void errorGeofenceListener(String areaRequestId);
}
