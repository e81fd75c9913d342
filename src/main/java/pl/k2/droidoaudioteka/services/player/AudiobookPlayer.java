/*
 * Plays an audiobook as a run of chapter tracks, keeping the position as a PlayProgress (track
 * number plus millisecond offset) stored in user data under the product id rather than inside the
 * player. prepare builds the PlayingBook and a fresh TrackPlayerWrapper with a
 * MediaPlayerListener. play reads the stored progress and either seeks inside the chapter already
 * loaded in the wrapper or loads that chapter's file and starts it. pause, seek and the chapter
 * moves save the current progress first, change it, then call play again if playback was running.
 * Each state change is announced on the event bus with the product id.
 */
package pl.k2.droidoaudioteka.services.player;

import android.content.Context;

import java.util.ArrayList;

import javax.inject.Inject;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.IShelfFacade;
import pl.k2.droidoaudioteka.bll.data.IUserData;
import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.bll.observer.models.PlayerEvents;
import pl.k2.droidoaudioteka.bll.trackers.IAudiotekaTracker;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.common.helpers.DiagnosticLogger;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.domain.feature.widget.LastKnownAudiobookProvider;
import pl.k2.droidoaudioteka.managers.IMainManager;
import pl.k2.droidoaudioteka.models.Chapter;
import pl.k2.droidoaudioteka.models.PlayProgress;
import pl.k2.droidoaudioteka.models.PlaybackHistory;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.services.IPlaybackStateHolder;
import pl.k2.droidoaudioteka.services.player.base.BroadcastProgressPlayer;
import pl.k2.droidoaudioteka.services.player.utils.IExceptionHandler;
import pl.k2.droidoaudioteka.services.player.utils.MediaPlayerListener;
import pl.k2.droidoaudioteka.services.player.utils.PlayingBook;
import pl.k2.droidoaudioteka.services.player.wrapper.ITrackPlayerWrapper;
import pl.k2.droidoaudioteka.services.player.wrapper.TrackPlayerWrapper;
import pl.k2.droidoaudioteka.utils.BugsenseHelper;

public class AudiobookPlayer extends BroadcastProgressPlayer implements IAudiobookPlayer {

	/**
	 * Null means no book is prepared, and most methods then return early, null or 0; prepare sets
	 * it and stop clears it.
	 */
	protected PlayingBook _playingBook;
	protected Context _context;
	protected IShelfFacade _shelfFacade;
	protected IMainManager _mainManager;
	protected IUserData _userData;
	protected IAudiotekaTracker _audiotekaTracker;

	/**
	 * Filled by the component inject call in the constructor; play uses it to rebuild a book when
	 * none is prepared.
	 */
	@Inject
	LastKnownAudiobookProvider lastKnownAudiobookProvider;


	/**
	 * The progress store goes to the base class, which the progress reads below rely on; _context
	 * is assigned last, so nothing run earlier in the constructor can use it.
	 */
	public AudiobookPlayer(final Context context, final IPlaybackStateHolder playbackStateProvider, final IExceptionHandler exceptionHandler, final ITrackPlayerWrapper trackPlayerWrapper) {
		super(trackPlayerWrapper, playbackStateProvider, exceptionHandler, BLLFactory.getInstance().getDataManager().getUserData().playerData().playProgress());
		_shelfFacade = BLLFactory.getInstance().getShelfFacade();
		_mainManager = BLLFactory.getInstance().getMainManager();
		_userData = BLLFactory.getInstance().getDataManager().getUserData();
		_audiotekaTracker = BLLFactory.getInstance().getAudiotekaTracker();
		AudiotekaApplication.getInstance().getComponent().inject(this);

		_context = context;
	}

	// IAudiobookPlayer
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public boolean prepare(ProductTypeForShelf productTypeForShelf, ArrayList<Chapter> chapters) {
		// Invalid input returns false before the current wrapper or book is touched.
		if (chapters == null || chapters.size() == 0 || productTypeForShelf == null) {
			return false;
		}

		// The old wrapper is paused, which saves its progress, and then released; a new wrapper is
		// created below even when the same book is prepared again.
		if (trackPlayerWrapper != null) {
			if (trackPlayerWrapper.isPlaying()) {
				pause("audiobookChanged");
			}
			trackPlayerWrapper.release();
		}

		// The PlayingBook is kept when the line item id matches, so re-preparing the same book
		// reuses its existing chapter list and the chapters argument is not used.
		if (_playingBook == null || !_playingBook.getProductTypeForShelf().getLineItemId().equals(productTypeForShelf.getLineItemId())) {
			_playingBook = new PlayingBook(productTypeForShelf, exceptionHandler, chapters);
		}

		trackPlayerWrapper = new TrackPlayerWrapper(_context, getPlaybackSpeed());
		trackPlayerWrapper.setListener(new MediaPlayerListener(this, _playingBook));

		BusProvider.sendEvent(new PlayerEvents.BookPreparedEvent(_playingBook.getProductTypeForShelf().getProductId()));

		return true;
	}

