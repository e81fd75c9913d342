/*
 * Holds the latest playback state for the whole app in a BehaviorRelay, so a new subscriber such
 * as PlaybackService gets the current value at once. States arrive either through the property
 * setter or from refreshPlaybackState, which builds one from a player. Each non-null state also
 * starts PlaybackService, so the service exists to react to it.
 */
package pl.k2.droidoaudioteka.services

import android.content.Context
import android.content.Intent

import com.jakewharton.rxrelay.BehaviorRelay

import javax.inject.Inject

import pl.k2.droidoaudioteka.di.scope.AppScope
import pl.k2.droidoaudioteka.domain.feature.playback.enums.PlayState
import pl.k2.droidoaudioteka.services.player.IAudiobookPlayer

import rx.Observable

@AppScope
class PlaybackStateHolder @Inject constructor(
        var context: Context
) : IPlaybackStateHolder {
    /**
     * The relay replays its last value to new subscribers, and its value stays null until the
     * first call.
     */
    private val playbackStateRelay: BehaviorRelay<PlaybackState?> = BehaviorRelay.create()

    override var playbackState: PlaybackState?
        get() = playbackStateRelay.value
        set(value) { playbackStateRelay.call(value) }

    init {
        // Calling startService on a running service only triggers onStartCommand again, and that
        // intent has no action, so no player command runs.
        playbackStateRelay
                .map { it?.playState }
                .filter { it != null }
                .subscribe {
                    context.startService(Intent(context, PlaybackService::class.java))
                }
    }

    override fun playbackStateObs(): Observable<PlaybackState?> = playbackStateRelay.asObservable()

    override fun refreshPlaybackState(player: IAudiobookPlayer) {
        val playbackState = PlaybackState(
                when (player.isPlaying) {
                    true -> PlayState.PLAYING
                    false -> if (player.isItemToPlay) PlayState.PAUSED else PlayState.STOPPED
                },
                player.currentItemsUniqueId,
                player.titleForOS,
                player.subtitleForOS,
                player.imageUrlForOS)
        playbackStateRelay.call(playbackState)
    }
}
