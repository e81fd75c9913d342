/*
 * Ties bookmarks to the player lifecycle through a BookmarkManager created after a successful
 * prepare. play records when an automatic bookmark starts and its whole-book position. pause
 * records the stop position and saves the bookmark before the superclass pauses. Until a book is
 * prepared, every bookmark call does nothing.
 */
package pl.k2.droidoaudioteka.services.player

import android.content.Context

import java.util.ArrayList
import java.util.Calendar

import pl.k2.droidoaudioteka.models.Chapter
import pl.k2.droidoaudioteka.models.ProductTypeForShelf
import pl.k2.droidoaudioteka.services.IPlaybackStateHolder
import pl.k2.droidoaudioteka.services.player.utils.AudiobookPlayerHelper
import pl.k2.droidoaudioteka.services.player.utils.BookmarkManager
import pl.k2.droidoaudioteka.services.player.utils.IExceptionHandler
import pl.k2.droidoaudioteka.services.player.wrapper.ITrackPlayerWrapper

open class PlayerBookmarks(context: Context, currentPlaybackStateProvider: IPlaybackStateHolder, exceptionHandler: IExceptionHandler, trackPlayerWrapper: ITrackPlayerWrapper) : AudiobookPlayerOSIntegrate(context, currentPlaybackStateProvider, exceptionHandler, trackPlayerWrapper), IPlayerBookmarks {

    private var _bookamrkManager: BookmarkManager? = null

    override fun prepare(productTypeForShelf: ProductTypeForShelf?, chapters: ArrayList<Chapter>?): Boolean {
        val prepared = super.prepare(productTypeForShelf, chapters)
        if (prepared) {
            _bookamrkManager = BookmarkManager(_playingBook!!.productTypeForShelf, exceptionHandler)
        }
        return prepared
    }

    /**
     * Nothing is recorded unless super.play() reports a start. Track and offset become a
     * whole-book position, the same measure pause uses for the stop time.
     */
    override fun play(): Boolean {
        val started = super.play()
        if (started && _bookamrkManager != null) {
            _bookamrkManager!!.setAutoBookmarkStartedDate(Calendar.getInstance().time)
            val updatedPlayProgress = getUpdatedPlayProgress(true)
            if (updatedPlayProgress != null) {
                val calculateProgressInWholeBook = AudiobookPlayerHelper.calculateProgressInWholeBook(updatedPlayProgress, _playingBook!!.chapters).toLong()
                _bookamrkManager!!.setAutoBookmarkStartTime(calculateProgressInWholeBook)
            }
        }
        return started
    }

    /**
     * Stop time and save run before super.pause. Without progress, no bookmark is saved, but the
     * pause still happens.
     */
    override fun pause(eventType: String) {
        if (_bookamrkManager != null) {
            val updatedPlayProgress = getUpdatedPlayProgress(true)
            if (updatedPlayProgress != null) {
                val calculateProgressInWholeBook = AudiobookPlayerHelper.calculateProgressInWholeBook(updatedPlayProgress, _playingBook!!.chapters).toLong()
                _bookamrkManager!!.setAutoBookmarkStopTime(calculateProgressInWholeBook)
                _bookamrkManager!!.saveAutoBookmark(eventType)
            }
        }
        super.pause(eventType)
    }

    /**
     * Saves with whatever start and stop the manager already holds, without reading the position.
     */
    override fun saveAutoBookmark(eventType: String) {
        if (_bookamrkManager != null) {
            _bookamrkManager!!.saveAutoBookmark(eventType)
        }
    }

    /**
     * Uses the stored progress rather than a freshly updated one, passing its track's chapter and
     * the offset within it.
     */
    override fun addBookmark(bookmarkName: String) {
        if (_bookamrkManager != null) {
            val playProgress = _userData.playerData().playProgress().getValue(_playingBook!!.productTypeForShelf!!.productId)
            val currentChapter = _playingBook!!.getChapterByTrack(playProgress!!.track)
            _bookamrkManager!!.addBookmark(bookmarkName, currentChapter, playProgress.offset)
        }
    }
}
