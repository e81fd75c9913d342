/*
 * Immutable snapshot of play state, product id, and the titles and image URL shown to the OS.
 */
package pl.k2.droidoaudioteka.services

import pl.k2.droidoaudioteka.domain.feature.playback.enums.PlayState

data class PlaybackState(
        val playState: PlayState,
        val productId: String,
        val titleForOS: String,
        val subtitleForOS: String,
        val imageUrlForOS: String)
