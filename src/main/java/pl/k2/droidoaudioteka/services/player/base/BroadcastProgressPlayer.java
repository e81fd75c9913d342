/*
 * Adds event broadcasting and timed progress polling on top of ProgressPlayer. A progress set
 * while paused is posted on the bus at once, while startProgressUpdating drives a
 * ProgressUpdateTask every second. The timer is static, so one timer serves all instances.
 */
package pl.k2.droidoaudioteka.services.player.base;

import java.util.Timer;

import pl.k2.droidoaudioteka.bll.data.impl.user.player.PlayProgressData;
import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.models.PlayProgress;
import pl.k2.droidoaudioteka.services.IPlaybackStateHolder;
import pl.k2.droidoaudioteka.services.player.utils.IExceptionHandler;
import pl.k2.droidoaudioteka.services.player.utils.ProgressUpdateTask;
import pl.k2.droidoaudioteka.services.player.wrapper.ITrackPlayerWrapper;

public abstract class BroadcastProgressPlayer extends ProgressPlayer implements IBroadcastProgressPlayer {
	/**
	 * Shared by every instance, so starting updates on any player cancels a timer started by
	 * another.
	 */
	private static Timer progressUpdateTimer;
	protected IPlaybackStateHolder currentPlaybackStateProvider;
	protected IExceptionHandler exceptionHandler;

	public BroadcastProgressPlayer(ITrackPlayerWrapper trackPlayerWrapper, IPlaybackStateHolder currentPlaybackStateProvider, IExceptionHandler exceptionHandler, PlayProgressData playProgressData) {
		super(trackPlayerWrapper, playProgressData);
		this.currentPlaybackStateProvider = currentPlaybackStateProvider;
		this.exceptionHandler = exceptionHandler;
	}

	@Override
	public void setPlayProgress(PlayProgress playProgress) {
		super.setPlayProgress(playProgress);
		// While playing, no event is sent from here.
		if (!isPlaying()) {
			BusProvider.sendEvent(getEventToBroadcastOnProgress());
		}
	}

	@Override
	public void startProgressUpdating() {
		stopProgressUpdating();
		progressUpdateTimer = new Timer();
		// The first run comes after 1000 ms and then every 1000 ms, on the Timer's own background
		// thread.
		progressUpdateTimer.schedule(new ProgressUpdateTask(this, playProgressData), 1000, 1000);
	}

	@Override
	public void stopProgressUpdating() {
		if (progressUpdateTimer != null) {
			progressUpdateTimer.cancel();
			progressUpdateTimer = null;
		}
	}
}
