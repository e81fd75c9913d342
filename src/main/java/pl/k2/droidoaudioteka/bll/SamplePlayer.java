/*
 * Plays short product samples through one shared MediaPlayer while a registered UI listener shows
 * the preparing, playing and elapsed-time state. playPause toggles: a call while a sample is
 * active stops it, and otherwise the sample link is loaded and prepared asynchronously. When
 * preparation finishes, the audiobook player is paused, playback starts, and a background thread
 * reports the position every 500 ms until playback stops or completes. Three flags carry state
 * between the caller's thread, the MediaPlayer callbacks and that thread. registerView must come
 * first, because playPause does nothing without a listener.
 */
package pl.k2.droidoaudioteka.bll;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.PowerManager;
import android.webkit.URLUtil;

import java.io.IOException;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.bll.trackers.IAudiotekaTracker;
import pl.k2.droidoaudioteka.common.exceptions.ConnectionException;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.models.ProductTypeForSku;
import pl.k2.droidoaudioteka.utils.BugsenseHelper;
import pl.k2.droidoaudioteka.utils.NetworkHelper;

public class SamplePlayer {

    /**
     * Created lazily by getInstance without synchronization.
     */
    private static SamplePlayer _instance;

    /**
     * Created on the first play and reused afterwards; destroyStream stops it but never releases
     * it.
     */
    private MediaPlayer _samplePlayer;
    private boolean _playingSample = false;
    /**
     * Blocks further playPause calls while a data source is being set; it is volatile because the
     * error callback and onPrepared also clear it.
     */
    private volatile boolean _isPreparingSampleForPlaying = false;
    private ISamplePlayerListener _listener;
    /**
     * Keeps the progress thread looping; clearing it from any thread ends the loop within about
     * 500 ms.
     */
    private volatile boolean _updateProgress = false;

    public static SamplePlayer getInstance() {
        if (_instance == null) {
            _instance = new SamplePlayer();
        }
        return _instance;
    }

    /**
     * Clears all three flags and stops the player without notifying the listener; the next play
     * resets the player before using it.
     */
    public void destroyStream() {
        _updateProgress = false;
        _playingSample = false;
        _isPreparingSampleForPlaying = false;
        if (_samplePlayer != null)
            _samplePlayer.stop();
    }

    public void registerView(ISamplePlayerListener uiListener) {
        _listener = uiListener;
    }

    public void playPause(ProductTypeForSku product, IAudiotekaTracker tracker) {
        playPause(product.getProductId(), product.getSampleLink(), tracker);
    }

    public void playPause(String productId, String sampleLink, IAudiotekaTracker tracker) {
        if (_listener == null || sampleLink == null) {
            return;
        }
        if(_isPreparingSampleForPlaying){
            return;
        }
        // When offline, a link that URLUtil accepts as a URL is reported as a connection error
        // instead of being prepared; other links still go on to MediaPlayer.
        if (NetworkHelper.isNoConnectionCurrentConnectionState() && URLUtil.isValidUrl(sampleLink)) {
            if(_listener != null){
                _listener.handleException(new ConnectionException("playSample", new Exception("connectionNotAvailable"), ""));
            }
            return;
        }

        // A second call while a sample is active acts as stop, so the same method serves as both
        // play and pause.
        if (_playingSample) {
            _samplePlayer.stop();
            _updateProgress = false;
            _playingSample = false;
            if (_listener != null) {
                _listener.showSampleState(false, false);
            }

            return;
        }

        tracker.trackSamplePlayClicked(productId);
        _isPreparingSampleForPlaying = true;
        if(_listener != null) {
            _listener.showSampleState(true, false);
        }
        // The completion and prepared listeners are attached only once, when the player is
        // created; the error listener below is set again on every play.
        if (_samplePlayer == null) {
            _samplePlayer = new MediaPlayer();
            Lh.logPlayer("New basic Media Player");
            _samplePlayer.setWakeMode(AudiotekaApplication.getInstance(), PowerManager.PARTIAL_WAKE_LOCK);
            MediaPlayerListener listener = new MediaPlayerListener();
            _samplePlayer.setOnCompletionListener(listener);
            _samplePlayer.setOnPreparedListener(listener);
        }
        try {
            // reset returns the player to the idle state, which MediaPlayer requires before
            // setDataSource can be called again after an earlier sample.
            _samplePlayer.reset();
            _samplePlayer.setDataSource(AudiotekaApplication.getInstance(), Uri.parse(sampleLink));
            _samplePlayer.prepareAsync();
            final SamplePlayer player = this;
            // Returning false makes MediaPlayer also call onCompletion, which stops and resets the
            // player.
            _samplePlayer.setOnErrorListener((mp, what, extra) -> {
                if (player._listener != null) {
                    player._listener.showSampleState(false, false);
                }
                player._playingSample = false;
                player._isPreparingSampleForPlaying = false;
                return false;
            });
            Lh.logMB("sample player link set to " + sampleLink);
        } catch (IOException e) {
            _isPreparingSampleForPlaying = false;
            BugsenseHelper.throwSampleListeningException(productId, sampleLink, e);
            if(_listener != null) {
                _listener.handleException(new ConnectionException(sampleLink, e, "PlaySample"));
                _listener.showSampleState(false, false);
            }
            return;
        }
        // _playingSample becomes true as soon as preparation is requested, before onPrepared runs,
        // so a call made during buffering stops the sample rather than starting another.
        _playingSample = true;
        _isPreparingSampleForPlaying = false;
    }

    public boolean isPlaying() {
        return _playingSample;
    }

    private class MediaPlayerListener implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            _updateProgress = false;
            mp.pause();
            mp.stop();
            mp.reset();
            _playingSample = false;
            if(_listener != null){
                _listener.showSampleState(false, false);
            }
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            // Pauses a running audiobook so the sample does not play over it.
            if(AudiotekaApplication.getPlayerSubService() != null && AudiotekaApplication.getPlayerSubService().getAudiobookPlayer().isPlaying()){
                AudiotekaApplication.getPlayerSubService().getAudiobookPlayer().pause("playSample");
            }
            if (_listener != null) {
                _listener.showSampleState(false, true);
            }
            mp.start();
            _isPreparingSampleForPlaying = false;
            // The progress thread starts only when a listener exists to receive the times.
            if (_listener != null) {
                _updateProgress = true;
                new Thread(_updateRunnable).start();
            }
        }
    }

    public boolean isPreparing(){
        return _isPreparingSampleForPlaying;
    }

    private Runnable _updateRunnable = new Runnable() {
        @Override
        public void run() {
            // Polls every 500 ms and reports the position in milliseconds, but only while the
            // player is actually playing.
            while(_updateProgress) {
                if (_samplePlayer.isPlaying() && _listener != null) {
                    _listener.showListeningTime(_samplePlayer.getCurrentPosition());
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public interface ISamplePlayerListener {
        void showListeningTime(long timeMiliseconds);
        /**
         * Callers pass (true, false) while loading, (false, true) once playing, and (false, false)
         * when stopped or failed.
         */
        void showSampleState(boolean preparing, boolean playing);
        void handleException(Throwable t);
    }
}
