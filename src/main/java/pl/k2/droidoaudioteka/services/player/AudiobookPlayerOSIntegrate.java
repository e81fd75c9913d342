/*
 * Adds Android system integration to the audiobook player: audio focus, the media-button receiver,
 * lock-screen RemoteControlClient state and metadata, and a partial wake lock. play asks for audio
 * focus before delegating to the base player and holds the wake lock while playback runs. pause
 * releases the lock and, after a full focus loss, stops the book. stop gives up focus and the
 * button receiver. Each of these ends with updatePlayingInfo, which pushes play or pause state and
 * book metadata to the remote control client and the playback state holder.
 */
package pl.k2.droidoaudioteka.services.player;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.os.PowerManager;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.models.Chapter;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.services.IPlaybackStateHolder;
import pl.k2.droidoaudioteka.services.RemoteControlReceiver;
import pl.k2.droidoaudioteka.services.player.utils.IExceptionHandler;
import pl.k2.droidoaudioteka.services.player.wrapper.ITrackPlayerWrapper;
import pl.k2.droidoaudioteka.utils.PreferencesHelper;

public class AudiobookPlayerOSIntegrate extends AudiobookPlayer implements AudioManager.OnAudioFocusChangeListener {

	/**
	 * Holds whether playback ran when the last focus change arrived, so AUDIOFOCUS_GAIN can
	 * resume; pause and stop reset it to false.
	 */
	boolean _wasPlaying = false;

	protected AudioManager _audioManager;
	protected ComponentName _remoteControlComponent;
	private PowerManager.WakeLock _wakeLock;
	private RemoteControlClient _remoteControlClient;
	private IPlaybackStateHolder _currentPlaybackStateProvider;

	/**
	 * Registers a RemoteControlClient and media-button receiver that advertise play/pause, next
	 * and previous, so hardware and lock-screen buttons reach RemoteControlReceiver.
	 */
	public AudiobookPlayerOSIntegrate(final Context context, final IPlaybackStateHolder currentPlaybackStateProvider, final IExceptionHandler exceptionHandler, final ITrackPlayerWrapper trackPlayerWrapper) {
		super(context, currentPlaybackStateProvider, exceptionHandler, trackPlayerWrapper);
		this._currentPlaybackStateProvider = currentPlaybackStateProvider;
		_audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		_remoteControlComponent = new ComponentName(_context.getPackageName(), RemoteControlReceiver.class.getName());

		Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
		mediaButtonIntent.setComponent(_remoteControlComponent);

		PendingIntent mediaButtonPendingIntent = PendingIntent.getBroadcast(_context, 0, mediaButtonIntent, 0);
		_remoteControlClient = new RemoteControlClient(mediaButtonPendingIntent);

		_audioManager.registerRemoteControlClient(_remoteControlClient);
		_audioManager.registerMediaButtonEventReceiver(_remoteControlComponent);

		_remoteControlClient.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE | RemoteControlClient.FLAG_KEY_MEDIA_NEXT
				| RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS);
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		Lh.logPlayer("onAudioFocusChange (android base focus): " + focusChange);
		// Read before any pause, because pause resets _wasPlaying; the value is restored at the
		// end, so a transient loss during playback followed by GAIN resumes it.
		boolean isPlaying = isPlaying();

