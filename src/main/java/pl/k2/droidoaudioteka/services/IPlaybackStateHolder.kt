/*
 * Contract for a nullable PlaybackState that can be read, streamed, and refreshed from an
 * IAudiobookPlayer.
 */
package pl.k2.droidoaudioteka.services

import pl.k2.droidoaudioteka.services.player.IAudiobookPlayer

import rx.Observable

interface IPlaybackStateHolder {
    fun playbackStateObs(): Observable<PlaybackState?>

    fun refreshPlaybackState(audiobookPlayer: IAudiobookPlayer)

    var playbackState: PlaybackState?
}
