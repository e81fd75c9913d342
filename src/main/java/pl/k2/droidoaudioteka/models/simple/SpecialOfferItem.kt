/*
 * Optional image and link strings for one offer, both null by default.
 */
package pl.k2.droidoaudioteka.models.simple

data class SpecialOfferItem(
        val image: String? = null,
        val link: String? = null
)
