/*
 * Adds track handling to the base wrapper: it loads a track file into the current engine and
 * remembers which track is loaded. It also watches the "PREF_OLD_PLAYER" preference and replaces
 * the engine at runtime when that preference changes. The listener is registered in the
 * constructor and removed in release, so release must be called to stop preference callbacks.
 */
package pl.k2.droidoaudioteka.services.player.wrapper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.bll.observer.models.PlayerEvents;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.models.ITrackFileProvider;
import pl.k2.droidoaudioteka.services.player.utils.AudiotekaPlayer;
import pl.k2.droidoaudioteka.services.player.utils.BassPlayer;

public class TrackPlayerWrapper extends MediaPlayerWrapper implements ITrackPlayerWrapper, SharedPreferences.OnSharedPreferenceChangeListener {

    private Context context;

    private ITrackFileProvider trackFile;
    private SharedPreferences prefs;

    public TrackPlayerWrapper(Context context, float playbackSpeed) {
        super(context, playbackSpeed);

        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public ITrackFileProvider getCurrentFilePathProvider() {
        return trackFile;
    }

    @Override
    public boolean setTrackFile(ITrackFileProvider trackFile, int timePosition) throws Exception {
        // A failed close of the previous stream throws before any new file is opened, leaving the
        // current track unchanged.
        File file = new File(trackFile.getFilePath());

        // Zamykanie starego inputStream'a
        if (_currentPlayingFileStream != null) {
            _currentPlayingFileStream.close();
        }

        boolean result = false;
        // Up to three attempts; once one succeeds, the remaining iterations do nothing. A failure
        // waits 150 ms and closes that attempt's stream, including after the third failure. An
        // exception from the FileInputStream or setDataSource leaves the loop at once.
        for (int i = 0; i < 3; i++) {
            if (!result) {
                Lh.logPlayer("Odgrywam plik: " + file.getAbsolutePath());
                // Wskazanie filestream na nowy plik
                _currentPlayingFileStream = new FileInputStream(file);
                // Odgrywanie pliku
                result = this.setDataSource(file.getPath(), timePosition);

                Lh.logPlayer("MediaPlayerWrapper - setDataSource");

                if (!result) {
                    Thread.sleep(150);
                    Lh.logPlayer("Nie mozna zainicjowac playera!");
                    _currentPlayingFileStream.close();
                }
            }
        }

        // Jesli udalo sie odpalic plik
        if (result) {
            // Updated only on success, so after three failures the previously loaded track is
            // still reported.
            this.trackFile = trackFile;
            Lh.logPlayer("SET CURRENT TRACK FILE (CHAPTER) " + this.trackFile + " position: " + getCurrentPosition());
        }
        return result;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only this key matters; the old engine is released before the new one is built. The
        // BassPlayer replacement reuses the speed given at construction.
        if ("PREF_OLD_PLAYER".equals(key)) {
            if (sharedPreferences.getBoolean("PREF_OLD_PLAYER", false)) {
                playerWrapper.release();
                playerWrapper = null;
                playerWrapper = new AudiotekaPlayer(context);
            } else {
                playerWrapper.release();
                playerWrapper = null;
                playerWrapper = new BassPlayer(context, _playbackSpeed);
            }

            // An empty Bundle is posted on the event bus so listeners can rebuild the player view
            // for the new engine.
            Bundle args = new Bundle();
            BusProvider.getInstance().post(new PlayerEvents.PrepareSlidingUpPlayer(args));
        }
    }

    @Override
    public void release(){
        // Unregistered first, so a preference change after release cannot build a new engine.
        prefs.unregisterOnSharedPreferenceChangeListener(this);
        super.release();
        if (_currentPlayingFileStream != null) {
            // A close error is only logged, and the field is cleared either way, so a second
            // release does nothing here.
            try {
                _currentPlayingFileStream.close();
            } catch (IOException e) {
                Lh.logPlayer("Nie mozna zamknac pliku: " + e.getMessage());
            }
            _currentPlayingFileStream = null;
        }
    }
}
