/*
 * Holds one search result parsed by Gson: hyphenated JSON keys map through SerializedName, other
 * properties match by their own names, and absent keys keep the defaults.
 */
package pl.k2.droidoaudioteka.models

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class SearchProduct(
    var id: String? = null,
    var title: String? = null,
    var authors: ArrayList<String>? = null,
    @SerializedName("medium-picture") var mediumPicture: String? = null,
    @SerializedName("average-rating") var averageRating: Int = 0,
    var length: Long = 0,
    var readers: ArrayList<String>? = null,
    @SerializedName("is-audiobook-plus") var isAudiobookPlus: Boolean = false
)