	@Override
	public ProductTypeForShelf getProductTypeForShelf() {
		return _playingBook != null ? _playingBook.getProductTypeForShelf() : null;
	}

	@Override
	public Chapter getCurrentChapter() {
		// Prefers the Chapter object already loaded in the wrapper when its track number equals
		// the stored progress track; otherwise looks the chapter up by track number.
		if (_playingBook != null) {
			PlayProgress playProgress = _userData.playerData().playProgress().getValue(_playingBook.getProductTypeForShelf().getProductId());

			if (trackPlayerWrapper.getCurrentFilePathProvider() != null && trackPlayerWrapper.getCurrentFilePathProvider().getTrackNumber() == playProgress.getTrack()) {
				return (Chapter) trackPlayerWrapper.getCurrentFilePathProvider();
			} else {
				return _playingBook.getChapterByTrack(playProgress.getTrack());
			}
		}
		return null;
	}

	@Override
	public void setPlayProgress(PlayProgress playProgress) {
		DiagnosticLogger.logPlayProgress("AudiobookPlayer setPlayProgress ", playProgress, "");
		if (_playingBook == null) {
			return;
		}

		// Saved under the product id; the update event is sent only when not playing, because
		// while playing the periodic broadcast sends the same event type through
		// getEventToBroadcastOnProgress.
		BLLFactory.getInstance().getDataManager().getUserData().playerData()
				.playProgress().setValue(playProgress, _playingBook.getProductTypeForShelf().getProductId());
		if (!this.isPlaying()) {
			BusProvider.sendEvent(new PlayerEvents.PlayProgressUpdateEvent(_playingBook
					.getProductTypeForShelf().getProductId()));
		}

	}

	@Override
	public String getCurrentItemsUniqueId() {
        // Fallback id used when no book is prepared, including for the progress broadcast event.
        return getProductTypeForShelf()!=null ? getProductTypeForShelf().getProductId() : "id_unknown(error)";
	}

	@Override
	public long getPlaylistTotalLength() {
		return _playingBook!=null ? _playingBook.getBookLength() : 0;
	}

	// PLAYBACK BASIC METHODS
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public boolean play() {
		// With no book prepared, tries to rebuild it from the last known playback state through
		// the shelf; a shelf error makes play return false, and a failed prepare leaves the book
		// null so the next check returns false.
		if(_playingBook == null){
			try{
				if(lastKnownAudiobookProvider.getLastKnownAudiobookPlaybackState()!=null){
					ProductTypeForShelf productTypeForShelf = _shelfFacade.getShelf().getBookByProductId(lastKnownAudiobookProvider.getLastKnownAudiobookPlaybackState().getProductId());
					prepare(productTypeForShelf, _shelfFacade.getChapters(productTypeForShelf));
				}
			}catch(AudiotekaException aex){
				return false;
			}
		}

		if (_playingBook == null) {
			return false;
		}

		// Only possible when a book exists without a wrapper; re-preparing the same book keeps the
		// PlayingBook because the line item ids match.
		if (trackPlayerWrapper == null) {
			prepare(_playingBook.getProductTypeForShelf(), _playingBook.getChapters());
		}

		PlayProgress playProgress = _userData.playerData().playProgress().getValue(_playingBook.getProductTypeForShelf().getProductId());
		Lh.logBK("Play! " + playProgress.getTrack() + " " + playProgress.getOffset());

		// Compares the first history entry with the progress update time; a history event newer
		// than the progress is reported with a desynchronisation message, but playback still goes
		// ahead.
		ArrayList<PlaybackHistory> playbackHistory = BLLFactory.getInstance().getDataManager().getUserData().playerData().playbackHistory().getValue(_playingBook.getProductTypeForShelf().getProductId());
		if(playbackHistory.size()>0) {
			PlaybackHistory ph = playbackHistory.get(0);

			if(ph!=null && ph.getEventDate()!=null && playProgress!=null && playProgress.getUpdateTime() != null &&  ph.getEventDate().after(playProgress.getUpdateTime())) {
				Lh.logBK("PROBLEM W ZAKŁADKACH");
				BugsenseHelper.throwExceptionMessage("Brak synchronizacji pomiędzy progresem odtwarzania a zapisanymi zakładkami");
			}
		}

		DiagnosticLogger.logPlayer("Play() " + playProgress);

        // Tries the cheap path of seeking within the loaded chapter first, and only loads the
        // chapter file when that returns false.
        return playIfChapterIsLoaded(playProgress) || setNewSourceAndPlay(playProgress);
    }

