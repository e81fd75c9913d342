/*
 * Lists the three states playback can be in.
 */
package pl.k2.droidoaudioteka.domain.feature.playback.enums

enum class PlayState {
    PLAYING, PAUSED, STOPPED
}
