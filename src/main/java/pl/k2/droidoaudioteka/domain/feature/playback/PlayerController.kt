package pl.k2.droidoaudioteka.domain.feature.playback

import android.content.Intent

/**
 * Supplies one intent per action: play, toggle, stop, jump back, jump forward.
 */
interface PlayerController {
    fun getPlayIntent(): Intent
    fun getPlayPauseIntent(): Intent
    fun getStopIntent(): Intent
    fun getJumpBackIntent(): Intent
    fun getJumpForwardIntent(): Intent
}
