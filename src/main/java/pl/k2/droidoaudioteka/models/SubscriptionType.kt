/*
 * Holds a subscription record read from JSON; only the id key is renamed, other properties match
 * by name, and absent dates stay null.
 */
package pl.k2.droidoaudioteka.models

import com.google.gson.annotations.SerializedName
import java.util.Date

data class SubscriptionType(
        @SerializedName("id") val subscriptionId: String? = null,
        val ownerId: String? = null,
        val balance: Int = 0,
        val planId: String? = null,
        val status: String? = null,
        val startDate: Date? = null,
        val endDate: Date? = null,
        val renewalEndDate: Date? = null,
        val firstRenewalDelayed: Boolean = false
)
