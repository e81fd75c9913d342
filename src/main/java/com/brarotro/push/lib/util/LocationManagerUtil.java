/*
 * Schedules repeating AlarmManager broadcasts that drive location updates and a daily LiveGeo area
 * request, and removes older alarms that targeted services directly. A lazily created singleton
 * keeps the application context in a static field, which every method uses to reach the alarm
 * service and build PendingIntents. Whether an alarm is running is judged by probing for an
 * existing PendingIntent with FLAG_NO_CREATE, so the cancel paths also call PendingIntent.cancel
 * so that later probes find nothing. The location mode in Prefs chooses between the sending action
 * with request code 11 and the retrieving action with request code 22.
 */
package com.brarotro.push.lib.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.brarotro.push.lib.InternalReceiver;
import com.brarotro.push.lib.LocationService;
import com.brarotro.push.lib.LocationUpdateService;
import com.brarotro.push.lib.livegeo.LiveGeoReceiver;

public class LocationManagerUtil {

    private static Context context;
    
    private static LocationManagerUtil locUtil;
    
    private LocationManagerUtil(Context context) {
        LocationManagerUtil.context = context;
    }
    
    /**
     * Only the first caller's context is kept; later calls return the existing instance and ignore
     * their argument.
     */
    public static LocationManagerUtil getInstance(Context context) {
        if (locUtil == null) {
            locUtil = new LocationManagerUtil(context.getApplicationContext());
        }
        return locUtil;
    }
    
