/*
 * Immutable title and body text pair, compared by value.
 */
package pl.k2.droidoaudioteka.models.simple

data class AwaitingMessage (
        val title: String,
        val content: String
)
