package com.brarotro.push.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brarotro.push.lib.util.Consts;
import com.brarotro.push.lib.util.Util;

/**
 * Receives the GCM broadcasts (registration result, message) and the registration retry alarm,
 * and hands each to BrarotroPushService, which holds a wake lock until it has handled it.
 */
public class BrarotroPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (Consts.GCM_REGISTRATION_ACTION.equals(action)
                || Consts.GCM_NOTIFICATION_RECEIVED.equals(action)
                || Consts.GCM_RETRY_ACTION.equals(action)) {
            BrarotroPushService.runIntentInService(context, intent);
        } else {
            Util.LogWarn("Unknown action: " + action + ". Ignoring received broadcast...");
        }
    }
}
