/*
 * Runs one location fix per intent on the IntentService worker thread and hands the result to
 * LocationUpdateService. Callers must go through runIntentInService, which acquires the static
 * wake lock that onHandleIntent releases in its finally block, so each start is paired with one
 * release. retrieveAndSendLocation first asks LocationManagerUtil whether updates should still
 * run. It then takes a fix from retrieveLocation and writes the coordinates and a save time to
 * Prefs before starting the sender.
 */
package com.brarotro.push.lib;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;

import com.brarotro.push.lib.util.Consts;
import com.brarotro.push.lib.util.LocationManagerUtil;
import com.brarotro.push.lib.util.Prefs;
import com.brarotro.push.lib.util.Util;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Retrieves the device location (action com.push.LOCATION_RETRIEVING), saves it in prefs and has
 * LocationUpdateService send it. A last known location younger than VALID_LOCATION_MILLIS is used
 * as it is; otherwise one update is awaited for up to DEFAULT_LOCATION_POLLING_TIMEOUT_MILLIS.
 */
public class LocationService extends IntentService {

    /**
     * The class object is the monitor, so the static acquire path and the instance release path
     * lock on the same object.
     */
    private static final Object LOCK = LocationService.class;
    /**
     * Created lazily once per process and shared by every intent. A PowerManager wake lock is
     * reference counted by default, so each acquire needs its own release.
     */
    private static PowerManager.WakeLock sWakeLock;

    public LocationService() {
        super("LocationService");
    }

    /**
     * Takes the wake lock before startService, so the device stays awake until onHandleIntent
     * releases it.
     */
    public static void runIntentInService(Context context, Intent intent) {
        acquireLock(context);
        // Points the caller's action-only intent at this service, so callers only have to set the
        // action.
        intent.setClassName(context, LocationService.class.getName());
        context.startService(intent);
    }

    private static void acquireLock(Context context) {
        synchronized (LOCK) {
            // The null check sits inside the lock so two concurrent first calls create only one
            // wake lock.
            if (sWakeLock == null) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                sWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, Consts.WAKE_LOCK_LOCATION_INTENT_SERVICE);
            }
        }
        // Acquired outside the lock; this is safe only because the shown code never sets sWakeLock
        // back to null.
        sWakeLock.acquire();
        Util.LogVerbose("Aquiring wakelock");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // An intent with any other action does nothing here but still releases the wake lock
            // in finally.
            if (Consts.LOCATION_RETRIEVING_ACTION.equals(intent.getAction())) {
                retrieveAndSendLocation();
            }
        } finally {
            synchronized (LOCK) {
                // The isHeld check avoids releasing a lock with no outstanding acquire, which
                // throws on a reference-counted wake lock.
                if (sWakeLock != null && sWakeLock.isHeld()) {
                    Util.LogVerbose("Releasing wakelock");
                    sWakeLock.release();
                } else {
                    Util.LogError("Wakelock reference is null");
                }
            }
        }
    }

    private void retrieveAndSendLocation() {
        Context context = getApplicationContext();
        Prefs prefs = new Prefs(context);
        LocationManagerUtil locationManagerUtil = LocationManagerUtil.getInstance(context);

        // Location turned off or device unregistered: the alarm has nothing left to do.
        if (!locationManagerUtil.shouldLocationUpdatesRun(prefs)) {
            Util.LogDebug("Location updates are off. Canceling location alarm");
            locationManagerUtil.cancelUpdateAlarm(prefs);
            return;
        }

        Location location;
        try {
            // LocationManager throws SecurityException without location permission; the method
            // then returns without saving or sending anything.
            location = retrieveLocation();
        } catch (SecurityException e) {
            Util.LogError("Location permission is missing. Error: " + e.toString());
            return;
        }
        if (location == null) {
            Util.LogWarn("Location is not available. Nothing to send");
            return;
        }

        // Coordinates are stored as strings, and LocationUpdateService parses them back with
        // Double.parseDouble. The stored time is the save time, not the fix time, and the sender
        // compares it with its last sent time.
        prefs.setLocationLatitude(String.valueOf(location.getLatitude()));
        prefs.setLocationLongitude(String.valueOf(location.getLongitude()));
        prefs.setLocationTimeSaved(System.currentTimeMillis());
        prefs.save();

        // Started only after prefs.save(), so the sender reads the values just written.
        LocationUpdateService.runIntentInService(context, new Intent(Consts.LOCATION_SENDING_ACTION));
    }

    /**
     * Runs on the worker thread; the update is delivered on the main looper while this thread
     * waits. Returns the newest last known location when no update arrives in time, or null.
     */
    private Location retrieveLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        Location lastKnown = null;
        // getProviders(true) lists enabled providers only. The loop keeps the newest non-null
        // cached fix by getTime.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (lastKnown == null || location.getTime() > lastKnown.getTime())) {
                lastKnown = location;
            }
        }
        // The fix age is measured against the wall clock. No cached fix, or one at or past the
        // limit, falls through to a live request.
        if (lastKnown != null && System.currentTimeMillis() - lastKnown.getTime() < Consts.VALID_LOCATION_MILLIS) {
            return lastKnown;
        }

        String provider;
        // The network provider is preferred over GPS. When neither is enabled, the stale cached
        // fix, possibly null, is returned without waiting.
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        } else {
            return lastKnown;
        }

        // The one-count latch and the one-element array let the anonymous listener hand back the
        // first fix. countDown comes after the write, so the waiting thread sees update[0] once
        // await returns.
        final CountDownLatch latch = new CountDownLatch(1);
        final Location[] update = new Location[1];
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                update[0] = location;
                latch.countDown();
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };

        Util.LogDebug("Waiting for location from " + provider);
        // Zero time and zero distance ask for updates as soon as possible. The main looper
        // delivers them because this worker thread is blocked in await and cannot run its own
        // looper meanwhile.
        locationManager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
        try {
            // The boolean result is ignored: on a timeout update[0] simply stays null.
            latch.await(Consts.DEFAULT_LOCATION_POLLING_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Util.LogError("Thread interrupted while waiting for location");
        } finally {
            // In finally, so the listener is removed after the first fix, after a timeout, or
            // after an interrupt.
            locationManager.removeUpdates(listener);
        }

        // When no update came, the stale cached fix is returned, and the caller saves it with a
        // fresh save time.
        return update[0] != null ? update[0] : lastKnown;
    }
}