	@Override
	public boolean isItemToPlay() {
		return getProductTypeForShelf() != null;
	}


	@Override
	public void pause(String reason) {
		// Progress updates stop before the position is read, and the position is saved even when
		// nothing was playing; PauseEvent is sent only if the wrapper was actually playing.
		stopProgressUpdating();
		DiagnosticLogger.logPlayer("pause() " + reason);


		PlayProgress pp = getUpdatedPlayProgress(true);
		DiagnosticLogger.logPlayProgress("AudiobookPlayer pause: " + reason, pp, "");

		if (_playingBook != null) {
			_userData.playerData().playProgress().setValue(pp, getProductTypeForShelf().getProductId());
		}

		if (isPlaying()) {
			trackPlayerWrapper.pause();
			BusProvider.sendEvent(new PlayerEvents.PauseEvent(_playingBook.getProductTypeForShelf().getProductId()));
		}
	}

	@Override
	public void prevChapter() {
		DiagnosticLogger.logPlayer("prevChapter()");
		PlayProgress playProgress = getUpdatedPlayProgress(true);
		boolean wasPlaying = isPlaying();
		pause("prevChapter");

		// Track 1 restarts at offset 0, an offset under 5000 ms moves to the previous chapter's
		// start, and anything else restarts the current chapter; e.g. track 3 at 4200 ms gives
		// track 2 at 0, and track 3 at 12000 ms gives track 3 at 0.
		if (playProgress.getTrack() == 1) { // first track chosen
			setPlayProgress(new PlayProgress(1, 0));
		} else if (playProgress.getOffset() < 5000) {
			changeChapter(playProgress.getTrack() - 1);
		} else {
			setPlayProgress(new PlayProgress(playProgress.getTrack(), 0));
		}

		if (wasPlaying) {
			play();
		}
	}

	@Override
	public void nextChapter() {
		DiagnosticLogger.logPlayer("nextChapter()");
		if (_playingBook == null) {
			return;
		}

		PlayProgress playProgress = getUpdatedPlayProgress(true);
		// Tracks are numbered 1 to the chapter count, so a track equal to the count is the last
		// chapter.
		if (playProgress.getTrack() == _playingBook.getChapters().size()) {// if last chapter is chosen then do nothing
			return;
		}

		boolean wasPlaying = isPlaying();
		pause("nextChapter");
		changeChapter(playProgress.getTrack() + 1);

		if (wasPlaying) {
			play();
		}
	}

	@Override
	public void seek(long milisec) {
		if (_playingBook == null) {
			return;
		}

		DiagnosticLogger.logPlayer("seek() " + milisec);

		boolean wasPlaying = isPlaying();
		// Pausing first saves the live position, so the progress read next is the current one and
		// not an older stored value.
		pause("autoPause");

		PlayProgress before = _userData.playerData().playProgress().getValue(_playingBook.getProductTypeForShelf().getProductId());
        // The result is the same PlayProgress object as before, updated in place by the
        // calculation.
        PlayProgress playProgress = calculateProgressAfterSeek(_playingBook, before, (int) milisec);

        DiagnosticLogger.logPlayProgress("AudiobookPlayer seekTo ", playProgress, "");
		setPlayProgress(playProgress);

		if (before.getTrack() != playProgress.getTrack()) {
			chapterChanged();
		}
		if (wasPlaying) {
			play();
		}
	}

	@Override
	public void stop() {
		DiagnosticLogger.logPlayer("stop()");
		stopProgressUpdating();
		if (isPlaying()) {
			pause("autoPause");
		}
		_playingBook = null;
		if (trackPlayerWrapper != null) {
			trackPlayerWrapper.release();
		}
	}

