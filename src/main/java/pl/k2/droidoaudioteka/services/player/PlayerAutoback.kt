/*
 * When the INTELLIGENT_PLAY preference is on and a book is loaded, play() rewinds the book's
 * stored progress before starting playback. The rewind grows with the time since that progress was
 * last updated. The rewound progress is written back under the book's product id before
 * super.play() is called.
 */
package pl.k2.droidoaudioteka.services.player

import android.content.Context

import java.util.Date

import javax.inject.Inject

import pl.k2.droidoaudioteka.common.helpers.DiagnosticLogger
import pl.k2.droidoaudioteka.common.helpers.Lh
import pl.k2.droidoaudioteka.di.scope.AppScope
import pl.k2.droidoaudioteka.models.PlayProgress
import pl.k2.droidoaudioteka.services.IPlaybackStateHolder
import pl.k2.droidoaudioteka.services.player.utils.IExceptionHandler
import pl.k2.droidoaudioteka.services.player.wrapper.ITrackPlayerWrapper
import pl.k2.droidoaudioteka.utils.PreferencesHelper

@AppScope
class PlayerAutoback @Inject constructor(
		context: Context,
		playbackStateHolder: IPlaybackStateHolder,
		exceptionHandler: IExceptionHandler,
		trackPlayerWrapper: ITrackPlayerWrapper
) : PlayerSpeedControl(context, playbackStateHolder, exceptionHandler, trackPlayerWrapper), IPlayerAutoback {

	override fun play(): Boolean {
		Lh.logBK("Play")
		if (PreferencesHelper.getBoolean(_context, "INTELLIGENT_PLAY", false)
				&& _playingBook != null) {
			Lh.logBK("old play progress ${_userData.playerData().playProgress().getValue(_playingBook.productTypeForShelf.productId)!!.track} ${_userData.playerData().playProgress().getValue(_playingBook.productTypeForShelf.productId)!!.offset}")
			val playTime = getTimeFromIntelligentPlay(_userData.playerData().playProgress().getValue(_playingBook.productTypeForShelf.productId))
			Lh.logBK("new play progress ${playTime!!.track} ${playTime.offset}")
			DiagnosticLogger.logPlayProgress("Autoback setPlayProgress ", playTime, "")
			_userData.playerData().playProgress().setValue(playTime, _playingBook.productTypeForShelf.productId)
		}
		return super.play()
	}

	/**
	 * Changes the given progress in place through updateTrackAndOffset and returns that same
	 * object. It is returned untouched when there is no book, no progress or no update time.
	 */
	private fun getTimeFromIntelligentPlay(playProgress: PlayProgress?): PlayProgress? {
		if (_playingBook == null) {
			return playProgress
		}
		if (_playingBook.productTypeForShelf != null && playProgress != null && playProgress.getUpdateTime() != null) {
			val currentTime = Date()
			val minuts = currentTime.time - playProgress.getUpdateTime()!!.time
			Lh.logBK("time from last play $minuts")
			// Elapsed time is a Date difference in milliseconds. There is no rewind within 100 of
			// the chapter end or within one second. Otherwise the rewind is 2 s under 10 s, 5 s
			// under a minute, 15 s under an hour, and 30 s beyond that. Example: offset 12000 and
			// 30 s away gives a rewind of 5000 and a new offset of 7000.
			var rewindTime: Int = if (getTimeToNextChapter(playProgress) < 100 || minuts < 1000)
			    0
            else if(minuts < 10000)
                2000
            else if(minuts < 60000)
                5000
            else if(minuts < 3600000)
                15000
            else
                30000
			var position = 0
			// An offset shorter than the rewind goes to the start of the track, for example offset
			// 3000 with rewind 5000 gives 0.
			if (playProgress.offset >= rewindTime) {
				position = playProgress!!.offset - rewindTime
			}
			playProgress!!.updateTrackAndOffset(playProgress!!.track, position)
			Lh.logBK("time to rewind " + rewindTime.toString())
		}
		return playProgress
	}

	/**
	 * Remaining length of the current track's chapter, chapter length minus offset.
	 */
	private fun getTimeToNextChapter(playProgress: PlayProgress): Long {
		val chapter = _playingBook!!.getChapterByTrack(playProgress.track)
		return chapter!!.length - playProgress.offset
	}

}
