/*
 * Keeps the audiobook the widget last showed in preferences, so it can be shown again when there
 * is no playback state. The first call to the lastKnownAudiobookPlaybackState setter starts one
 * subscription to the playback state holder. Each non-null emission then writes product id, title,
 * subtitle and image URL as one '|'-joined string. The getter always reads that string back, not
 * the backing field, and returns null when nothing is stored.
 */
package pl.k2.droidoaudioteka.domain.feature.widget

import android.content.Context
import javax.inject.Inject
import pl.k2.droidoaudioteka.domain.feature.playback.enums.PlayState
import pl.k2.droidoaudioteka.services.PlaybackState
import pl.k2.droidoaudioteka.services.PlaybackStateHolder
import pl.k2.droidoaudioteka.utils.base.AbstractPreferencesHelper

class LastKnownAudiobookProvider @Inject constructor(

    private val context: Context,
    private val playbackStateHolder: PlaybackStateHolder

) : AbstractPreferencesHelper() {

    companion object {

        const val LAST_KNOWN_AUDIOBOOK_PLAYBACK_STATE_KEY = "LAST_KNOWN_AUDIOBOOK_PLAYBACK_STATE"
        const val SEPARATOR = "|"
    }

    /**
     * Only the first setter call subscribes, and later calls return early.
     */
    private var isSubscribedToPlaybackState = false


    var lastKnownAudiobookPlaybackState: PlaybackState? = null
        get() = deserializeLastKnownPlaybackState()
        set(value) {
            serializeLastKnownPlaybackState()
            field = value
        }

    fun clearLastKnownAudiobookPlaybackState() {
        setLastKnownAudiobookPlaybackState(null)
    }

    private fun deserializeLastKnownPlaybackState(): PlaybackState? {

        val lastKnownAudiobookPlaybackState = getStoredPlaybackState()
                ?: return null

        // The code expects four pieces in the order the subscription writes them: id, title,
        // subtitle, image URL.
        val metaData = lastKnownAudiobookPlaybackState.split(SEPARATOR)

        // play state isn't stored
        return PlaybackState(PlayState.STOPPED, metaData[0], metaData[1], metaData[2], metaData[3])
    }

    private fun serializeLastKnownPlaybackState() {

        if (isSubscribedToPlaybackState) return
        isSubscribedToPlaybackState = true

        playbackStateHolder.playbackStateObs()
                .filter { it != null }
                .subscribe {

                    // For example, id 42, title A, subtitle B and image u are stored as
                    // "42|A|B|u".
                    val metaData = "${it!!.productId}$SEPARATOR${it.titleForOS}$SEPARATOR${it.subtitleForOS}$SEPARATOR${it.imageUrlForOS}"

                    setLastKnownAudiobookPlaybackState (metaData)
                }

    }

    private fun getStoredPlaybackState(): String? {
        return getString(context, LAST_KNOWN_AUDIOBOOK_PLAYBACK_STATE_KEY, null)
    }

    private fun setLastKnownAudiobookPlaybackState(metadata: String?) {
        setString(context, LAST_KNOWN_AUDIOBOOK_PLAYBACK_STATE_KEY, metadata)
    }

}
