package com.brarotro.push.lib.util;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.Geofence;
import com.brarotro.push.lib.livegeo.LiveGeoArea;
import com.brarotro.push.lib.livegeo.LiveGeoAreaStorage;
import com.brarotro.push.lib.livegeo.LiveGeoCallbacks;
import com.brarotro.push.lib.livegeo.LiveGeoRemover;
import com.brarotro.push.lib.livegeo.LiveGeoRequester;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Static helpers that keep three things in step: the active and visited area IDs and request type
 * in Prefs, the areas in LiveGeoAreaStorage, and the geofences in Google Play Services.
 */
public final class LiveGeoUtil {

    public static final String KEY_AREA_ID = "id";
    public static final String KEY_AREA_RADIUS = "radius";
    public static final String KEY_AREA_EXPIRY = "expiry";
    public static final String KEY_AREA_LATITUDE = "latitude";
    public static final String KEY_AREA_LONGITUDE = "longitude";
    public static final String KEY_AREA_EVENT = "event";
    public static final String KEY_AREA_TIME_SAVED = "timeSaved";
    public static final String KEY_AREA_TRANSITION_TYPE = "transitionType";
    public static final String REQUEST_AREAS_ACTION = "com.push.REQUEST_AREAS";
    public static final String ADD_AREAS_ACTION = "com.push.ADD_AREAS";
    public static final String REMOVE_AREA_ACTION = "com.push.REMOVE_AREA";
    public static final String ADD_AREA_ACTION = "com.push.ADD_AREA";
    public static final String REQUEST_TYPE_ADD = "ADD";
    public static final String KEY_LIVE_GEOS_EXTRA = "liveGeosJson";
    public static final String NETWORK_ENABLED_ACTION = "com.push.NETWORK_ENABLED";
    public static final String KEY_AREA = "area";

    public enum RemoveType {INTENT, LIST};

    /**
     * Checks whether Live Geo area with provided areaId is associated with the device.
     * @param context Application context
     * @param areaId AreaId to be checked
     * @return LiveGeoArea object representing Live Geo area associated with areaId. If areaId is not associated, method returns null.
     */
    public static LiveGeoArea isLiveGeoAssociated(Context context, String areaId) {
        LiveGeoAreaStorage storage = new LiveGeoAreaStorage(context);

        return storage.getLiveGeoArea(areaId);
    }

    /**
     * Checks if requested Live Geo area is expired
     * @param expirationDuration Timestamp denoting time of Live Geo expiration
     * @return <code>true</code> if Live Geo area is expired, <code>false</code> otherwise.
     */
    public static boolean isLiveGeoExpired(long expirationDuration) {
        // The argument is an absolute epoch-millisecond time, not a duration. A value equal to the
        // current time is not yet expired.
        return expirationDuration < System.currentTimeMillis();
    }

