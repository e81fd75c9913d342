package com.brarotro.push.lib;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.brarotro.push.PushNotification;
import com.brarotro.push.PushNotificationBuilder;
import com.brarotro.push.lib.util.Util;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.UUID;

/**
 * When a notification with a default action is received,
 * this class is used to create the {@link Notification} and display it.
 */
class DefaultActionBuilder {

    Context context;
    PushNotification pushMessage;
    PushNotificationBuilder builder;
    Notification notification;
    NotificationManager mNotificationManager;

    public DefaultActionBuilder(Context context, PushNotification pushMessage) {
        this.context = context;
        this.pushMessage = pushMessage;
        builder = new PushNotificationBuilder(context);
        notification = new Notification();
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Sets up and displays the notification.
     */
    void executeDefaultAction() {
        // Must run before the content layout is built: it sets notification.when, which the custom
        // layout's date field formats.
        setStatusBarNotification();
        PendingIntent contentIntent = generateNotificationOpenedPendingIntent();
        // A custom layout is used only when the builder has a layout id; otherwise the platform's
        // standard title/text view is filled in.
        if (builder.hasLayoutId()) setRemoteViewContentLayout(contentIntent);
        else setStandardContentViewLayout(contentIntent);

        // During quiet time the notification is still posted, but with no sound, vibration or
        // lights.
        if (!builder.isInQuietTime()) {
            setSound();
            setVibration();
            setLights();
        }

        // The notification is removed from the status bar once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Posting with an id already shown replaces that notification instead of adding a second
        // one.
        mNotificationManager.notify(pushMessage.notificationId, notification);
    }

    /**
     * Sets initial notification properties like icon and ticker text.
     */
    private void setStatusBarNotification() {
        if (builder.hasIconDrawableId()) notification.icon = builder.getIconDrawableId();
        else notification.icon = android.R.drawable.ic_dialog_email;

        // Ticker text order: builder ticker text, then the message title, then the message body
        // when the title is empty.
        if (!TextUtils.isEmpty(builder.getTickerText()))
            notification.tickerText = builder.getTickerText();
        else if (TextUtils.isEmpty(pushMessage.title))
            notification.tickerText = pushMessage.message;
        else
            notification.tickerText = pushMessage.title;

        notification.when = System.currentTimeMillis();
    }

    /**
     * Generates the pending intent that will be invoked to route the user to the default action.
     *
     * @return the pending intent.
     */
    private PendingIntent generateNotificationOpenedPendingIntent() {
        // The random UUID in the action makes every intent distinct. Otherwise getBroadcast with
        // request code 0 and flags 0 would hand back an earlier PendingIntent whose extras hold an
        // older message.
        Intent notificationIntent = new Intent("com.push.NOTIFICATION_OPENED" + UUID.randomUUID().toString());
        notificationIntent.setClass(context, InternalReceiver.class);
        notificationIntent.putExtra("com.brarotro.push", pushMessage);
        return PendingIntent.getBroadcast(context, 0,
                notificationIntent, 0);
    }

    /**
     * Configures the custom view that will be used for displaying the notification.
     *
     * @param contentIntent the pending intent to be fired on notification click.
     */
    private void setRemoteViewContentLayout(PendingIntent contentIntent) {
        RemoteViews contentView = new RemoteViews(context.getPackageName(), builder.getLayoutId());
        if (builder.hasImageId())
            contentView.setImageViewResource(builder.getImageId(), builder.getImageDrawableId());
        // The else belongs to the inner if. An empty title falls back to the application name.
        if (builder.hasTitleId())
            if (!TextUtils.isEmpty(pushMessage.title))
                contentView.setTextViewText(builder.getTitleId(), pushMessage.title);
            else
                contentView.setTextViewText(builder.getTitleId(), builder.getApplicationName());
        if (builder.hasTextId())
            contentView.setTextViewText(builder.getTextId(), pushMessage.message);
        if (builder.hasDateId()) {
            // 24-hour time of notification.when in the default locale, e.g. "14:05".
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
            String dateFormated = sdf.format(new Date(notification.when));
            contentView.setTextViewText(builder.getDateId(), dateFormated);
        }
        notification.contentView = contentView;
        notification.contentIntent = contentIntent;
    }

    /**
     * Configures a standard Android notification for displaying.
     * This view is used when no custom layout is set.
     *
     * @param contentIntent the pending intent to be fired on notification click.
     */
    private void setStandardContentViewLayout(PendingIntent contentIntent) {
        if (TextUtils.isEmpty(pushMessage.title))
            notification.setLatestEventInfo(context, builder.getApplicationName(), pushMessage.message, contentIntent);
        else
            notification.setLatestEventInfo(context, pushMessage.title, pushMessage.message, contentIntent);
    }

    /**
     * Sets the notification sound during default action execution, if set so.
     */
    private void setSound() {
        // Tri-state setting: -1 follows the message's own flag, 1 always enables, and any other
        // value (e.g. 0) disables regardless of the message.
        if ((builder.getSound() == -1 && pushMessage.sound) ||
                builder.getSound() == 1) {
            // A resource id of -1 means no custom sound, so the system default sound is used.
            if (builder.getSoundResourceId() != -1) {
                notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + builder.getSoundResourceId());
            } else {
                notification.defaults |= Notification.DEFAULT_SOUND;
            }
        }
    }

    /**
     * Enables notification vibration, if set so.
     * Notice that the permission {@link Manifest.permission#VIBRATE} must be available.
     * The library prints an error log otherwise and simply doesn't vibrate.
     */
    private void setVibration() {
        if ((builder.getVibration() == -1 && pushMessage.vibrate) ||
                builder.getVibration() == 1) {
            // Without the VIBRATE permission only an error is logged; the notification is still
            // shown without vibration.
            if (Util.isPermissionGranted(Manifest.permission.VIBRATE, context)) {
                // An empty pattern means the system default vibration.
                if (builder.getVibrationPattern().length == 0) {
                    notification.defaults |= Notification.DEFAULT_VIBRATE;
                } else {
                    notification.vibrate = builder.getVibrationPattern();
                }
            } else {
                Util.LogError("Please add the following required permission to the AndroidManifest.xml: " + Manifest.permission.VIBRATE);
            }
        }
    }

    /**
     * Enables notification lights blinking, if set so.
     */
    private void setLights() {
        if ((builder.getLight() == -1 && (pushMessage.lights)) ||
                builder.getLight() == 1) {
            if (builder.getLightsColor() != -1) {
                notification.ledARGB = builder.getLightsColor();
            } else {
                notification.defaults |= Notification.DEFAULT_LIGHTS;
            }
            // Durations are applied only when both are set; otherwise the system's default blink
            // timing stays.
            if (builder.getLightsOnMS() != -1 && builder.getLightsOffMS() != -1) {
                notification.ledOnMS = builder.getLightsOnMS();
                notification.ledOffMS = builder.getLightsOffMS();
            }
            // Set in both colour branches; without this flag the LED settings above are ignored.
            notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        }
    }

}
