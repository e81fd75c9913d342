/*
 * Holds search settings; Java sees the nullable hostname list as plain List<String>, without
 * wildcards.
 */
package pl.k2.droidoaudioteka.models.remote.config

data class SearchConfig (
    val isInstantSearchEnabled: Boolean,
    val searchHostnames: @JvmSuppressWildcards List<String>?,
    val searchDelayInMilliseconds: Long,
    val minCharCount: Int
)
