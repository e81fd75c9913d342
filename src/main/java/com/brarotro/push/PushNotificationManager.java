package com.brarotro.push;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brarotro.push.lib.BrarotroPushReceiver;
import com.brarotro.push.lib.BrarotroPushService;
import com.brarotro.push.lib.InternalReceiver;
import com.brarotro.push.lib.LocationService;
import com.brarotro.push.lib.LocationUpdateService;
import com.brarotro.push.lib.SendPostMessage;
import com.brarotro.push.lib.livegeo.LiveGeoIntentService;
import com.brarotro.push.lib.livegeo.LiveGeoReceiver;
import com.brarotro.push.lib.livegeo.ReceiveTransitionsIntentService;
import com.brarotro.push.lib.model.ChannelRegistrationModel;
import com.brarotro.push.lib.model.UserDataModel;
import com.brarotro.push.lib.util.Consts;
import com.brarotro.push.lib.util.LiveGeoUtil;
import com.brarotro.push.lib.util.LocationManagerUtil;
import com.brarotro.push.lib.util.Prefs;
import com.brarotro.push.lib.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry point of the library for the application: registration for push notifications, user
 * data and channels, default message handling, location updates and live geo areas. Everything is
 * kept in the library prefs, so all instances share one state.
 *
 * Registration results arrive as broadcasts with the package name as category:
 * com.brarotro.push.intent.REGISTERED_FOR_NOTIFICATIONS, REGISTRATION_REFRESHED,
 * UNREGISTERED_FROM_NOTIFICATIONS and ERROR (reason in the extra com.push.reason).
 */
public class PushNotificationManager {

    private Context context;
    private Prefs prefs;

    public PushNotificationManager(Context context) {
        this.context = context.getApplicationContext();
        prefs = new Prefs(this.context);
    }

    /**
     * Stores the application's credentials and the user data, creates the device id on the first
     * call and starts registration on GCM and then on the Brarotro Push service.
     *
     * @param senderId GCM sender id
     * @param applicationId Brarotro Push application id
     * @param applicationSecret Brarotro Push application secret
     * @param registrationData user data sent with the registration, or null to keep the stored one
     * @throws PushConfigurationException if an argument is empty or the manifest lacks a required entry
     */
    public void register(String senderId, String applicationId, String applicationSecret,
                         RegistrationData registrationData) {
        checkPushConfiguration();
        if (TextUtils.isEmpty(senderId) || TextUtils.isEmpty(applicationId) || TextUtils.isEmpty(applicationSecret)) {
            throw new PushConfigurationException("Sender ID, application ID and application secret must be set.");
        }

        prefs.setSenderId(senderId);
        prefs.setApplicationId(applicationId);
        prefs.setApplicationSecret(applicationSecret);
        prefs.setApplicationName(Util.getAppName(context));
        // The device id is kept for the life of the installation, unregistration included.
        if (TextUtils.isEmpty(prefs.getDeviceId())) {
            prefs.setDeviceId(Util.generateDeviceId());
        }
        updateTimeZoneOffset();
        prefs.save();

        if (registrationData != null) {
            prefs.registrationDataToPrefs(registrationData);
        }

        startPushService(Consts.BRAROTRO_REGISTER_ACTION);
    }

    /**
     * Asks GCM for the registration id again and, if it changed, sends the new one to the
     * Brarotro Push service. A device with no registration id is registered in full.
     *
     * @throws PushConfigurationException if register was never called or the manifest lacks a required entry
     */
    public void refreshRegistration() {
        checkPushConfiguration();
        if (TextUtils.isEmpty(prefs.getSenderId())) {
            throw new PushConfigurationException("Sender ID is not set. Register first.");
        }

        updateTimeZoneOffset();
        prefs.save();

        startPushService(Consts.BRAROTRO_REFRESH_REGISTRATION_ACTION);
    }

    /**
     * Unregisters from the Brarotro Push service and then from GCM, and drops the user data,
     * location alarms and live geo areas.
     */
    public void unregister() {
        startPushService(Consts.BRAROTRO_UNREGISTER_ACTION);
    }

    public boolean isRegistered() {
        return !TextUtils.isEmpty(prefs.getRegistrationId());
    }

    /**
     * When overridden the library shows no notification itself; the application gets the message
     * through the com.brarotro.push.intent.NOTIFICATION_RECEIVED broadcast either way.
     */
    public void overrideDefaultMessageHandling(boolean override) {
        prefs.overrideDefaultMessageHandling(override);
        prefs.save();
    }

    public boolean isDefaultMessageHandlingOverriden() {
        return prefs.isDefaultMessageHandlingOverriden();
    }

    /**
     * Stored phone number, user id and channels (additional info is not included).
     */
    public RegistrationData getUserData() {
        return prefs.prefsToUserRelatedData();
    }