	// PRIVATE
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Checks if chapter from PlayProgress is loaded to MediaPlayer and a correct offset and than simply seek and playBook.
	 */
	private boolean playIfChapterIsLoaded(PlayProgress playProgress) {

		// When the wrapper is already playing this returns false, so play falls through to loading
		// the chapter again.
		if (trackPlayerWrapper.isPlaying()) {
			return false;
		}
		int track = playProgress.getTrack(); // track from playProgress
		Lh.logPlayer("playIfChapterIsLoaded");
		if (trackPlayerWrapper.getCurrentFilePathProvider() != null) { // maybe we have new track source but it is not played
			final int loadedTrack = trackPlayerWrapper.getCurrentFilePathProvider().getTrackNumber();
			Lh.logPlayer("Loaded track: " + loadedTrack + "   playProgressTrack " + track);
			// Seeks only when the loaded track is the progress track and the chapter reports it
			// can play from that offset; otherwise setNewSourceAndPlay loads the file.
			if (loadedTrack == track && _playingBook.getChapterByTrack(track).canPlayFromTime(playProgress.getOffset())) {
				Lh.logPlayer("playIfChapterIsLoaded - SEEK TO");
				if (trackPlayerWrapper.seekTo(playProgress.getOffset()) && trackPlayerWrapper.play(getPlaybackSpeed())) {
					BusProvider.sendEvent(new PlayerEvents.PlayEvent(_playingBook.getProductTypeForShelf().getProductId()));
					startProgressUpdating();
					return true;
				}
			} else {
				Lh.logPlayer("Not the same track");
			}
		}
		return false;
	}

	private boolean setNewSourceAndPlay(PlayProgress playProgress) {
		// A track number with no chapter makes play return false.
		Chapter chapte = _playingBook.getChapterByTrack(playProgress.getTrack());
		if (chapte == null) {
			return false;
		}
		Lh.logPlayer("setNewSourceAndPlay - playProgress: chapterLength: " + chapte.getLength() + " track: " + playProgress.getTrack()
				+ " offset: " + playProgress.getOffset());

		// When the chapter cannot play from the offset, the wrapper is reset, the chapter's size
		// cache is cleared and a MissingChapterEvent lets listeners react before false is
		// returned.
		if (!chapte.canPlayFromTime(playProgress.getOffset())) {
			Lh.logPlayer("not can play from time ");
			trackPlayerWrapper.reset();
			chapte.resetSizeCache();
			BusProvider.sendEvent(new PlayerEvents.MissingChapterEvent(chapte, _playingBook.getProductTypeForShelf().getProductId()));
			return false;
		}

		Lh.logPlayer("can play from time ");

		try {
            // ChapterChangedEvent is sent once the file is set, even if starting playback then
            // fails; PlayEvent and progress updates follow only a successful start.
            if (trackPlayerWrapper.setTrackFile(chapte, playProgress.getOffset())) {
                Lh.logPlayer("chapter is set");
				BusProvider.sendEvent(new PlayerEvents.ChapterChangedEvent(_playingBook.getProductTypeForShelf().getProductId()));

				if (trackPlayerWrapper.play(getPlaybackSpeed())) {
					BusProvider.sendEvent(new PlayerEvents.PlayEvent(_playingBook.getProductTypeForShelf().getProductId()));
					Lh.logPlayer("Play started!!");
					startProgressUpdating();
					return true;
				}
			} else {
				Lh.logPlayer("not set chapter");

			}
		} catch (Exception e) {
			Lh.logPlayer("exception");
			// Any exception while loading or starting goes to the exception handler, and false is
			// returned.
			exceptionHandler.handleException(e);
		}
		return false;
	}

	/**
	 * Moves to the start of the given track; a missing book is a no-op.
	 */
	private void changeChapter(int chapter) {
		if (_playingBook != null) {
			setPlayProgress(new PlayProgress(chapter, 0));
			chapterChanged();
		}
	}

	private void chapterChanged() {
		// While playing, the chapter change is not announced here; the play path sends
		// ChapterChangedEvent when it loads the new chapter.
		if (!isPlaying()) {
			BusProvider.sendEvent(new PlayerEvents.ChapterChangedEvent(_playingBook.getProductTypeForShelf().getProductId()));
		}
	}

	/**
	 * Positive values seek forward, while zero and negative values take the backward path; the
	 * passed PlayProgress is updated in place and returned.
	 */
	protected PlayProgress calculateProgressAfterSeek(PlayingBook playingBook, PlayProgress before, int milisecToSeek) {
		if (milisecToSeek > 0) {
			return calculateProgressAfterSeekForward(playingBook, before, milisecToSeek);
		} else {
			return calculateProgressAfterSeekBackward(playingBook, before, milisecToSeek);
		}
	}

