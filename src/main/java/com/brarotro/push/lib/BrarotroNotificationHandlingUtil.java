/*
 * Turns a received push payload into a PushNotification and tells the app about it.
 * handleBrarotroMessage parses the JSON content, drops it with a log entry if "data" is missing or
 * not an object, or if "mimeType" is missing or unsupported, and otherwise builds the notification
 * with fetchNotificationFromJson. Unless default handling is overridden, it assigns a notification
 * id and shows the notification through DefaultActionBuilder. It then broadcasts
 * NOTIFICATION_RECEIVED with the notification as a parcelable extra under "com.brarotro.push", the
 * key that fetchParcelledNotificationFromIntent reads back.
 */
package com.brarotro.push.lib;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brarotro.push.PushNotification;
import com.brarotro.push.PushNotificationManager;
import com.brarotro.push.lib.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BrarotroNotificationHandlingUtil is a class with static util methods for handling push notifications.
 */
public final class BrarotroNotificationHandlingUtil {

    /**
     * Extracts {@link BrarotroPushNotification} object from the {@link Intent}
     * received during default or custom action.
     *
     * @param intent default or custom action intent
     * @return {@link BrarotroPushNotification} object
     */
    public static BrarotroPushNotification fetchParcelledNotificationFromIntent(Intent intent) {
        // getParcelableExtra returns null when the intent has no such extra, so callers can get
        // null here.
        return (PushNotification) intent.getParcelableExtra("com.brarotro.push");
    }

    /**
     * @param context any context
     * @param senderID id of the received message
     * @param content GCM message payload
     */
    public static void handleBrarotroMessage(Context context, String senderID, String content) {
        PushNotificationManager pushNotificationManager = new PushNotificationManager(context);
        // This is read once, before parsing; an override only skips displaying the notification,
        // and the received broadcast is still sent.
        boolean defaultHandling = !pushNotificationManager.isDefaultMessageHandlingOverriden();

        try {
            // Malformed content throws JSONException, which is caught at the end, so the message
            // is only logged and dropped.
            JSONObject json = new JSONObject(content);
            String mimeType = json.optString("mimeType");
            String data = json.optString("data");

            if (TextUtils.isEmpty(data)) {
                Util.LogWarn("Missing \"data\" parameter. Ignoring received notification...");
                return;
            }
            // optString returns "" only when "data" is absent, so {"data":"x"} passes the first
            // check and fails here. Passing both checks guarantees fetchNotificationFromJson gets
            // a non-null data object.
            if (json.optJSONObject("data") == null) {
                Util.LogWarn("Invalid \"data\" parameter. Ignoring received notification...");
                return;
            }
            if (TextUtils.isEmpty(mimeType)) {
                Util.LogWarn("Missing \"mimeType\" parameter. Ignoring received notification...");
                return;
            }

            if (mimeType.equals("text/html") || mimeType.equals("text/plain")) {
                // The -1 id is replaced only on the default path, so the broadcast carries -1 when
                // display is overridden.
                PushNotification pushMessage = (PushNotification) fetchNotificationFromJson(senderID, -1, json);
                if (defaultHandling) {
                    // The same senderID always gives the same id, so notify replaces any
                    // notification already shown with that id.
                    pushMessage.notificationId = senderID.hashCode();
                    executeDefaultAction(context, pushMessage);
                }
                sendNotificationReceivedBroadcast(context, pushMessage);
            } else {
                Util.LogWarn("Unknown MIME type. Default action for requested MIME type is not defined. Ignoring received notification...");
            }
        } catch (JSONException e) {
            Util.LogError("Failed to parse received JSON message.");
        }
    }

    public static void sendNotificationOpenedBroadcast(Context context, Intent notificationOpenedIntent) {
        Intent callbackIntent = new Intent("com.brarotro.push.intent.NOTIFICATION_OPENED");
        // Copy the notification extras from notificationOpenedIntent
        callbackIntent.putExtras(notificationOpenedIntent);
        // The package-name category and the package-specific permission limit the broadcast to
        // receivers in this app that hold that permission.
        callbackIntent.addCategory(context.getPackageName());
        context.sendBroadcast(callbackIntent, context.getPackageName() + ".permission.C2D_MESSAGE");
    }

    private static void executeDefaultAction(Context context, PushNotification pushMessage) {
        new DefaultActionBuilder(context, pushMessage).executeDefaultAction();
    }

    private static void sendNotificationReceivedBroadcast(Context context, PushNotification pushMessage) {
        Intent intent = new Intent("com.brarotro.push.intent.NOTIFICATION_RECEIVED");
        intent.putExtra("com.brarotro.push", pushMessage);
        intent.addCategory(context.getPackageName());
        context.sendBroadcast(intent, context.getPackageName() + ".permission.C2D_MESSAGE");
    }

    /**
     * Requires json to contain a "data" object, because jsonData is dereferenced without a check.
     */
    public static BrarotroPushNotification fetchNotificationFromJson(String senderID, int notificationID, JSONObject json) {
        PushNotification pushNotification = new PushNotification();

        JSONObject jsonData = json.optJSONObject("data");
        String mimeType = json.optString("mimeType");
        String message = jsonData.optString("message");
        String title = jsonData.optString("title");
        String openUrl = jsonData.optString("url");
        String hasSound = jsonData.optString("sound");
        String hasVibrate = jsonData.optString("vibrate");
        String hasLights = jsonData.optString("light");
        String additionalInfo = jsonData.optString("additionalInfo");
        String mediaData = jsonData.optString("mediaData");

        pushNotification.id = senderID;
        pushNotification.notificationId = notificationID;
        pushNotification.mimeType = mimeType;
        pushNotification.message = message;
        pushNotification.title = title;
        pushNotification.url = openUrl;
        // Boolean.valueOf is true only for "true" in any letter case, so "1", "yes" or a missing
        // key all give false.
        pushNotification.sound = Boolean.valueOf(hasSound);
        pushNotification.vibrate = Boolean.valueOf(hasVibrate);
        pushNotification.lights = Boolean.valueOf(hasLights);
        pushNotification.additionalInfo = additionalInfo;
        pushNotification.mediaData = mediaData;

        return pushNotification;
    }
}
