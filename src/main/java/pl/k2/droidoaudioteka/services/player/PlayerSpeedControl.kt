/*
 * Keeps a playback speed for each product, stored in a shared-preferences file keyed by the
 * product id of _playingBook, with 1.0 returned when no speed was saved. Setting a speed saves it
 * first and then passes it to trackPlayerWrapper, so a later getPlaybackSpeed call returns the new
 * value.
 */
package pl.k2.droidoaudioteka.services.player

import android.content.Context
import android.content.SharedPreferences
import pl.k2.droidoaudioteka.services.IPlaybackStateHolder
import pl.k2.droidoaudioteka.services.player.utils.IExceptionHandler
import pl.k2.droidoaudioteka.services.player.wrapper.ITrackPlayerWrapper

open class PlayerSpeedControl(context: Context,
                         currentPlaybackStateProvider: IPlaybackStateHolder,
                         exceptionHandler: IExceptionHandler,
                         trackPlayerWrapper: ITrackPlayerWrapper)
    : PlayerSnooze(context, currentPlaybackStateProvider, exceptionHandler, trackPlayerWrapper),
        IPlayerSpeedControl {
    // Playback speed is remembered separately for each product id
    private val _preferences: SharedPreferences = context.getSharedPreferences("PlaybackSpeed", 0)

    override fun getPlaybackSpeed(): Float = _preferences.getFloat(_playingBook.productTypeForShelf.productId, 1.0f)

    override fun setPlaybackSpeed(playbackSpeed: Float) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the next read already sees the value.
        _preferences.edit()
                .putFloat(_playingBook.productTypeForShelf.productId, playbackSpeed)
                .apply()
        trackPlayerWrapper.setPlaybackSpeed(playbackSpeed)
    }
}