    public void startUpdateAlarm(Prefs prefs) {
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // in milliseconds
        long updateInterval = prefs.getLocationUpdateTimeInterval() * 60 * 1000; 
        // The interval preference is read as minutes: 15 becomes 15 * 60 * 1000 = 900000 ms
        // between firings.
        if (prefs.isUsingCustomLocationService()) {
            PendingIntent pending = setupLocationSendingPendingIntent();
            // Custom mode wakes the device for its first sending broadcast one minute from now,
            // then repeats every interval.
            alarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 60 * 1000, updateInterval, pending);
        } else {
            PendingIntent pending = setupLocationRetrievingPendingIntent();
            // Retrieving mode fires its first broadcast immediately.
            alarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), updateInterval, pending);
        }
    }
    
    /**
     * Rebuilds the PendingIntent for the currently selected mode only, so an alarm started under
     * the other mode is not cancelled here.
     */
    public void cancelUpdateAlarm(Prefs prefs) {
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        final PendingIntent pending;
        if (prefs.isUsingCustomLocationService()) {
            pending = setupLocationSendingPendingIntent();
        } else {
            pending = setupLocationRetrievingPendingIntent();
        }
        if (pending != null) {
            alarm.cancel(pending);
            // Cancelling the PendingIntent itself makes the FLAG_NO_CREATE probes report no alarm
            // afterwards.
            pending.cancel();
        }

    }
    
    /**
     * True only when location is enabled and a non-empty registration id is stored; a null or
     * empty id gives false.
     */
    public boolean shouldLocationUpdatesRun(Prefs prefs) {
        if (!prefs.isLocationEnabled()) {
            return false;
        }
        // updates also require a registration id
        final String regId = prefs.getRegistrationId();
        return !TextUtils.isEmpty(regId);
    }
    
    /**
     * cancels old service based location alarms if they are up and starts the update alarm
     * if neither the location sending nor the location retrieving alarm is running
     */
    public void rescheduleUpdateAlarmIfNecessary(Prefs prefs) {
        if (isMigrateLocationRetrievingAlarmUp() || isMigrateLocationSendingAlarmUp()) {
            // 1. migration is needed
            cancelMigrateUpdateAlarm(prefs);
        }
        // Both probes look for the broadcast PendingIntents of either mode, so an alarm of the
        // non-selected mode also blocks a new schedule.
        if (!(isLocationSendingAlarmUp() || isLocationRetrievingAlarmUp())) {
            // 2. start regular process if no other alarm is running
            startUpdateAlarm(prefs);
        }
    }
    
    public void cancelMigrateUpdateAlarm(Prefs prefs) {
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The old alarms of both modes are cancelled, whatever the current custom service setting.
        cancelOldServiceAlarm(alarm, LocationUpdateService.class, "com.push.LOCATION_SENDING", 11);
        cancelOldServiceAlarm(alarm, LocationService.class, "com.push.LOCATION_RETRIEVING", 22);
        // Flags 0 create this PendingIntent when it is absent, unlike the FLAG_NO_CREATE lookups
        // used elsewhere.
        PendingIntent pending = setupMigrateLocationPendingIntent(prefs);
        if (pending == null) {
            // just returning because there is no need to cancel anything
            return;
        }
        alarm.cancel(pending);
        pending.cancel();
    }
    
    /**
     * FLAG_NO_CREATE means nothing is created when the old alarm is absent; a match needs the same
     * request code, service component and action it was scheduled with.
     */
    private void cancelOldServiceAlarm(AlarmManager alarm, Class<?> service, String action, int requestCode) {
        Intent intent = new Intent(context, service);
        intent.setAction(action);
        PendingIntent pending = PendingIntent.getService(context, requestCode, intent, PendingIntent.FLAG_NO_CREATE);
        if (pending != null) {
            alarm.cancel(pending);
            pending.cancel();
        }
    }

    private PendingIntent setupMigrateLocationPendingIntent(Prefs prefs) {
        if (prefs.isUsingCustomLocationService()) {
            final PendingIntent pending;
            Intent intent;
            intent = new Intent(context, LocationUpdateService.class);
            intent.setAction("com.push.LOCATION_SENDING");
            pending = PendingIntent.getService(context, 11, intent, 0);
            return pending;
        } else {
            final PendingIntent pending;
            Intent intent;
            intent = new Intent(context, LocationService.class);
            intent.setAction("com.push.LOCATION_RETRIEVING");
            pending = PendingIntent.getService(context, 22, intent, 0);
            return pending;
        }
    }
    
    private boolean isMigrateLocationSendingAlarmUp() {
        final PendingIntent pending;
        Intent intent;
        intent = new Intent(context, LocationUpdateService.class);
        intent.setAction("com.push.LOCATION_SENDING");
        // Non-null only while a service PendingIntent with this action and code 11 still exists,
        // which is how an older-style alarm is detected.
        pending = PendingIntent.getService(context, 11, intent, PendingIntent.FLAG_NO_CREATE);
        return pending != null;
    }
    
    private boolean isMigrateLocationRetrievingAlarmUp() {
        final PendingIntent pending;
        Intent intent;
        intent = new Intent(context, LocationService.class);
        intent.setAction("com.push.LOCATION_RETRIEVING");
        pending = PendingIntent.getService(context, 22, intent, PendingIntent.FLAG_NO_CREATE);
        return pending != null;
    }
    
    private boolean isLocationSendingAlarmUp() {
        final PendingIntent pending;
        Intent intent;
        intent = new Intent(context, InternalReceiver.class);
        intent.setAction("com.push.LOCATION_SENDING");
        // Same request code and action as the old sending alarm, but getBroadcast with the
        // InternalReceiver target makes it a distinct PendingIntent.
        pending = PendingIntent.getBroadcast(context, 11, intent, PendingIntent.FLAG_NO_CREATE);
        return pending != null;
    }
    
    private boolean isLocationRetrievingAlarmUp() {
        final PendingIntent pending;
        Intent intent;
        intent = new Intent(context, InternalReceiver.class);
        intent.setAction("com.push.LOCATION_RETRIEVING");
        pending = PendingIntent.getBroadcast(context, 22, intent, PendingIntent.FLAG_NO_CREATE);
        return pending != null;
    }

    private PendingIntent setupLocationSendingPendingIntent() {
        final PendingIntent pending;
        Intent intent;
        intent = new Intent(context, InternalReceiver.class);
        intent.setAction("com.push.LOCATION_SENDING");
        // FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent, so scheduling again
        // replaces the alarm instead of adding a second one.
        pending = PendingIntent.getBroadcast(context, 11, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pending;
    }
    
    private PendingIntent setupLocationRetrievingPendingIntent() {
        final PendingIntent pending;
        Intent intent;
        intent = new Intent(context, InternalReceiver.class);
        intent.setAction("com.push.LOCATION_RETRIEVING");
        pending = PendingIntent.getBroadcast(context, 22, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pending;
    }
    
    /**
     * uses Alarm Service to broadcast a daily request for LiveGeo areas
     */
    public void startRequestingLiveGeosAlarm() {
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME does not wake the device; 86400000 ms is 24 * 60 * 60 * 1000, so the
        // first request comes a day after scheduling and then about daily, as inexact repeating
        // lets the system batch it.
        PendingIntent pending = setupLiveGeoPendingIntent();
        // start request after 1 day
        alarm.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 86400000L, 86400000L, pending);
    }

    /**
     * cancels LiveGeo alarm
     */
    public void cancelRequestingLiveGeosAlarm() {
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pending = setupLiveGeoPendingIntent();
        if (pending != null) {
            alarm.cancel(pending);
            pending.cancel();
        }
    }

    // creates pending intent for live geo receiver
    private PendingIntent setupLiveGeoPendingIntent() {
        final PendingIntent pending;
        Intent intent = new Intent(context, LiveGeoReceiver.class);
        intent.setAction("com.push.REQUEST_AREAS");
        // Request code 0 and the REQUEST_AREAS action identify this alarm; start and cancel both
        // build it here, so their PendingIntents match.
        pending = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pending;
    }

}