    /**
     * Sends a new user id and phone number for this device; they are stored once the server
     * accepts them. Must be called on a thread with a Looper, which also runs the listener.
     *
     * @param listener result callback, or null
     */
    public void updateUserData(final String userId, final String phoneNumber,
                               final SendPostMessage.MessageSentListener listener) {
        UserDataModel model = new UserDataModel();
        model.phoneRegistrationId = prefs.getRegistrationId();
        model.userId = userId;
        model.phoneNumber = phoneNumber;
        model.timeZoneOffset = prefs.getTimeZoneOffset();

        SendPostMessage sendPost = new SendPostMessage(String.format(Consts.URL_SAVE_NEW_USER_DATA, prefs.getDeviceId()),
                model.toJsonObject(), SendPostMessage.PUT);
        sendPost.doInBackground(context, new SendPostMessage.MessageSentListener() {
            @Override
            public void onSendSuccess() {
                prefs.setUserId(userId);
                prefs.setPhoneNumber(phoneNumber);
                prefs.save();
                if (listener != null)
                    listener.onSendSuccess();
            }

            @Override
            public void onSendFailed(int error) {
                if (listener != null)
                    listener.onSendFailed(error);
            }
        });
    }

    /**
     * Subscribes this device to channels; they are stored once the server accepts them. Must be
     * called on a thread with a Looper, which also runs the listener.
     *
     * @param channels channel names
     * @param removeExistingChannels true to replace the device's channels, false to add to them
     * @param listener result callback, or null
     */
    public void registerToChannels(List<String> channels, final boolean removeExistingChannels,
                                   final SendPostMessage.MessageSentListener listener) {
        final List<String> channelNames = channels != null ? channels : new ArrayList<String>();

        ChannelRegistrationModel model = new ChannelRegistrationModel();
        model.deviceId = prefs.getDeviceId();
        model.channelNames = channelNames;

        SendPostMessage sendPost = new SendPostMessage(Consts.URL_CHANNEL_REGISTRATION + removeExistingChannels,
                model.toJsonObject(), SendPostMessage.POST);
        sendPost.doInBackground(context, new SendPostMessage.MessageSentListener() {
            @Override
            public void onSendSuccess() {
                List<String> savedChannels = removeExistingChannels ? new ArrayList<String>() : prefs.getChannels();
                for (String channel : channelNames) {
                    if (!savedChannels.contains(channel)) {
                        savedChannels.add(channel);
                    }
                }
                prefs.setChannels(savedChannels);
                prefs.save();
                if (listener != null)
                    listener.onSendSuccess();
            }

            @Override
            public void onSendFailed(int error) {
                if (listener != null)
                    listener.onSendFailed(error);
            }
        });
    }

    /**
     * Sends the device location to the server every update interval while the device is
     * registered. Without a custom location service the library retrieves the location itself.
     *
     * @throws LocationConfigurationException if the manifest lacks a required entry
     */
    public void enableLocation() {
        checkLocationConfiguration(prefs.isUsingCustomLocationService());
        prefs.setLocationEnabled(true);
        prefs.save();

        LocationManagerUtil locationManagerUtil = LocationManagerUtil.getInstance(context);
        if (locationManagerUtil.shouldLocationUpdatesRun(prefs)) {
            locationManagerUtil.rescheduleUpdateAlarmIfNecessary(prefs);
        }
    }

    public void disableLocation() {
        LocationManagerUtil.getInstance(context).cancelUpdateAlarm(prefs);
        prefs.setLocationEnabled(false);
        prefs.save();
    }

    /**
     * @param minutes interval between two location updates; values below
     *                MINIMUM_LOCATION_UPDATE_INTERVAL_MINUTES are raised to it
     */
    public void setLocationUpdateTimeInterval(int minutes) {
        if (minutes < Consts.MINIMUM_LOCATION_UPDATE_INTERVAL_MINUTES) {
            Util.LogWarn("Location update interval " + minutes + " is below the minimum. Using "
                    + Consts.MINIMUM_LOCATION_UPDATE_INTERVAL_MINUTES + " minutes.");
            minutes = Consts.MINIMUM_LOCATION_UPDATE_INTERVAL_MINUTES;
        }
        prefs.setLocationUpdateTimeInterval(minutes);
        prefs.save();

        // A running alarm is set again with the new interval.
        LocationManagerUtil locationManagerUtil = LocationManagerUtil.getInstance(context);
        if (locationManagerUtil.shouldLocationUpdatesRun(prefs)) {
            locationManagerUtil.startUpdateAlarm(prefs);
        }
    }

