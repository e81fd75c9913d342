/*
 * Uses the same wake-lock handoff as LocationService: runIntentInService acquires a lazily created
 * static lock, and onHandleIntent releases it in finally after one intent on the worker thread.
 * sendLocation reads the coordinates and the save time from Prefs and builds a LocationModel with
 * the device id and the network country. It then posts the model synchronously through
 * SendPostMessage. The sent time advances only on success, so after a failed post the next sending
 * intent tries the same location again.
 */
package com.brarotro.push.lib;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import com.brarotro.push.lib.model.LocationModel;
import com.brarotro.push.lib.util.Consts;
import com.brarotro.push.lib.util.LocationManagerUtil;
import com.brarotro.push.lib.util.Prefs;
import com.brarotro.push.lib.util.Util;

/**
 * Sends the location saved in prefs to the push server (action com.push.LOCATION_SENDING). The
 * location is saved either by LocationService or, with a custom location service, by the
 * application. A location is sent once: nothing is sent until a newer one is saved.
 */
public class LocationUpdateService extends IntentService {

    private static final Object LOCK = LocationUpdateService.class;
    /**
     * This static is separate from LocationService's, though it is created with the same tag
     * constant.
     */
    private static PowerManager.WakeLock sWakeLock;

    public LocationUpdateService() {
        super("LocationUpdateService");
    }

    /**
     * Takes the wake lock before startService, so the device stays awake until onHandleIntent
     * releases it.
     */
    public static void runIntentInService(Context context, Intent intent) {
        acquireLock(context);
        intent.setClassName(context, LocationUpdateService.class.getName());
        context.startService(intent);
    }

    private static void acquireLock(Context context) {
        synchronized (LOCK) {
            if (sWakeLock == null) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                sWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, Consts.WAKE_LOCK_LOCATION_INTENT_SERVICE);
            }
        }
        sWakeLock.acquire();
        Util.LogVerbose("Aquiring wakelock");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            if (Consts.LOCATION_SENDING_ACTION.equals(intent.getAction())) {
                sendLocation();
            }
        } finally {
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

    private void sendLocation() {
        Context context = getApplicationContext();
        Prefs prefs = new Prefs(context);
        LocationManagerUtil locationManagerUtil = LocationManagerUtil.getInstance(context);

        // Location turned off or device unregistered: the alarm has nothing left to do.
        if (!locationManagerUtil.shouldLocationUpdatesRun(prefs)) {
            Util.LogDebug("Location updates are off. Canceling location alarm");
            locationManagerUtil.cancelUpdateAlarm(prefs);
            return;
        }

        // A save time of 0 is treated as no location saved yet.
        long timeSaved = prefs.getLocationTimeSaved();
        if (timeSaved == 0) {
            Util.LogDebug("No location saved yet. Nothing to send");
            return;
        }
        // Example: saved 1000 and sent 1000 skips the send. A new save at 2000 sends once, and the
        // sent time then becomes 2000.
        if (prefs.getLocationTimeSent() >= timeSaved) {
            Util.LogDebug("Saved location is already sent");
            return;
        }

        LocationModel model = new LocationModel();
        model.deviceId = prefs.getDeviceId();
        try {
            // A stored string that is not a number aborts the send without marking it sent.
            model.latitude = Double.parseDouble(prefs.getLocationLatitude());
            model.longitude = Double.parseDouble(prefs.getLocationLongitude());
        } catch (NumberFormatException e) {
            Util.LogError("Saved location is invalid. Error: " + e.toString());
            return;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        model.networkIso = telephonyManager.getNetworkCountryIso();

        Util.LogDebug("Sending location to Brarotro Push service");
        SendPostMessage sendPost = new SendPostMessage(Consts.URL_LOCATION, model.toJsonObject(), SendPostMessage.POST);
        // Blocks the worker thread for the whole request while the wake lock keeps the device
        // awake.
        int result = sendPost.run(context);

        if (result != SendPostMessage.OPERATION_COMPLETED) {
            Util.LogError("Sending location failed.");
        } else {
            Util.LogDebug("Location sent");
            // Stores the save time read at the start, not the current time, so a location saved
            // during the post still counts as unsent.
            prefs.setLocationTimeSent(timeSaved);
            prefs.save();
        }
    }
}
