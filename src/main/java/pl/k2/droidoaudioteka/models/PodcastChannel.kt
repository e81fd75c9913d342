/*
 * Immutable value holding a podcast channel's title, image URL and deeplink.
 */
package pl.k2.droidoaudioteka.models

data class PodcastChannel(
    val title: String,
    val imageUrl: String,
    val deeplink: String,
)