    /**
     * With a custom location service the application supplies the location through setLocation,
     * and the library only sends it.
     *
     * @throws LocationConfigurationException if location is enabled and the manifest lacks a required entry
     */
    public void setUsingCustomLocationService(boolean usingCustomLocationService) {
        if (usingCustomLocationService == prefs.isUsingCustomLocationService()) {
            return;
        }

        LocationManagerUtil locationManagerUtil = LocationManagerUtil.getInstance(context);
        boolean running = locationManagerUtil.shouldLocationUpdatesRun(prefs);
        if (running) {
            checkLocationConfiguration(usingCustomLocationService);
            // The alarm of the old mode targets another action, so it is canceled before the switch.
            locationManagerUtil.cancelUpdateAlarm(prefs);
        }

        prefs.setUsingCustomLocationService(usingCustomLocationService);
        prefs.save();

        if (running) {
            locationManagerUtil.startUpdateAlarm(prefs);
        }
    }

    /**
     * Saves the location the next location update sends (custom location service).
     */
    public void setLocation(double latitude, double longitude) {
        prefs.setLocationLatitude(String.valueOf(latitude));
        prefs.setLocationLongitude(String.valueOf(longitude));
        prefs.setLocationTimeSaved(System.currentTimeMillis());
        prefs.save();
    }

    /**
     * Turns on live geo areas: the server's areas are registered as geofences, and entering or
     * leaving one shows its message. Areas are requested now and then once a day while the
     * device is registered.
     *
     * @throws LocationConfigurationException if the manifest lacks a required entry
     */
    public void enableLiveGeo() {
        checkLiveGeoConfiguration();
        prefs.setLiveGeoEnabled(true);
        prefs.save();

        if (isRegistered()) {
            LocationManagerUtil.getInstance(context).startRequestingLiveGeosAlarm();
            if (LiveGeoUtil.gPlayServicesConnected(context)) {
                LiveGeoIntentService.runIntentInService(context, new Intent(LiveGeoUtil.REQUEST_AREAS_ACTION));
            }
        }
    }

    /**
     * Stops requesting areas and drops the stored areas and their geofences.
     */
    public void disableLiveGeo() {
        if (!prefs.isLiveGeoEnabled()) {
            return;
        }

        LocationManagerUtil.getInstance(context).cancelRequestingLiveGeosAlarm();
        if (LiveGeoUtil.gPlayServicesConnected(context)) {
            LiveGeoUtil.removeLiveGeosFromPlayServices(context, prefs.getActiveAreaIds());
        }
        LiveGeoUtil.removeAllLiveGeosFromPrefs(context, prefs);

        prefs.setLiveGeoEnabled(false);
        prefs.save();
    }

    private void startPushService(String action) {
        BrarotroPushService.runIntentInService(context, new Intent(action));
    }

    /**
     * The offset is staged only; the caller saves.
     */
    private void updateTimeZoneOffset() {
        if (prefs.isCheckingTimeZoneAutomatically()) {
            prefs.setTimeZoneOffset(Util.getTimeZoneOffset(context));
        }
    }

    private void checkPushConfiguration() {
        Util.checkPushRequiredPermission(Manifest.permission.INTERNET, context);
        Util.checkPushRequiredPermission(Manifest.permission.ACCESS_NETWORK_STATE, context);
        Util.checkPushRequiredPermission(Manifest.permission.WAKE_LOCK, context);
        Util.checkPushRequiredPermission(Consts.GCM_PERMISSION_RECEIVE, context);
        Util.checkPushRequiredPermission(context.getPackageName() + Consts.GCM_PERMISSION_C2D_MESSAGE, context);
        Util.checkPushRequiredService(BrarotroPushService.class.getName(), context);
        Util.checkPushRequiredReceiver(BrarotroPushReceiver.class.getName(), context);
        Util.checkPushRequiredReceiver(InternalReceiver.class.getName(), context);
    }

    private void checkLocationConfiguration(boolean usingCustomLocationService) {
        Util.checkLocationRequiredReceiver(InternalReceiver.class.getName(), context);
        Util.checkLocationRequiredService(LocationUpdateService.class.getName(), context);
        if (!usingCustomLocationService) {
            Util.checkLocationRequiredService(LocationService.class.getName(), context);
            // The network provider works with either location permission.
            if (!Util.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION, context)) {
                Util.checkLocationRequiredPermission(Manifest.permission.ACCESS_COARSE_LOCATION, context);
            }
        }
    }

    private void checkLiveGeoConfiguration() {
        Util.checkLocationRequiredPermission(Manifest.permission.ACCESS_FINE_LOCATION, context);
        Util.checkLocationRequiredReceiver(LiveGeoReceiver.class.getName(), context);
        Util.checkLocationRequiredReceiver(InternalReceiver.class.getName(), context);
        Util.checkLocationRequiredService(LiveGeoIntentService.class.getName(), context);
        Util.checkLocationRequiredService(ReceiveTransitionsIntentService.class.getName(), context);
    }
}