    /**
     * Checks whether provided type of Live Geo event is valid.
     * @param type Live Geo event type file. Event types can be:
     * com.google.android.gms.location.Geofence.GEOFENCE_TRANSITION_ENTER
     * com.google.android.gms.location.Geofence.GEOFENCE_TRANSITION_DWELL
     * com.google.android.gms.location.Geofence.GEOFENCE_TRANSITION_EXIT
     * com.google.android.gms.location.Geofence.GEOFENCE_TRANSITION_DWELL
     * @param timeSaved Timestamp denoting the time Live Geo area is saved on device
     * @param localTransitionType Local transition type provided by Google Play Services:
     * com.google.android.gms.location.Geofence.GEOFENCE_TRANSITION_ENTER
     * com.google.android.gms.location.Geofence.GEOFENCE_TRANSITION_DWELL
     * com.google.android.gms.location.Geofence.GEOFENCE_TRANSITION_EXIT
     * com.google.android.gms.location.Geofence.GEOFENCE_TRANSITION_DWELL
     * @return <code>true</code> if Live Geo event is valid, <code>false</code> otherwise.
     */
    public static boolean isLiveGeoEventActive(int type, long timeSaved, int localTransitionType) {
        // type is a bit mask of Geofence transitions (ENTER = 1, EXIT = 2, DWELL = 4).
        // localTransitionType is the single transition just reported.
        boolean visit = false;
        boolean expiry = false;

        // An exit is active whenever the mask includes EXIT, regardless of timeSaved. For example,
        // type 3 with a local EXIT returns true.
        boolean visited = ((type & Geofence.GEOFENCE_TRANSITION_EXIT) == Geofence.GEOFENCE_TRANSITION_EXIT &&
                localTransitionType == Geofence.GEOFENCE_TRANSITION_EXIT);

        boolean uninstall = ((type & Geofence.GEOFENCE_TRANSITION_ENTER) == Geofence.GEOFENCE_TRANSITION_ENTER &&
                localTransitionType == Geofence.GEOFENCE_TRANSITION_ENTER);

        // True when the area was saved less than 60,000 ms ago: an area saved 30 s ago is valid,
        // one saved 90 s ago is not.
        boolean valid = (System.currentTimeMillis() - timeSaved) < Consts.VALID_LOCATION_MILLIS;

        // A DWELL mask fires on a local ENTER only after the window has passed. With type 5 (ENTER
        // | DWELL), an ENTER is active inside the window via ENTER and after it via DWELL.
        if ((type & Geofence.GEOFENCE_TRANSITION_DWELL) == Geofence.GEOFENCE_TRANSITION_DWELL &&
                localTransitionType == Geofence.GEOFENCE_TRANSITION_ENTER && !valid) visit = true;

        if (uninstall && valid) expiry = true;

        return (visited | visit | expiry);
    }

    /**
     * Checks if Google Play Services are available in system and App.
     * @param context Application context
     * @return <code>true</code> if Google Play Services are available, <code>false</code> otherwise.
     */
    public static boolean gPlayServicesConnected(Context context) {
        // Any result other than SUCCESS, including one that only needs an update, counts as not
        // connected.
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /**
     * Adds all currently active Live Geo areas known to the library to Google Play Services.
     * @param context Application context
     */
    public static void addLiveGeosToPlayServices(final Context context) {
        final Prefs prefs = new Prefs(context);

        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Without the network provider nothing is registered. ADD is saved as pending so a later
        // call can retry.
        if (!manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            prefs.setLiveGeoRequestType(REQUEST_TYPE_ADD);
            prefs.save();

            return;
        }

        List<String> activeAreaIds = prefs.getActiveAreaIds();

        if (activeAreaIds.isEmpty()) return;

        // Proceeds only while ADD is pending. A successful request clears it to "", so repeated
        // calls do nothing until ADD is set again.
        if (!REQUEST_TYPE_ADD.equals(prefs.getLiveGeoRequestType())) return;

        LiveGeoRequester requester = new LiveGeoRequester(
                context, new LiveGeoCallbacks() {
            @Override
            public void removeGeofenceListener(String areaRequestId) {

            }

            @Override
            public void errorGeofenceListener(String areaRequestId) {
                prefs.setLiveGeoRequestType(REQUEST_TYPE_ADD);
                prefs.save();
            }

            @Override
            public void addGeofenceListener(String areaRequestId) {
                prefs.setLiveGeoRequestType("");
                prefs.save();
            }
        }
        );

        // When Play Services are unavailable nothing happens and ADD stays pending.
        if (!activeAreaIds.isEmpty() && gPlayServicesConnected(context)) {
            try {
                // As a side effect, this may clear expired or missing areas from storage and from
                // the active list.
                List<Geofence> activeGeofences = getActiveGeofencesFromStorage(context, prefs, activeAreaIds);

                if (!activeGeofences.isEmpty()) {
                    // The whole batch is requested under the request id of its first geofence.
                    requester.addGeofences(activeGeofences,
                            activeGeofences.get(0).getRequestId());
                    // Cleared as soon as the request is issued. errorGeofenceListener restores ADD
                    // if the request fails.
                    prefs.setLiveGeoRequestType("");
                    prefs.save();
                }
            } catch (UnsupportedOperationException e) {
                // Keeps ADD pending so a later call retries.
                prefs.setLiveGeoRequestType(REQUEST_TYPE_ADD);
                prefs.save();
            }
        }
    }

    /**
     * Saves visited Live Geo areas to preferences file.
     * @param context Application context
     * @param prefs Preferences file object class
     * @param areaIds List of IDs of areas to be saved as visited
     */
    public static void setLiveGeoAreasAsVisited(Context context, Prefs prefs, List<String> areaIds) {
        // Visited IDs are appended, not replaced, and the HashSet drops duplicates in areaIds. One
        // save writes all the changes.
        prefs.appendVisitedAreaIds(new HashSet<>(areaIds));
        prefs.removeFromActiveAreaIds(areaIds);
        prefs.setLiveGeoRequestType("");
        prefs.save();
    }

    /**
     * Removes provided list of Live Geo areas from Google Play Services.
     * @param context Application context
     * @param areaIds List of IDs of areas to be removed
     */
    public static void removeLiveGeosFromPlayServices(final Context context, final List<String> areaIds) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (!manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return;
        }

        // Storage is cleared only in removeGeofenceListener, so the areas stay stored if removal
        // is skipped or fails. Prefs are not touched.
        LiveGeoRemover remover = new LiveGeoRemover(
                context, new LiveGeoCallbacks() {
            @Override
            public void removeGeofenceListener(String areaRequestId) {
                LiveGeoAreaStorage liveGeoAreaStorage = new LiveGeoAreaStorage(context);
                liveGeoAreaStorage.clearLiveGeoAreas(areaIds);
            }

            @Override
            public void addGeofenceListener(String areaRequestId) {}

            @Override
            public void errorGeofenceListener(String areaRequestId) {}
        }
        );

        if (!areaIds.isEmpty() && gPlayServicesConnected(context)) {
            try {
                remover.removeGeofencesById(areaIds, areaIds.get(0));
            } catch (UnsupportedOperationException e) {
            }
        }
    }