		if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
			pause("audiofocusLostTransient");
			Lh.logPlayer("AUDIO-FOCUS_LOSS_TRANSIENT");
		} else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {

			Lh.logPlayer("AUDIO-FOCUS GAIN!");
			if (_wasPlaying && !isPlaying()) {
				play();
			}

		} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
			// Unless the FORCE_AUDIO_FOCUS preference is set, a permanent loss gives up the button
			// receiver and focus and pauses with the reason that makes pause call stop; with the
			// preference set, playback continues.
			boolean locked = PreferencesHelper.getBoolean(_context, "FORCE_AUDIO_FOCUS", false);
			if (!locked) {
				_audioManager.unregisterMediaButtonEventReceiver(_remoteControlComponent);
				_audioManager.abandonAudioFocus(this);

				pause("audiofocusLost");
				Lh.logPlayer("pause - AUDIO_FOCUS_LOSS");
			}
		} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
			// The duck case pauses instead of lowering the volume.
			pause("audiofocusLostpauseCanDuck");
			Lh.logPlayer("short pause - AUDIO_FOCUS_LOSS_TRANSIENT_CAN_DUCK");
		}

		_wasPlaying = isPlaying;
	}

	@Override
	public boolean prepare(ProductTypeForShelf product, ArrayList<Chapter> chapters) {
		// After each successful prepare the remote control client is rebuilt and registered again
		// before the new book's info is pushed.
		boolean prepared = super.prepare(product, chapters);

		if (prepared) {
			Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
			mediaButtonIntent.setComponent(_remoteControlComponent);
			PendingIntent mediaButtonPendingIntent = PendingIntent.getBroadcast(_context, 0, mediaButtonIntent, 0);
			_remoteControlClient = new RemoteControlClient(mediaButtonPendingIntent);
			_audioManager.registerRemoteControlClient(_remoteControlClient);
			_audioManager.registerMediaButtonEventReceiver(_remoteControlComponent);
			_remoteControlClient.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE | RemoteControlClient.FLAG_KEY_MEDIA_NEXT
					| RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS);

            updatePlayingInfo();
		}

		return prepared;
	}

	// PLAYBACK BASIC METHODS
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public boolean play() {
		boolean playSuccessfull = false;

		// The base play runs only when focus is granted; otherwise the handler gets an exception
		// and false is returned, though the displayed state is still refreshed.
		int result = _audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

		if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			_audioManager.registerMediaButtonEventReceiver(_remoteControlComponent);
			playSuccessfull = super.play();

			// Created once, lazily. The partial lock keeps the CPU running with the screen off,
			// and it is acquired only when super.play() succeeded.
			if (_wakeLock == null) {
				// Created once, on the first granted play, and acquired only if it is not already
				// held.
				PowerManager powerManager = (PowerManager) AudiotekaApplication.getInstance().getSystemService(Context.POWER_SERVICE);
				_wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.audioteka");
			}
			if (playSuccessfull && !_wakeLock.isHeld()) {
				_wakeLock.acquire();
			}

		} else {
			// TODO trzeba tu jakos komunikat pokazac
			exceptionHandler.handleException(new Exception("Unable to gain focus"));
		}
        updatePlayingInfo();
		return playSuccessfull;

	}

	@Override
	public void pause(String reason) {
		// The base pause saves progress first; only the exact reason "audiofocusLost" escalates to
		// a full stop.
		super.pause(reason);
		_wasPlaying = false;

		if (_wakeLock != null && _wakeLock.isHeld()) {
			_wakeLock.release();
		}
		if (reason.equals("audiofocusLost")) {
			stop();
		}
        updatePlayingInfo();
    }

	@Override
	public void stop() {
		super.stop();
		_wasPlaying = false;
        updatePlayingInfo();
		// The playback state holder is cleared with null after the book is dropped.
		_currentPlaybackStateProvider.setPlaybackState(null);
		_audioManager.abandonAudioFocus(this);
		_audioManager.unregisterMediaButtonEventReceiver(_remoteControlComponent);
	}

    /**
     * Reports PLAYING or PAUSED from the wrapper state; the holder refresh and the metadata
     * (author, title, book length as duration) are skipped when no book is prepared.
     */
    public void updatePlayingInfo(){
        if (isPlaying()) {
            _remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
        } else {
            _remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
        }

        if(_playingBook!=null && _currentPlaybackStateProvider!=null)
            _currentPlaybackStateProvider.refreshPlaybackState(this);

        if (_playingBook != null) {
            _remoteControlClient.editMetadata(true).putString(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, _playingBook.getProductTypeForShelf().getAuthor())
                    .putString(MediaMetadataRetriever.METADATA_KEY_TITLE, _playingBook.getProductTypeForShelf().getTitle())
                    .putLong(MediaMetadataRetriever.METADATA_KEY_DURATION, _playingBook.getBookLength()).apply();

        }
    }
}
