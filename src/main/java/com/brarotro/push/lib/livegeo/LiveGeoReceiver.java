package com.brarotro.push.lib.livegeo;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.text.TextUtils;

import com.brarotro.push.lib.util.LiveGeoUtil;
import com.brarotro.push.lib.util.Prefs;
import com.brarotro.push.lib.util.Util;

/**
 * Reacts to location provider changes, the delayed NETWORK_ENABLED alarm it schedules itself, and
 * requests to fetch areas.
 */
public class LiveGeoReceiver extends BroadcastReceiver {

    static final String ACTION_NETWORK_ENABLED = "com.push.NETWORK_ENABLED";
    static final String ACTION_REMOVE_AREA = "com.push.REMOVE_AREA";
    static final String ACTION_ADD_AREA = "com.push.ADD_AREA";
    static final String ACTION_REQUEST_AREAS = "com.push.REQUEST_AREAS";
    static final String ACTION_ADD_AREAS = "com.push.ADD_AREAS";

    public static final String INTENT_EXTRA_MID = "messageID";
    public static final String INTENT_EXTRA_EVENT = "event";
    public static final String INTENT_EXTRA_EXP = "expiry";
    public static final String INTENT_EXTRA_AREA = "area";

    @Override
    public void onReceive(final Context context, final Intent intent) {

        final String action = intent.getAction();
        final Prefs prefs = new Prefs(context);

        if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(action)) {
            // Nothing to do while the device is not registered.
            if (TextUtils.isEmpty(prefs.getRegistrationId())) {
                return;
            }
            LocationManager manager = (LocationManager) context.
                    getSystemService(Context.LOCATION_SERVICE);

            // Once the network provider is enabled, schedule a re-add of the live geos.
            if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                scheduleLocalAlarm(context);
            }
        } else if (ACTION_NETWORK_ENABLED.equals(action)) {

            //If device is neither registered nor has live geo enabled, then do not run live geo after alarm.
            if (TextUtils.isEmpty(prefs.getRegistrationId()) && !prefs.isLiveGeoEnabled()) {
                return;
            }

            if ("ADD".equals(prefs.getLiveGeoRequestType())) {
                LiveGeoUtil.addLiveGeosToPlayServices(context);
            }
        } else if (ACTION_REQUEST_AREAS.equals(action)) {

            //If device is neither registered nor has live geo enabled, then do not run live geo.
            if (TextUtils.isEmpty(prefs.getRegistrationId()) && !prefs.isLiveGeoEnabled()) {
                return;
            }

            // Offline, only expired geofences are pruned locally and no server request is made.
            if (!Util.isNetworkConnected(context)) {
                LiveGeoUtil.filterExpiredGeofencesFromStorage(context, prefs);
                return;
            }

            // The same intent is forwarded, so its REQUEST_AREAS action selects
            // handleRequestingAreas in the service.
            LiveGeoIntentService.runIntentInService(context, intent);
        }
    }

    /**
     * Schedules a NETWORK_ENABLED broadcast to this receiver 15 seconds from now.
     *
     * @param context
     */
    private void scheduleLocalAlarm(Context context) {

        AlarmManager alarmService;
        Intent intentToFire = new Intent(context, LiveGeoReceiver.class);
        intentToFire.setAction(ACTION_NETWORK_ENABLED);
        // The intent, request code and flags are the same on every call, so the same PendingIntent
        // is reused. AlarmManager.set then replaces any pending alarm, so repeated provider
        // changes leave only one alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intentToFire, 0);

        alarmService = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake the device. The broadcast fires once the device is awake and 15000 ms
        // have passed.
        alarmService.set(
                AlarmManager.RTC,
                System.currentTimeMillis() + 15000L,
                pendingIntent);
    }
}
