/*
 * Exposes intents for play, play-pause, stop and jump playback actions.
 */
package pl.k2.droidoaudioteka.domain.feature.playback

import android.content.Intent

interface PlayerController {
    val playIntent: Intent
    val playPauseIntent: Intent
    val stopIntent: Intent
    val jumpBackIntent: Intent
    val jumpForwardIntent: Intent
}
