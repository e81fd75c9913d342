package com.brarotro.push.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brarotro.push.lib.livegeo.ReceiveTransitionsIntentService;
import com.brarotro.push.lib.util.Consts;
import com.brarotro.push.lib.util.Util;

/**
 * Target of the library's own PendingIntents: the location alarms, the geofence transitions and
 * the taps on its notifications. Each is handed to the service that handles it.
 */
public class InternalReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }

        if (Consts.LOCATION_SENDING_ACTION.equals(action)) {
            LocationUpdateService.runIntentInService(context, intent);
        } else if (Consts.LOCATION_RETRIEVING_ACTION.equals(action)) {
            LocationService.runIntentInService(context, intent);
        } else if (Consts.LIVE_GEO_TRANSITION_ACTION.equals(action)) {
            ReceiveTransitionsIntentService.runIntentInService(context, intent);
        } else if (action.startsWith(Consts.NOTIFICATION_OPENED_ACTION)) {
            // The action carries a random suffix that only keeps the PendingIntents apart.
            onNotificationOpened(context, intent);
        }
    }

    /**
     * Reports the opening to the push server and tells the application.
     */
    private void onNotificationOpened(Context context, Intent intent) {
        BrarotroPushNotification pushMessage = BrarotroNotificationHandlingUtil.fetchParcelledNotificationFromIntent(intent);
        if (pushMessage == null) {
            Util.LogWarn("Opened notification carries no message. Ignoring it...");
            return;
        }

        Intent openedIntent = new Intent(Consts.NOTIFICATION_OPENED_ACTION);
        openedIntent.putExtra(Consts.PUSH_MESSAGE_ID, pushMessage.id);
        BrarotroPushService.runIntentInService(context, openedIntent);

        BrarotroNotificationHandlingUtil.sendNotificationOpenedBroadcast(context, intent);
    }
}