    /**
     * Removes all currently active Live Geo areas from Google Play Services
     * @param context Application context
     * @param prefs Preferences object
     */
    public static void removeAllActiveLiveGeosFromPlayServices(final Context context, final Prefs prefs) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (!manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return;
        }

        // The callback clears exactly this snapshot from storage. The active ID list in prefs is
        // left as it is.
        final List<String> activeAreas = prefs.getActiveAreaIds();

        LiveGeoRemover remover = new LiveGeoRemover(
                context, new LiveGeoCallbacks() {
            @Override
            public void removeGeofenceListener(String areaRequestId) {
                LiveGeoAreaStorage liveGeoAreaStorage = new LiveGeoAreaStorage(context);
                liveGeoAreaStorage.clearLiveGeoAreas(activeAreas);
            }

            @Override
            public void addGeofenceListener(String areaRequestId) {}

            @Override
            public void errorGeofenceListener(String areaRequestId) {}
        }
        );

        if (!activeAreas.isEmpty() && gPlayServicesConnected(context)) {
            try {
                remover.removeGeofencesById(activeAreas, activeAreas.get(0));
            } catch (UnsupportedOperationException e) {
            }
        }
    }

    /**
     * Takes list of currently active Live Geo areas, and checks if those are expired. Expired areas are cleared from storage and
     * removed from the list of active Live Geo areas in preferences.
     * @param context Application context
     * @param prefs Preferences object
     * @param activeAreaIds List of currently active Live Geo areas
     * @return Geofences of the active areas that are not expired
     */
    private static List<Geofence> getActiveGeofencesFromStorage(Context context, Prefs prefs, List<String> activeAreaIds) {
        List<Geofence> geofences = new ArrayList<>();
        LiveGeoAreaStorage liveGeoAreaStorage = new LiveGeoAreaStorage(context);
        List<String> expiredAreas = new ArrayList<>();
        LiveGeoArea liveGeoArea;

        // An ID with no stored area is handled like an expired one: it is cleared and dropped from
        // the active list.
        for (String id : activeAreaIds) {
           liveGeoArea = liveGeoAreaStorage.getLiveGeoArea(id);
            if (liveGeoArea != null && !isLiveGeoExpired(liveGeoArea.getExpirationDuration())) geofences.add(liveGeoArea.toGeofence());
            else {
                liveGeoAreaStorage.clearLiveGeoArea(id);
                expiredAreas.add(id);
            }
        }

        if (!expiredAreas.isEmpty()) {
            prefs.removeFromActiveAreaIds(expiredAreas);
            prefs.save();
        }

        return geofences;
    }


    /**
     * Saves list of areas as visited (visited areas must be contained in active areas map held by the SDK), extracts them from active list, and
     * saves remaining areas as "active"
     * @param prefs Preferences manager object
     * @param activeAreas List of currently active areas
     * @param visitedAreas List of visited areas
     */
    public static void filterVisitedAndSaveNewActiveAreas(Prefs prefs, List<String> activeAreas, List<String> visitedAreas) {
        // Both caller lists are modified, and retainAll must run first. Active [a, b, c] with
        // visited [b, d] gives visited [b] and active [a, c]. Visited IDs are replaced, not
        // appended, and ADD is set pending.
        visitedAreas.retainAll(activeAreas);
        prefs.setVisitedAreaIds(visitedAreas);
        activeAreas.removeAll(visitedAreas);
        prefs.setActiveAreaIds(activeAreas);
        prefs.setLiveGeoRequestType(REQUEST_TYPE_ADD);
        prefs.save();
    }

    /**
     * Deletes all Live Geo areas from Preferences object
     * @param context Application context
     * @param prefs Preferences object
     */
    public static void removeAllLiveGeosFromPrefs(final Context context, final Prefs prefs) {
        LiveGeoAreaStorage liveGeoAreaStorage = new LiveGeoAreaStorage(context);
        // Stored areas and active IDs are cleared; visited IDs are kept.
        liveGeoAreaStorage.clearAllLiveGeoAreas();

        prefs.removeAllActiveAreaIds();
        prefs.setLiveGeoRequestType("");
        prefs.save();
    }

    /**
     * Marks provided Live Geo areas as visited and removes all active Live Geo areas from Preferences object
     * @param prefs Preferences object
     * @param visitedIds List of IDs of areas to be saved as visited
     */
    public static void removeLiveGeosFromPrefs(Prefs prefs, List<String> visitedIds) {
        // Stored areas are left in place. Every active ID is dropped, not only those in
        // visitedIds.
        prefs.appendVisitedAreaIds(new HashSet<>(visitedIds));

        prefs.removeAllActiveAreaIds();
        prefs.setLiveGeoRequestType("");
        prefs.save();
    }

    /**
     * Removes expired geofences from permament storage
     * @param context Application context
     * @param prefs Preferences manager object
     */
    public static void filterExpiredGeofencesFromStorage(Context context, Prefs prefs) {
        LiveGeoAreaStorage liveGeoAreaStorage = new LiveGeoAreaStorage(context);
        List<LiveGeoArea> geofences = liveGeoAreaStorage.getAllLiveGeoAreas();

        // Empty storage returns before prefs are read. IDs in prefs with no stored area are left
        // alone.
        if (geofences.isEmpty()) return;

        List<String> exiredIds = new ArrayList<>();

        for (LiveGeoArea geofence : geofences) {
            if (isLiveGeoExpired(geofence.getExpirationDuration())) {
                exiredIds.add(geofence.getId());
                liveGeoAreaStorage.clearLiveGeoArea(geofence.getId());
            }
        }

        List<String> activeAreas = prefs.getActiveAreaIds();
        List<String> visitedAreas = prefs.getVisitedAreaIds();

        // Expired IDs leave both the active and the visited lists. Nothing is saved when none
        // expired.
        if (!exiredIds.isEmpty()) {
            activeAreas.removeAll(exiredIds);
            visitedAreas.removeAll(exiredIds);
            prefs.setActiveAreaIds(activeAreas);
            prefs.setVisitedAreaIds(visitedAreas);
            prefs.save();
        }
    }
}
