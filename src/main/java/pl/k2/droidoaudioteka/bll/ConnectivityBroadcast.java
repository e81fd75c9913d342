/*
 * Starts a server sync whenever a network broadcast arrives while the device is on Wi-Fi or mobile
 * data. getIntentFilter supplies the connectivity and Wi-Fi state actions this receiver is meant
 * to be registered for. onReceive hands the sync to ServerSyncService as queued work tagged with
 * the sync action.
 */
package pl.k2.droidoaudioteka.bll;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import pl.k2.droidoaudioteka.common.Consts;
import pl.k2.droidoaudioteka.domain.feature.sync.ServerSyncService;
import pl.k2.droidoaudioteka.utils.NetworkHelper;

public class ConnectivityBroadcast extends BroadcastReceiver {
    /**
     * Job id passed to enqueueWork; all sync work from this receiver is queued under this one id.
     */
    private static final int JOB_ID = 884;

    public ConnectivityBroadcast() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The state comes from NetworkHelper, not from the received intent, so the broadcast's
        // extras are not used.
        Consts.Connection connectionState = NetworkHelper.getConnectionState();

        // Any other state, such as no connection, queues nothing.
        if (connectionState == Consts.Connection.WIFI || connectionState == Consts.Connection.MOBILE) {
            Intent serviceIntent = new Intent(context, ServerSyncService.class);
            serviceIntent.setAction("pl.k2.droidoaudioteka.ACTION_SYNC");

            ServerSyncService.enqueueWork(
                    context,
                    ServerSyncService.class,
                    JOB_ID,
                    serviceIntent
            );
        }
    }

    public IntentFilter getIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        return intentFilter;
    }
}
