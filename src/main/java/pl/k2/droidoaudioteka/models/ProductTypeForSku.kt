/*
 * Extends ProductType with SKU-level fields that Gson fills from the SerializedName JSON keys and
 * ORMLite stores through DatabaseField. Helper methods derive values from these fields:
 * availability from subscriptionNames, display-ready description text, an emptiness check that
 * also consults the base class, and a size estimate. For example, getEstimatedSize(10) yields 10 *
 * 960 * 1000 = 9,600,000.
 */
package pl.k2.droidoaudioteka.models

import com.google.gson.annotations.SerializedName
import com.j256.ormlite.field.DatabaseField
import pl.k2.droidoaudioteka.utils.StringHelper

/**
 * Being a data class, its generated equals, hashCode and copy cover only these constructor
 * properties, not fields inherited from ProductType.
 */
data class ProductTypeForSku(
    @SerializedName("CategoryId") @DatabaseField val categoryId: String? = null,
    @SerializedName("CategoryName") @DatabaseField val categoryName: String? = null,
    @SerializedName("Type") @DatabaseField val type: String? = null,
    @SerializedName("Cycle") @DatabaseField val cycle: String? = null,
    @SerializedName("SuggestedPrice") @DatabaseField val suggestedPrice: Double = 0.0,
    @SerializedName("GeneralDescription") @DatabaseField val _generalDescription: String? = null,
    @SerializedName("MobileSkuUrl") @DatabaseField val mobileSkuUrl: String? = null,
    @SerializedName("SampleLengthInMinutes") @DatabaseField val sampleLength: Int = 0,
    @SerializedName("IsPreview") @DatabaseField val isPreview: Boolean = false,
    @SerializedName("SubscriptionNames") @DatabaseField val subscriptionNames: String? = null
) : ProductType() {

    /**
     * Plain substring match on the raw string, so any name containing the token also counts; a
     * null subscriptionNames gives false.
     */
    fun isAvailableInAudiotekaPlus() =
        subscriptionNames?.contains("audioteka-plus") ?: false

    /**
     * Carriage returns become spaces; a null description yields a single space rather than an
     * empty string.
     */
    fun getGeneralDescription(): String {
        return _generalDescription
            ?.replace('\r', ' ')
            ?: " "
    }

    /**
     * Prints only the inherited ProductType fields; none of the SKU properties declared here
     * appear.
     */
    override fun toString(): String {
        return "ProductType{" +
                "_productId='" + _productId + '\''.toString() +
                ", _smallPictureLink='" + _smallPictureLink + '\''.toString() +
                ", _mediumPictureLink='" + _mediumPictureLink + '\''.toString() +
                ", _bigPictureLink='" + _bigPictureLink + '\''.toString() +
                ", _author='" + _author + '\''.toString() +
                ", _reader='" + _reader + '\''.toString() +
                ", _title='" + _title + '\''.toString() +
                ", _length=" + _length +
                ", _sampleLink='" + _sampleLink + '\''.toString() +
                ", _isFreeChapterEnabled=" + _isFreeChapterEnabled +
                ", _listPrice=" + _listPrice +
                ", _averageRating=" + _averageRating +
                ", _publisher='" + _publisher + '\''.toString() +
                ", _opinionsCount=" + _opinionsCount +
                ", _hasEpub=" + _hasEpub +
                ", _isForKids=" + _isForKids +
                '}'.toString()
    }

    /**
     * True only when the base is empty and categoryId, type and mobileSkuUrl are all empty; price,
     * preview and other fields are ignored.
     */
    override fun isEmpty(): Boolean {
        return super.isEmpty() && StringHelper.isEmptyString(categoryId)
                && StringHelper.isEmptyString(type) && StringHelper.isEmptyString(mobileSkuUrl)
    }

    // Estimated size for the given number of minutes
    fun getEstimatedSize(minutes: Int): Long = minutes.toLong() * 960 * 1000
}
