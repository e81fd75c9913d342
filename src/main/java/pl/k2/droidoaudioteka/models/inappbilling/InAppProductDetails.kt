/*
 * Carries one in-app product's details for Gson to fill from JSON; the price amount and currency
 * code read snake_case keys, and a missing key leaves null.
 */
package pl.k2.droidoaudioteka.models.inappbilling

import com.google.gson.annotations.SerializedName

data class InAppProductDetails(
    val productId: String? = null,
    val type: String? = null,
    val price: String? = null,
    @SerializedName("price_amount_micros") val priceAmount: String? = null,
    @SerializedName("price_currency_code") val currencyCode: String? = null,
    val title: String? = null,
    val description: String? = null
)
