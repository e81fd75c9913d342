/*
 * Serves playback history lists per key from a map cache backed by DBManager for the current
 * language. getValue loads a list from the database once per key, uses an empty list in place of a
 * null result, and then filters the cached list in place on every call. Writes and clears update
 * both the cache and the database, while a change of language only replaces the cache.
 */
package pl.k2.droidoaudioteka.bll.data.impl.user.player;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import pl.k2.droidoaudioteka.bll.data.IMultiDataItem;
import pl.k2.droidoaudioteka.common.enums.Language;
import pl.k2.droidoaudioteka.db.DBManager;
import pl.k2.droidoaudioteka.models.PlaybackHistory;

public class PlaybackHistoryData implements IMultiDataItem<ArrayList<PlaybackHistory>> {

    private HashMap<String, ArrayList<PlaybackHistory>> playbackHistory = new HashMap<>();
    private Context context;
    private Language language;

    public PlaybackHistoryData(Context context) {
        this.context = context;
    }

    @Override
    public ArrayList<PlaybackHistory> getValue(String key) {
        // The local variable shadows the field, so the map is reached through
        // this.playbackHistory.
        ArrayList<PlaybackHistory> playbackHistory = this.playbackHistory.get(key);
        if (playbackHistory == null) {
            playbackHistory = DBManager.getInstance(context, language).getPlaybackHistory(key);
            if (playbackHistory == null) {
                playbackHistory = new ArrayList<>();
            }
            this.playbackHistory.put(key, playbackHistory);
        }
        // drop entries whose stop time repeats the previous one
        long oldStopTime = 0;
        for (int i = 0; i < playbackHistory.size(); i++) {
            if (oldStopTime == playbackHistory.get(i).getStopTime()) {
                playbackHistory.remove(i);
                // When the removed entry was at index 0, i becomes -1 and the loop increment
                // brings it back to 0, keeping oldStopTime unchanged.
                if (--i < 0)
                    continue;
            }
            oldStopTime = playbackHistory.get(i).getStopTime();
        }
        return playbackHistory;
    }

    @Override
    public void setValue(ArrayList<PlaybackHistory> playbackHistory, String key) {
        this.playbackHistory.put(key, playbackHistory);
        DBManager.getInstance(context, language).setPlaybackHistory(key, playbackHistory);
    }

    @Override
    public void clear(String key) {
        this.playbackHistory.remove(key);
        DBManager.getInstance(context, language).setPlaybackHistory(key, null);
    }

    @Override
    public void clear() {
        this.playbackHistory = new HashMap<>();
        DBManager.getInstance(context, language).clearPlaybackHistory();
    }

    public void setLanguage(Language language) {
        if (language.equals(this.language)) {
            return;
        }
        this.language = language;
        this.playbackHistory = new HashMap<>();
    }
}
