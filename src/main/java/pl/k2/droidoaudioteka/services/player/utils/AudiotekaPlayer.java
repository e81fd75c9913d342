/*
 * Wraps Android's MediaPlayer and tracks its own byte state to decide which MediaPlayer calls are
 * allowed. A new instance starts as NEW. setDataSource prepares a file and moves NEW to
 * INITIALIZED, play starts from INITIALIZED or PAUSED, pause moves PLAYING to PAUSED, and release
 * ends at RELEASED. The last nonzero position is cached, so position reads still answer when the
 * native player reports zero or holds no prepared file.
 */
package pl.k2.droidoaudioteka.services.player.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.PowerManager;

import java.io.FileInputStream;
import java.io.IOException;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.models.Chapter;
import pl.k2.droidoaudioteka.services.player.wrapper.IPlayerWrapper;

public class AudiotekaPlayer implements IPlayerWrapper {
	public static final byte UNINITIALIZED = 1;
	public static final byte NEW = 3;
	public static final byte INITIALIZED = 4;
	public static final byte PLAYING = 5;
	public static final byte CHANGE = 20;
	public static final byte FINISHED = 11;
	public static final byte PAUSED = 7;
	public static final byte RELEASED = 30;

	private MediaPlayer _basicMediaPlayer;
	/**
	 * volatile, so state writes are visible to reads on other threads.
	 */
	private volatile byte _state = UNINITIALIZED;
	private FileInputStream _currentPlayingFileStream;
	private int _lastKnownProgress = 0;
	private Chapter _currentChapter;

	public AudiotekaPlayer(Context context) {
		_basicMediaPlayer = new MediaPlayer();
		_basicMediaPlayer.setWakeMode(AudiotekaApplication.getInstance(), PowerManager.PARTIAL_WAKE_LOCK);
		_state = NEW;
	}

	public int getCurrentPosition() {
		// In these states MediaPlayer holds no prepared file, so the cached value is returned.
		if (_state == UNINITIALIZED || _state == RELEASED || _state == NEW) {
			Lh.logPlayer("get current1 pos: " + _lastKnownProgress);
		} else {
			try {
				// A zero reading keeps the cached position instead of overwriting it; for example,
				// with 42000 cached, a reading of 0 still returns 42000.
				if (_basicMediaPlayer.getCurrentPosition() == 0) {
					Lh.logPlayer("get current4 pos: " + _lastKnownProgress);
				} else {
					Lh.logPlayer("get current5 pos: " + _basicMediaPlayer.getCurrentPosition());
					_lastKnownProgress = _basicMediaPlayer.getCurrentPosition();
				}
			} catch (Exception exception) {
				Lh.logPlayer("Exception1" + exception.getMessage());
			}
		}
		return _lastKnownProgress;
	}

	public int getDurationFromBytesInMs() {
		return _basicMediaPlayer.getDuration();
	}

	public boolean isPlaying() {
		try {
			return _basicMediaPlayer.isPlaying();
		} catch (IllegalStateException e) {
			return false;
		}

	}

	public void setListener(final BassPlayer.OnCompletionListener listener) {
		_basicMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			public void onCompletion(MediaPlayer mp) {
				listener.onCompletion(mp.getCurrentPosition());
			}
		});
		_basicMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			// Returning false from this callback makes MediaPlayer also call the completion
			// listener, so the listener's answer decides that.
			public boolean onError(MediaPlayer mp, int what, int extra) {
				return listener.onError(what, extra);
			}
		});

	}

	public boolean seekTo(int offset) {
		boolean wasPlaying = isPlaying();
		pause();
		// Offsets within one second of the current position skip the seek: at 5000 ms, a request
		// for 5600 only pauses and resumes.
		if (Math.abs(getCurrentPosition() - offset) < 1000) {
			if (wasPlaying)
				play(1f);
			return true;
		}
		Lh.logPlayer("Position" + getCurrentPosition() + " " + offset);
		try {
			_basicMediaPlayer.seekTo(offset);
			if (wasPlaying)
				play(1f);
			return true;
		} catch (IllegalStateException e) {
			return false;
		}
	}

	public void start() {
	}

	public boolean play(float volume) {
		// Starting is allowed only after a file is prepared or from a pause; otherwise false is
		// returned and nothing changes.
		if ((_state == INITIALIZED) || (_state == PAUSED)) {
			_basicMediaPlayer.start();
			_state = PLAYING;
			return true;
		}
		return false;
	}

	public void pause() {
		if (_state == PLAYING) {
			try {
				_basicMediaPlayer.pause();
				_state = PAUSED;
			} catch (Exception e) {
				// After a failed pause the native state is unknown, so this falls back to
				// UNINITIALIZED. That blocks play and setDataSource until reset() restores NEW.
				_state = UNINITIALIZED;
			}
		}
	}

	public void reset() {
		_basicMediaPlayer.reset();
		_state = NEW;
	}

	public void release() {
		if (_state == PLAYING)
			_basicMediaPlayer.stop();
		_basicMediaPlayer.release();
		_state = RELEASED;
	}

	public boolean setDataSource(final String stringfileFullPath, final int offsetMs) throws Exception {
		byte previousState = _state;
		if (_state == UNINITIALIZED || _state == CHANGE || _state == RELEASED)
			return false;

		// CHANGE marks a load in progress, and a second setDataSource call returns false until
		// this one finishes.
		_state = CHANGE;
		try {
			_basicMediaPlayer.reset();
			_basicMediaPlayer.setDataSource(stringfileFullPath);
			_basicMediaPlayer.prepare();
		} catch (IOException ioe) {
			Lh.logMK("Exception " + ioe.getMessage());
			Lh.logPlayer("Exception " + ioe.getMessage());
			_state = previousState;
			return false;
		}
		if (offsetMs > 0) {
			_basicMediaPlayer.seekTo(offsetMs);
			Lh.logPlayer("basic player seek to: " + offsetMs);
			if (_basicMediaPlayer.getCurrentPosition() != offsetMs) {
				String strOut = "Unable to set time! Time in Player: " + _basicMediaPlayer.getCurrentPosition() + " shoud be: " + offsetMs;
				Lh.logMS(strOut);
			}
		}
		_lastKnownProgress = offsetMs;
		// A first load turns NEW into INITIALIZED. Reloading while PLAYING or PAUSED keeps that
		// state, and a PLAYING player is restarted on the new file because reset stopped it.
		if (previousState == NEW) {
			_state = INITIALIZED;
		} else {
			_state = previousState;
		}
		if (_state == PLAYING) {
			_basicMediaPlayer.start();
		}
		Lh.logPlayer("Current playing time: " + _basicMediaPlayer.getCurrentPosition());
		return true;
	}

	@Override
	public void setPlaybackSpeed(float playbackSpeed) {

	}

	@Override
	public void setDataSource(String stringfileFullPath) throws IOException {

	}

	@Override
	public void fadeOut() {

	}

	@Override
	public void fadeIn() {

	}
}
