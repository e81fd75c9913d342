/*
 * Keeps play progress in PlayProgressData, keyed by the current item's unique id, and refreshes it
 * from the track player wrapper. Reads return the stored value, updated with the live track number
 * and position only while playing. Writes are dropped when no item is loaded.
 */
package pl.k2.droidoaudioteka.services.player.base;

import pl.k2.droidoaudioteka.bll.data.impl.user.player.PlayProgressData;
import pl.k2.droidoaudioteka.common.helpers.DiagnosticLogger;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.models.PlayProgress;
import pl.k2.droidoaudioteka.services.player.wrapper.ITrackPlayerWrapper;
import pl.k2.droidoaudioteka.utils.BugsenseHelper;

public abstract class ProgressPlayer extends Player implements IProgressPlayer {
	protected ITrackPlayerWrapper trackPlayerWrapper;
	protected PlayProgressData playProgressData;

	public ProgressPlayer(ITrackPlayerWrapper trackPlayerWrapper, PlayProgressData playProgressData) {
		this.trackPlayerWrapper = trackPlayerWrapper;
		this.playProgressData = playProgressData;
	}

	@Override
	public void setPlayProgress(PlayProgress playProgress) {
		DiagnosticLogger.logPlayProgress("ProgressivePlayer (" + this.getClass().getName() + ") setPlayProgress ", playProgress, "");
		// Without an item there is no id to key the stored progress by.
		if (!isItemToPlay()) {
			return;
		}
		playProgressData.setValue(playProgress, getCurrentItemsUniqueId());
	}

	@Override
	public PlayProgress getUpdatedPlayProgress(boolean isToSave) {
		if (!isItemToPlay()) {
			Lh.logBK("Playing book is null");
			BugsenseHelper.throwExceptionMessage("getting current play progress without item to play");
			// Callers must handle null when nothing is loaded.
			return null;
		}
		PlayProgress currentPlayProgress = playProgressData.getValue(getCurrentItemsUniqueId());
		// When paused or stopped, the stored progress is returned unchanged, so isToSave has no
		// effect.
		if (isPlaying()) {
			currentPlayProgress.updateTrackAndOffset(trackPlayerWrapper.getCurrentFilePathProvider().getTrackNumber(), trackPlayerWrapper.getCurrentPosition());
			if (isToSave) {
				playProgressData.setValue(currentPlayProgress, getCurrentItemsUniqueId());
			}
		}
		return currentPlayProgress;
	}

	@Override
	public boolean isPlaying() {
		// A null wrapper counts as not playing.
		return ((trackPlayerWrapper != null) && (trackPlayerWrapper.isPlaying()));
	}

	@Override
	public void fadeOut() {
		trackPlayerWrapper.fadeOut();
	}

	@Override
	public void fadeIn() {
		trackPlayerWrapper.fadeIn();
	}
}
