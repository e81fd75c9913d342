/*
 * Plays one audio file at a time through BASS, with a BASS_FX tempo stream on top so the speed can
 * change during playback. A file is loaded by setDataSource(path, offset), which calls prepareFile
 * to build the decode and tempo streams and register the end sync, then seeks if an offset is
 * given. play calls start, which calls playerStart. Two flags are kept side by side: _state gates
 * play, pause and setDataSource, and _isPlaying tracks whether BASS was last told to play.
 * Positions and durations are in milliseconds and become bytes only at the BASS calls.
 */
package pl.k2.droidoaudioteka.services.player.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;

import java.io.File;
import java.io.IOException;

import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.services.player.wrapper.IPlayerWrapper;
import pl.k2.droidoaudioteka.services.player.wrapper.MediaPlayerWrapper;

public class BassPlayer implements IPlayerWrapper {
    /**
     * Handle of the tempo stream once a file is loaded, and 0 before that; every position, volume,
     * tempo and sync call targets it.
     */
    private int _channel;

    private volatile MediaPlayerWrapper.State _state = MediaPlayerWrapper.State.UNINITIALIZED;
    private OnCompletionListener _completionListener;

    /**
     * Last nonzero position read from the channel, in ms. It is returned while no source is
     * loaded, and setDataSource seeds it with the requested offset.
     */
    private int _lastKnownProgress = 0;

    /**
     * Runs when the channel reaches its end. It clears the playing flag before notifying, so the
     * listener sees isPlaying false, and passes the position at that moment.
     */
    private final BASS.SYNCPROC EndSync = new BASS.SYNCPROC() {
        public void SYNCPROC(int handle, int channel, int data, Object user) {
            _isPlaying = false;
            if (_completionListener != null)
                _completionListener.onCompletion(getCurrentPosition());
        }
    };

    private int _totalTimeInS;
    private boolean _isPlaying;


    public interface OnCompletionListener {
        void onCompletion(int currentPosition);
        boolean onError(int what, int extra);
    }

    public BassPlayer(Context context, float playbackSpeed) {
        BASS.BASS_Init(-1, 44100, 0);
        BASS.BASS_SetConfig(9, 32);
        _channel = 0;

        ApplicationInfo appInfo = context.getApplicationInfo();
        if(appInfo != null) {
            String dir = appInfo.nativeLibraryDir;
            File libsDir = new File(dir);
            //Load plugins
            String[] plugins = libsDir.list();
            // Every file in the app's native library directory is offered to BASS as a plugin; the
            // return value is ignored, so a file that fails to load is passed over.
            for (String plugin : plugins) {
                BASS.BASS_PluginLoad(dir + "/" + plugin, 0);
            }
        }
        setDefaultVolume();
        _state = MediaPlayerWrapper.State.UNINITIALIZED;
    }

    @Override
    public int getCurrentPosition(){
        if (_state.isDataSourceNotLoaded()) return _lastKnownProgress;

        int position = 0;
        try {
            position = getCurrentPlayerPosition();
        } catch (Exception ex){
            Lh.logPlayer("GetCurrentPosition exception: " + ex.getMessage());
        }
        // A reading of 0, whether from the start of the stream or from the exception above, keeps
        // the previous value, so callers see the last known position instead of a jump to zero.
        if (position != 0)
        _lastKnownProgress = position;
        return _lastKnownProgress;
    }

    @Override
    public int getDurationFromBytesInMs() {
        if (_channel != 0) {
            long len = BASS.BASS_ChannelGetLength(_channel, BASS.BASS_POS_BYTE); // length in bytes
            // The length is truncated to whole seconds before scaling, so 125.7 s gives 125 and
            // then 125000 ms.
            _totalTimeInS = (int) BASS.BASS_ChannelBytes2Seconds(_channel, len); // the total time length
            return _totalTimeInS * 1000;
        } else {
            return 0;
        }
    }

    @Override
    public boolean isPlaying()  {
        if (_state.isDataSourceNotLoaded()) return false;
        try {
            return _isPlaying;
        } catch (IllegalStateException e){
            return false;
        }
    }

    @Override
    public void setListener(OnCompletionListener listener) {
        setOnCompletetion(listener);
    }

