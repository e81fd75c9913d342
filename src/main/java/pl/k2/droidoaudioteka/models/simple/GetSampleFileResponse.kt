/*
 * Carries a single URL string, compared and copied as data.
 */
package pl.k2.droidoaudioteka.models.simple

data class GetSampleFileResponse(
        val Url: String
)