	/**
	 * Example with track 1 = 60000 ms: track 2 at 10000 ms seeking -100000 gives -90000 to spend,
	 * track 1 takes 60000, the remaining -30000 reaches track 0, so the result clamps to track 1
	 * at 0.
	 */
	private PlayProgress calculateProgressAfterSeekBackward(PlayingBook playingBook, PlayProgress before, int milisecToSeek) {

		// The offset must be strictly larger, so an offset equal to the seek moves to the end of
		// the previous chapter; e.g. track 3 at 5000 ms seeking -5000 gives track 2 at that
		// chapter's full length.
		if (before.getOffset() > -milisecToSeek) { // if offset is enough just decrease it by milisecToSeek and we are done
			before.updateTrackAndOffset(before.getTrack(), before.getOffset() + milisecToSeek);
		} else { // not enough so we must decrease chapter and decrease offset
			long timeToDecrease = before.getOffset() + milisecToSeek;
			int track = before.getTrack() - 1;
			// Seeking back past the start of track 1 clamps to offset 0 on track 1.
			if (track == 0) {
				before.updateTrackAndOffset(before.getTrack(), 0);
			} else {
				Chapter chapterByTrack = playingBook.getChapterByTrack(track);
				before.updateTrackAndOffset(track, (int) (chapterByTrack.getLength() + timeToDecrease));

				// Each pass either lands inside the current track or subtracts that track's whole
				// length and steps back one track until track 0 clamps to the start.
				while (timeToDecrease < 0) {
					if (track <= 0) {
						before.updateTrackAndOffset(1, 0);
						break;
					}
					if (chapterByTrack.getTrack() != track) {
						chapterByTrack = playingBook.getChapterByTrack(track);
					}

					if (chapterByTrack.getLength() > -timeToDecrease) {
						before.updateTrackAndOffset(track, (int) (chapterByTrack.getLength() + timeToDecrease));
						timeToDecrease = 0;
					} else {
						timeToDecrease += chapterByTrack.getLength();
						--track;
					}
				}
			}
		}
		return before;
	}

	/**
	 * Example with chapters of 60000 and 90000 ms: track 1 at 50000 seeking +30000 overshoots by
	 * 20000, so the result is track 2 at 20000.
	 */
	private PlayProgress calculateProgressAfterSeekForward(PlayingBook playingBook, PlayProgress before, int milisecToSeek) {
		Chapter chapterByTrack = playingBook.getChapterByTrack(before.getTrack());

		if (chapterByTrack.getLength() > before.getOffset() + milisecToSeek) { // if offset is enough just increment it by milisecToSeek and we are done
			before.updateTrackAndOffset(before.getTrack(), before.getOffset() + milisecToSeek);
		} else { // not enough so we must increase chapter and increase offset
			long secToIncrease = before.getOffset() + milisecToSeek - chapterByTrack.getLength();
			int track = before.getTrack() + 1;
			int maxTrack = playingBook.getChapters().size();
			// Seeking past the end of the last chapter stops 1 ms before its end instead of moving
			// beyond the last track.
			if (track > maxTrack) {
				before.updateTrackAndOffset(before.getTrack(), (int) chapterByTrack.getLength() - 1);
			} else {
				chapterByTrack = playingBook.getChapterByTrack(track);
				before.updateTrackAndOffset(track, (int) secToIncrease);

				// Each pass either lands inside the current track or subtracts its length and
				// moves on; running past maxTrack clamps to 1 ms before the last chapter's end.
				while (secToIncrease > 0) {
					if (track > maxTrack) {
						before.updateTrackAndOffset(maxTrack, (int) chapterByTrack.getLength() - 1);
						break;
					}
					if (chapterByTrack.getTrack() != track) {
						chapterByTrack = playingBook.getChapterByTrack(track);
					}
					if (chapterByTrack.getLength() > secToIncrease) {
						before.updateTrackAndOffset(track, (int) secToIncrease);
						secToIncrease = 0;
					} else {
						secToIncrease -= chapterByTrack.getLength();
						++track;
					}
				}
			}
		}
		return before;
	}

	@Override
	public Object getEventToBroadcastOnProgress() {
		return new PlayerEvents.PlayProgressUpdateEvent(getCurrentItemsUniqueId());
	}

	@Override
	public String getTitleForOS() {
		ProductTypeForShelf productTypeForShelf = _playingBook.getProductTypeForShelf();
		return productTypeForShelf.getTitle() != null ? productTypeForShelf.getTitle() : "";
	}

	@Override
	public String getSubtitleForOS() {
		ProductTypeForShelf productTypeForShelf = _playingBook.getProductTypeForShelf();
		return productTypeForShelf.getAuthor() != null ? productTypeForShelf.getAuthor() : "";
	}

	@Override
	public String getImageUrlForOS() {
		ProductTypeForShelf productTypeForShelf = _playingBook.getProductTypeForShelf();
		return productTypeForShelf.getPictureLinkForPlayer() != null ? productTypeForShelf.getPictureLinkForPlayer() : "";
	}

    /**
     * Used for the new wrapper in prepare and for every play call; this class always uses normal
     * speed.
     */
    public float getPlaybackSpeed() {
        return 1;
    }

}
