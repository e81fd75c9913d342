/*
 * Supplies the Intents that playback controls send to PlaybackService, one for each action string
 * in the companion object. Each property is created once, when the controller is constructed, so
 * every read returns the same Intent instance. NotificationCreator wraps these Intents in
 * PendingIntents for its buttons.
 */
package pl.k2.droidoaudioteka.domain.feature.playback.impl

import android.content.Context
import android.content.Intent
import javax.inject.Inject
import pl.k2.droidoaudioteka.domain.feature.playback.PlayerController
import pl.k2.droidoaudioteka.services.PlaybackService

class PlayerControllerImpl @Inject constructor(
    private val context: Context
) : PlayerController {

    override val playIntent: Intent = getPlaybackIntentWithAction(ACTION_PLAY)

    override val playPauseIntent: Intent = getPlaybackIntentWithAction(ACTION_PLAY_PAUSE)

    override val stopIntent: Intent = getPlaybackIntentWithAction(ACTION_STOP)

    override val jumpBackIntent: Intent = getPlaybackIntentWithAction(ACTION_JUMP_BACK)

    override val jumpForwardIntent: Intent = getPlaybackIntentWithAction(ACTION_JUMP_FORWARD)

    companion object {
        // All five Intents target the same component, so these action strings are the only thing
        // that tells them apart.
        const val ACTION_PLAY = "pl.k2.droidoaudioteka.ACTION_PLAY"
        const val ACTION_PLAY_PAUSE = "pl.k2.droidoaudioteka.ACTION_PLAY_PAUSE"
        const val ACTION_STOP = "pl.k2.droidoaudioteka.ACTION_STOP"
        const val ACTION_JUMP_BACK = "pl.k2.droidoaudioteka.ACTION_JUMP_BACK"
        const val ACTION_JUMP_FORWARD = "pl.k2.droidoaudioteka.ACTION_JUMP_FORWARD"
    }

    /**
     * Returns an explicit Intent whose component is fixed to PlaybackService, so the action
     * selects the command rather than the receiver.
     */
    private fun getPlaybackIntentWithAction(action: String): Intent {
        val intent = Intent(context, PlaybackService::class.java)
        intent.action = action
        return intent
    }
}
