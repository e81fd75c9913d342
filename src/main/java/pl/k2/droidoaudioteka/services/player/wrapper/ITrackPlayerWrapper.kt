/*
 * Abstracts a track player: callers load a path or track file provider at an offset, then play at
 * a given speed, pause, seek, fade and reset or release it. Completion is reported to a BassPlayer
 * listener, and both loading methods may throw.
 */
package pl.k2.droidoaudioteka.services.player.wrapper

import pl.k2.droidoaudioteka.models.ITrackFileProvider
import pl.k2.droidoaudioteka.services.player.utils.BassPlayer

interface ITrackPlayerWrapper {
    fun play(playbackSpeed: Float): Boolean
    fun pause()
    @Throws(Exception::class)
    fun setDataSource(path: String, offset: Int): Boolean
    val currentPosition: Int
    fun isPlaying(): Boolean
    fun fadeIn()
    fun fadeOut()
    fun reset()
    val currentFilePathProvider: ITrackFileProvider
    @Throws(Exception::class)
    fun setTrackFile(trackFile: ITrackFileProvider, offset: Int): Boolean
    fun release()
    fun seekTo(offset: Int): Boolean
    fun setPlaybackSpeed(playbackSpeed: Float)
    fun setListener(listener: BassPlayer.OnCompletionListener)
}
