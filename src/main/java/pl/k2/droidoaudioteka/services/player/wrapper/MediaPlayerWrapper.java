/*
 * Picks a playback engine once, at construction, and forwards every call to it unchanged. Callers
 * only ever see this class, so the engine behind it can be switched. Subclasses share the open
 * file stream, the playback speed and the state fields through their protected access.
 */
package pl.k2.droidoaudioteka.services.player.wrapper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.FileInputStream;

import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.services.player.utils.AudiotekaPlayer;
import pl.k2.droidoaudioteka.services.player.utils.BassPlayer;
import pl.k2.droidoaudioteka.utils.BugsenseHelper;

public class MediaPlayerWrapper {

    protected IPlayerWrapper playerWrapper;

    protected FileInputStream _currentPlayingFileStream;
    protected float _playbackSpeed = 1.0f;

    private Context _context;

    /**
     * Lifecycle states of the wrapped player; nothing in this class changes _state after the
     * constructor sets UNINITIALIZED.
     */
    public enum State {
        UNINITIALIZED, INITIALIZED, PLAYING, PAUSED, CHANGING, RELEASED;

        /**
         * True for RELEASED and UNINITIALIZED, the two states in which no file is loaded.
         */
        public boolean isDataSourceNotLoaded() {
            return (this == RELEASED || this == State.UNINITIALIZED);
        }
    }

    protected volatile State _state = State.UNINITIALIZED;
    protected int _lastKnownProgress = 0;

    public MediaPlayerWrapper(Context context, float playbackSpeed) {

        SharedPreferences userPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean oldPlayer = userPreferences.getBoolean("PREF_OLD_PLAYER", false);


        // With the preference unset, the BassPlayer engine is tried first.
        if (oldPlayer) {
            Lh.logBK("PLAYER_VERSION: old");
            this.playerWrapper = new AudiotekaPlayer(context);
        } else {
            Lh.logBK("PLAYER_VERSION: new");
            try {
                this.playerWrapper = new BassPlayer(context, playbackSpeed);
            } catch (Exception e) {
                Lh.logBK("PLAYER_VERSION faild set new version. Setting old...");
                this.playerWrapper = new AudiotekaPlayer(context);
                userPreferences.edit().putBoolean("PREF_OLD_PLAYER", true).apply();
                BugsenseHelper.throwException(e);
            }
        }

        // Kept so a replacement engine created later can start at the same speed.
        _playbackSpeed = playbackSpeed;
        _context = context;
        _state = State.UNINITIALIZED;
    }

    public int getCurrentPosition() {
        return this.playerWrapper.getCurrentPosition();
    }

    public boolean isPlaying() {
        return this.playerWrapper.isPlaying();
    }

    public void setListener(BassPlayer.OnCompletionListener listener) {
        this.playerWrapper.setListener(listener);
    }

    public boolean seekTo(int i) {
        return this.playerWrapper.seekTo(i);
    }

    public boolean play(float playbackSpeed) {
        return this.playerWrapper.play(playbackSpeed);
    }

    public void pause() {
        this.playerWrapper.pause();
    }

    public void setPlaybackSpeed(float playbackSpeed) {
        this.playerWrapper.setPlaybackSpeed(playbackSpeed);
    }

    public void reset() {
        this.playerWrapper.reset();
    }

    public void release() {
        this.playerWrapper.release();
    }

    public boolean setDataSource(String path, int offset) throws Exception {
        return this.playerWrapper.setDataSource(path, offset);
    }

    /**
     * The engine returns an int; it is widened here to long without changing the value.
     */
    public long getDurationFromBytesInMs() {
        return this.playerWrapper.getDurationFromBytesInMs();
    }

    public void fadeOut() {
        this.playerWrapper.fadeOut();
    }

    public void fadeIn() {
        this.playerWrapper.fadeIn();
    }
}
