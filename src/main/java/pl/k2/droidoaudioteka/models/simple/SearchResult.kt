/*
 * One page of search hits plus the page count, which Gson reads from nbPages.
 */
package pl.k2.droidoaudioteka.models.simple

import com.google.gson.annotations.SerializedName

import pl.k2.droidoaudioteka.models.SearchProduct

data class SearchResult (
        val hits: ArrayList<SearchProduct>? = null,
        @SerializedName("nbPages")
        val pageCount: Int = 0
)
