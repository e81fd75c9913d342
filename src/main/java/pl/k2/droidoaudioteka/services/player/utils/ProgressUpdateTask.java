/*
 * A timer task that runs only while the player is playing. Each run broadcasts the player's
 * progress event, refreshes the play progress, tags crash reports with the current item and
 * position, and saves the progress under the item's unique id.
 */
package pl.k2.droidoaudioteka.services.player.utils;

import com.crashlytics.android.Crashlytics;

import java.util.TimerTask;

import pl.k2.droidoaudioteka.bll.data.impl.user.player.PlayProgressData;
import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.models.PlayProgress;
import pl.k2.droidoaudioteka.services.player.base.IBroadcastProgressPlayer;

public class ProgressUpdateTask extends TimerTask {

    private IBroadcastProgressPlayer player;
    private PlayProgressData playProgressData;

    public ProgressUpdateTask(IBroadcastProgressPlayer player, PlayProgressData playProgressData) {
        this.player = player;
        this.playProgressData = playProgressData;
    }


    @Override
    public void run() {
        if (!player.isPlaying()) return;
        BusProvider.sendEvent(player.getEventToBroadcastOnProgress());

        PlayProgress lastKn = player.getUpdatedPlayProgress(true);
        if(!player.isPlaying() || lastKn == null){ // At this point there may be a chance it has changed
            // When this check fails, both crash-report keys are set to "null", so they don't keep
            // a book or position from an earlier run.
            Crashlytics.setString("book_currently_playing", "null");
            Crashlytics.setString("play_progress_position", "null");
            return;
        }

        Crashlytics.setString("book_currently_playing", player.getCurrentItemsUniqueId());
        // The position is recorded as "track offset", e.g. "3 125000".
        Crashlytics.setString("play_progress_position", lastKn.getTrack() + " " + lastKn.getOffset());

        // Saved on every run while playing, keyed by the current item's unique id.
        playProgressData.setValue(
                lastKn,
                player.getCurrentItemsUniqueId());
    }
}