    @Override
    public boolean seekTo(int offset) {
        // A seek closer than one second is skipped and still reported as successful; at 60400 ms,
        // seekTo(61000) differs by 600 and does nothing.
        if (Math.abs(getCurrentPosition() - offset) < 1000) return true;
        Lh.logPlayer ("Position" + getCurrentPosition() + " " + offset);
        try {

            playerSeekTo(offset);
            return true;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    @Override
    public boolean play(float playbackSpeed) {
        Lh.logPlayer("Play");
        setPlaybackSpeed(playbackSpeed);
        // Only an INITIALIZED or PAUSED player is started. PLAYING counts as success without a
        // restart, and UNINITIALIZED, CHANGING or RELEASED return false; the speed is applied in
        // every case.
        if (_state.equals(MediaPlayerWrapper.State.INITIALIZED) || _state.equals(MediaPlayerWrapper.State.PAUSED)) {
            start();
            return true;
        } else {
            if (_state.equals(MediaPlayerWrapper.State.PLAYING))
                return true;
            else
                return false;
        }
    }

    @Override
    public void pause()  {
        // Acts only in PLAYING. If pausing throws, the state drops to UNINITIALIZED and play
        // refuses until a new source is set.
        if (_state.equals(MediaPlayerWrapper.State.PLAYING)) {
            try {
                playerPause();
                _state = MediaPlayerWrapper.State.PAUSED;
            } catch (Exception ex){
                _state = MediaPlayerWrapper.State.UNINITIALIZED;
            }
        }
    }

    @Override
    public void setPlaybackSpeed(float playbackSpeed) {
        if (playbackSpeed < 0) throw new IllegalArgumentException("playbackSpeed < 0");
        float speed = playbackSpeed;
        setSpeed(speed);
    }

    @Override
    public void reset() {

        // Frees the stream but leaves UNINITIALIZED, which still allows setDataSource; release
        // below sets RELEASED, which blocks it.
        playerRelease();
        _state = MediaPlayerWrapper.State.UNINITIALIZED;
    }

    @Override
    public void release() {
        playerRelease();
        _state = MediaPlayerWrapper.State.RELEASED;
        Lh.logXXX("######################### RELEASED!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
    }

    @Override
    public boolean setDataSource(String path, int offset) throws Exception {

        MediaPlayerWrapper.State lastState = _state;
        Lh.logPlayer("lastState " +lastState);
        // CHANGING blocks a second load while this one runs, and RELEASED refuses it. When a
        // stream already exists, prepareFile calls release(), so _state passes through RELEASED
        // before it becomes INITIALIZED below.
        if (!_state.equals(MediaPlayerWrapper.State.CHANGING) && !_state.equals(MediaPlayerWrapper.State.RELEASED)) {
            _state = MediaPlayerWrapper.State.CHANGING;

            try {
                setDataSource(path);
            } catch (IOException e) {
                Lh.logPlayer("Exception " + e.getMessage());
                _state = lastState;
                return false;
            }

            if (offset > 0) {
                Lh.logPlayer("setDataSource - SEEK TO");
                // Here the state is not PLAYING, so pause inside playerSeekTo does nothing, and
                // getCurrentPosition yields the cached progress. With 5000 cached and an offset of
                // 5500, the seek is skipped.
                seekTo(offset);
            }
            Lh.logPlayer("setDataSource - SEEK TO OK");
            _lastKnownProgress = offset;
            _state = MediaPlayerWrapper.State.INITIALIZED;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setDataSource(String path)  throws IOException{
        prepareFile(path);
    }

    @Override
    public void start()  {
        playerStart();
        _state = MediaPlayerWrapper.State.PLAYING;
    }


    private int getCurrentPlayerPosition(){
        long currentPositionInBytes = BASS.BASS_ChannelGetPosition(_channel, BASS.BASS_POS_BYTE);
        double currentPositionInSecods = BASS.BASS_ChannelBytes2Seconds(_channel, currentPositionInBytes);
        return (int)(currentPositionInSecods * 1000);
    }

    @Override
    public void fadeOut() {
        BASS.BASS_ChannelSlideAttribute(_channel, BASS.BASS_ATTRIB_VOL, 0.5f, 5000);
    }

    @Override
    public void fadeIn() {
        BASS.BASS_ChannelSlideAttribute(_channel, BASS.BASS_ATTRIB_VOL, 1f, 1000);
    }

    private void setDefaultVolume() {
        BASS.BASS_ChannelSetAttribute(_channel, BASS.BASS_ATTRIB_VOL, 1f);
    }

    public void setOnCompletetion(OnCompletionListener listener) {
        _completionListener = listener;
    }

    public void playerSeekTo(int offset) {
        // Captured before pause() can clear _isPlaying, so the step at the end knows whether to
        // resume.
        boolean isPlaying = _isPlaying;
        pause();

        Lh.logPlayer("Seek to: " + offset);
        // Milliseconds become seconds for the conversion, so 90500 becomes 90.5 s. A result of -1
        // logs the error and returns before the resume step.
        long offsetInBytes = BASS.BASS_ChannelSeconds2Bytes(_channel, offset / (double) 1000);
        if (offsetInBytes == -1) {
            Lh.logPlayer("seek to find bytes exception " + BASS.BASS_ErrorGetCode());
            return;
        }
        Lh.logPlayer("seek to bytes: " + offsetInBytes);

        // A failed set-position is reported like the end of the track, so the listener moves on as
        // if the chapter had finished.
        if(BASS.BASS_ChannelSetPosition(_channel, offsetInBytes, BASS.BASS_POS_BYTE) == false) {
            _isPlaying = false;
            if (_completionListener != null)
                _completionListener.onCompletion(getCurrentPosition());
            Lh.logPlayer("seek to exception " + BASS.BASS_ErrorGetCode());
        }
        if ( isPlaying){
            Lh.logPlayer("BassPlayer + start()");
            // Playback is resumed after a seek only if it was playing before it.
            start();
        }

    }

    public void playerPause() {
        if (BASS.BASS_ChannelPause(_channel)) {
            _isPlaying = false;
        }
    }

    public boolean setSpeed(float speed) {
        // The tempo attribute is a percent change from normal speed: 1.0 gives 0, 1.5 gives 50 and
        // 0.75 gives -25. A rejected value is logged and returns false.
        if(!BASS.BASS_ChannelSetAttribute(_channel, BASS_FX.BASS_ATTRIB_TEMPO, (speed - 1)*100)) {
            Lh.logPlayer("set rate exception " + BASS.BASS_ErrorGetCode());
            return false;
        } else {
            return true;
        }
    }

    public void playerRelease() {
        pause();
        BASS.BASS_StreamFree(_channel);
        _isPlaying = false;
    }

    public void prepareFile(String file) throws IOException {
        // An existing stream is freed first through release(), which also sets _state to RELEASED.
        if (_channel != 0) {
            release();
        }

        // A decode-only source is not played directly but feeds the tempo stream. PRESCAN scans
        // the whole file so that its length and seeks are exact.
        _channel = BASS.BASS_StreamCreateFile(file, 0, 0, BASS.BASS_STREAM_DECODE | BASS.BASS_STREAM_PRESCAN);
        if (_channel == 0) {
            throw new IOException("prepare exception "+ BASS.BASS_ErrorGetCode());
        }

        // FREESOURCE makes freeing the tempo stream free the source too. From then on _channel
        // names the tempo stream, and all playback goes through it.
        int streamFX = BASS_FX.BASS_FX_TempoCreate(_channel, 1024 | BASS_FX.BASS_FX_FREESOURCE);
        if (streamFX == 0){
            throw new IOException("streamFX exception "+ BASS.BASS_ErrorGetCode());
        }

        _channel = streamFX;

        long len = BASS.BASS_ChannelGetLength(_channel, BASS.BASS_POS_BYTE); // length in bytes
        _totalTimeInS = (int) BASS.BASS_ChannelBytes2Seconds(_channel, len); // the total time length

        BASS.BASS_CHANNELINFO info = new BASS.BASS_CHANNELINFO();
        BASS.BASS_ChannelGetInfo(_channel, info);

        BASS.BASS_ChannelSetSync(_channel, BASS.BASS_SYNC_END, 0, EndSync, 0);

    }

    public void playerStart() {
        // Ignores a second start while playing. With restart set to false, ChannelPlay resumes
        // from the current position.
        if (_isPlaying) return;
        if(!BASS.BASS_ChannelPlay(_channel, false)) {
            Lh.logPlayer("streamFX play exception " + BASS.BASS_ErrorGetCode());
            _isPlaying = false;
        } else {
            _isPlaying = true;
        }
    }

}
