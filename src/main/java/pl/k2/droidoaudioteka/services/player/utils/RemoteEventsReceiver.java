/*
 * Fans out media-related broadcasts to every subscribed player. A caller registers this receiver
 * with the filter from getIntentFilter and adds players through subscribe. Each broadcast is then
 * handled once per subscriber, in subscription order. A player with nothing to play ignores all
 * broadcasts. Bluetooth disconnects and headset unplugs pause it when the "PREF_HEADPHONES"
 * preference allows. Notification start/stop and close actions reach only subscribers that opted
 * in.
 */
package pl.k2.droidoaudioteka.services.player.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.services.player.base.IPlayer;
import pl.k2.droidoaudioteka.ui.notifications.ConstsNotification;

public class RemoteEventsReceiver extends BroadcastReceiver {

    /**
     * Preferences are read through this constructor context, not through the context passed to
     * onReceive.
     */
    private Context context;

    private ArrayList<SubscribedPlayer> subscribedPlayers;

    /**
     * Key of the int extra that carries the headset plug state: 0 means unplugged and 1 means
     * plugged.
     */
    public static final String ACTION_HEADSET_PLUG_STATE = "state";

    public RemoteEventsReceiver(Context context) {
        this.context = context;

        subscribedPlayers = new ArrayList<SubscribedPlayer>();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each subscriber handles the same intent on its own, so one broadcast can pause several
        // players.
        if (subscribedPlayers != null && subscribedPlayers.size() > 0) {
            for (SubscribedPlayer subscribedPlayer : subscribedPlayers) {
                this.handleIntentForSubscriber(subscribedPlayer, intent);
            }
        }
    }

    private void handleIntentForSubscriber(SubscribedPlayer subscribedPlayer, Intent intent) {
        IPlayer player = subscribedPlayer.getPlayer();
        boolean reactToNotificationActions = subscribedPlayer.isReactToNotificationActions();

        // This check comes before every other branch, so a player without an item also ignores
        // notification actions.
        if (!player.isItemToPlay()) {
            return;
        }

        String action = intent.getAction();
        // Read on every broadcast, so a changed setting applies to the next event; an absent key
        // counts as enabled.
        SharedPreferences userPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isPauseOnLostHeadsetEnable = userPreferences.getBoolean("PREF_HEADPHONES", true);

        if ((intent.getAction().equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) && isPauseOnLostHeadsetEnable) {
            player.pause("autoPause");
        } else if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            // A missing extra yields -1 and never matches, so only an explicit state of 13 pauses.
            if (state == 13 && isPauseOnLostHeadsetEnable) {
                player.pause("autoPause");
            }
        }

        if (action.equalsIgnoreCase(Intent.ACTION_HEADSET_PLUG)) {
            // A missing "state" extra gives -1 and falls into the error branch without pausing.
            switch (intent.getIntExtra(ACTION_HEADSET_PLUG_STATE, -1)) {
                case 0: {
                    Lh.logPlayer("Headset: Unplugged");
                    if (isPauseOnLostHeadsetEnable) {
                        player.pause("autoPause");
                    }
                    break;
                }
                case 1:
                    Lh.logPlayer("Headset: Plugged");
                    break;
                default:
                    Lh.logPlayer("Headset: Error determining state!");
                    break;
            }
        }

        // Subscribers added with false still get the headset and Bluetooth pauses above, but never
        // these two actions.
        if (reactToNotificationActions) {
            if (action.equalsIgnoreCase(ConstsNotification.ACTION_NOTIFICATION_START_STOP)) {
                // Toggles: a playing player is paused as "manualPause", any other state starts
                // playback.
                if (player.isPlaying()) {
                    player.pause("manualPause");
                } else {
                    player.play();
                }
                Lh.logPlayer("pause - ACTION_NOTIFICATION_START_STOP");
            } else if (action.equalsIgnoreCase(ConstsNotification.ACTION_NOTIFICATION_CLOSE)) {
                // A playing player is paused before stop, so stop always runs on a player that is
                // not playing.
                if (player.isPlaying()) {
                    player.pause("manualPause");
                }
                player.stop();
                Lh.logPlayer("pause - ACTION_NOTIFICATION_CLOSE");
            }
        }
    }

    /**
     * Actions missing from this filter never reach onReceive, so a new handled action must also be
     * added here.
     */
    public IntentFilter getIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        intentFilter.addAction(android.bluetooth.BluetoothDevice.ACTION_ACL_DISCONNECTED);
        intentFilter.addAction(android.bluetooth.BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(ConstsNotification.ACTION_NOTIFICATION_START_STOP);
        intentFilter.addAction(ConstsNotification.ACTION_NOTIFICATION_CLOSE);

        return intentFilter;
    }

    public void subscribe(IPlayer player, boolean reactToNotificationActions) {
        SubscribedPlayer subscribedPlayer = new SubscribedPlayer(player, reactToNotificationActions);

        // Equality uses player identity plus the flag, so re-subscribing the same pair is ignored.
        // The same player subscribed with both flag values gets two entries.
        if (subscribedPlayers != null && !subscribedPlayers.contains(subscribedPlayer)) {
            subscribedPlayers.add(subscribedPlayer);
        }
    }

    private class SubscribedPlayer {
        private final IPlayer player;
        private final boolean reactToNotificationActions;

        public IPlayer getPlayer() {
            return player;
        }

        public boolean isReactToNotificationActions() {
            return reactToNotificationActions;
        }

        public SubscribedPlayer(IPlayer player, boolean reactToNotificationActions) {
            this.player = player;
            this.reactToNotificationActions = reactToNotificationActions;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof SubscribedPlayer)) {
                return false;
            }
            SubscribedPlayer other = (SubscribedPlayer) o;
            // Reference comparison keeps two distinct players apart even if IPlayer defines its
            // own equals.
            return player == other.player && reactToNotificationActions == other.reactToNotificationActions;
        }

        @Override
        public int hashCode() {
            // Built from the same parts as equals, using identity, so equal entries always share a
            // hash.
            return 31 * System.identityHashCode(player) + (reactToNotificationActions ? 1 : 0);
        }
    }
}
