/*
 * Handles geofence transition intents on an IntentService worker thread, holding a partial
 * wakelock from queuing until each intent has been processed. For an enter or exit, each
 * triggering geofence is looked up in LiveGeoAreaStorage. Expired areas are queued for removal and
 * inactive events are skipped. Active ones fetch their message from the server through
 * SendPostMessage and show it with BrarotroNotificationHandlingUtil. Queued ids are then marked
 * visited in Prefs and removed from Play services through LiveGeoUtil. Intents should arrive
 * through runIntentInService, since it acquires the hold that onHandleIntent releases.
 */
package com.brarotro.push.lib.livegeo;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.text.TextUtils;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationClient;
import com.brarotro.push.lib.BrarotroNotificationHandlingUtil;
import com.brarotro.push.lib.SendPostMessage;
import com.brarotro.push.lib.util.LiveGeoUtil;
import com.brarotro.push.lib.util.Prefs;
import com.brarotro.push.lib.util.Util;

import java.util.ArrayList;
import java.util.List;

public class ReceiveTransitionsIntentService extends IntentService {
    LiveGeoAreaStorage mGeofenceStorage;

    LiveGeoRemover mGeofenceRemover;

    List<String> mGeofencesToRemove;

    /**
     * The class object serves as the monitor for creating and releasing the shared wakelock across
     * threads.
     */
    private static final Object LOCK = ReceiveTransitionsIntentService.class;

    private static PowerManager.WakeLock sWakeLock;

    Prefs prefs;

    public ReceiveTransitionsIntentService() {
        super("ReceiveTransitionsIntentService");
    }

    /**
     * The lock is acquired before startService, so the device stays awake while the intent waits
     * in the queue; setClassName redirects the intent to this service.
     */
    public static void runIntentInService(Context context, Intent intent) {
        acquireLock(context);
        intent.setClassName(context, ReceiveTransitionsIntentService.class.getName());
        context.startService(intent);
    }

    /**
     * Creation is synchronized so only one static wakelock exists. It is acquired for each queued
     * intent, and each intent releases its own hold.
     */
    private static void acquireLock(Context context) {
        synchronized (LOCK) {
            if (sWakeLock == null) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                sWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "LiveGeoWakelock");
            }
        }
        sWakeLock.acquire();
        Util.LogVerbose("Aquiring wakelock");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // Any other value, including an error value, is only logged.
            int geofenceTransition = LocationClient.getGeofenceTransition(intent);
            if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER
                    || geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
                // Created here because getLiveGeoMessage and the visited update both read it.
                prefs = new Prefs(getApplicationContext());
                onGeofencesTriggered(LocationClient.getTriggeringGeofences(intent), geofenceTransition);
            } else {
                Util.LogError("Geofence transition error: " + Integer.toString(geofenceTransition));
            }
        } finally {
            // Releasing in finally means an exception during processing still drops this intent's
            // hold; a missing or unheld lock is only logged.
            synchronized (LOCK) {
                if (sWakeLock != null && sWakeLock.isHeld()) {
                    Util.LogVerbose("Releasing wakelock");
                    sWakeLock.release();
                } else {
                    Util.LogError("Wakelock reference is null");
                }
            }
        }
    }

    private void onGeofencesTriggered(List<Geofence> triggeringGeofences, int transition) {
        // The id array and the removal list are sized to the triggering list; each index of the
        // array mirrors the geofence at that index.
        String[] geofenceRequestIds = new String[triggeringGeofences.size()];
        mGeofencesToRemove = new ArrayList<>(triggeringGeofences.size());

        for (int i = 0; i < geofenceRequestIds.length; i++) {
            Geofence geofence = triggeringGeofences.get(i);
            String requestId = geofence.getRequestId();
            geofenceRequestIds[i] = requestId;

            // A new storage object is made for each geofence. An id with no stored area is skipped
            // and never queued for removal.
            LiveGeoAreaStorage liveGeoUtil = new LiveGeoAreaStorage(this);
            LiveGeoArea liveGeoFromStorage = liveGeoUtil.getLiveGeoArea(geofenceRequestIds[i]);

            if (liveGeoFromStorage != null) {
                // An expired area is queued for removal without fetching its message.
                if (LiveGeoUtil.isLiveGeoExpired(liveGeoFromStorage.getExpirationDuration())) {
                    mGeofencesToRemove.add(geofence.getRequestId());
                    continue;
                }
                if (!LiveGeoUtil.isLiveGeoEventActive(liveGeoFromStorage.getEvent(),
                        liveGeoFromStorage.getTimeSaved(), transition)) {
                    continue;
                }
                // Makes one blocking network call per active geofence, on the service worker
                // thread.
                String liveGeoMessage = getLiveGeoMessage(geofence.getRequestId());
                // Three outcomes are possible. Non-empty text is shown and then queued for
                // removal. An empty string, returned for result 410, is queued without a
                // notification. Null, returned for any other result, leaves the geofence
                // registered for a later transition.
                if (!TextUtils.isEmpty(liveGeoMessage)) {
                    BrarotroNotificationHandlingUtil.handleBrarotroMessage(getApplicationContext(),
                            geofence.getRequestId(), liveGeoMessage);
                    mGeofencesToRemove.add(geofence.getRequestId());
                } else if ("".equals(liveGeoMessage)) {
                    mGeofencesToRemove.add(geofence.getRequestId());
                }
            }
        }

        // With nothing queued, neither the Prefs write nor the Play services call happens.
        if (!mGeofencesToRemove.isEmpty()) {
            LiveGeoUtil.setLiveGeoAreasAsVisited(getApplicationContext(), prefs, mGeofencesToRemove);
            LiveGeoUtil.removeLiveGeosFromPlayServices(getApplicationContext(), mGeofencesToRemove);
        }
    }

    private String getLiveGeoMessage(final String id) {
        String server_address;
        SendPostMessage post_message_request;
        server_address = "https://pushapi.example/2/mobile/Android/liveMessage/%s/deviceID/%s";
        Util.LogDebug("Obtaining live geo notification...");
        String deviceId = prefs.getDeviceId();
        // The geofence id and the device id fill the two placeholders of the address, in that
        // order.
        post_message_request = new SendPostMessage(String.format(server_address, id, deviceId), 1);
        int response = post_message_request.run(getApplicationContext());
        // Maps the run result to the contract used by onGeofencesTriggered: 11 returns the
        // response body, 410 an empty string, and anything else null.
        switch (response) {
            case 11:
                Util.LogDebug("Live geo message received.");
                return post_message_request.getResponse();
            case 410:
                Util.LogDebug("Live geo message isn't active anymore, removing it...");
                return "";
            default:
                Util.LogError("Receiving live geo message failed.");
                return null;
        }
    }
}
