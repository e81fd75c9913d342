/*
 * Holds the list of language codes for podcasts, which is always required.
 */
package pl.k2.droidoaudioteka.models.remote.config

data class PodcastConfig (
    val supportedLanguages: List<String>
)
