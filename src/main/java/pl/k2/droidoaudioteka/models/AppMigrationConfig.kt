/*
 * Gson reads each field from the JSON key named in its annotation, not from the property name.
 */
package pl.k2.droidoaudioteka.models

import com.google.gson.annotations.SerializedName

data class AppMigrationConfig(
    @SerializedName(value = "bannerLink") var bannerImageLink: String = "",
    @SerializedName(value = "levelPropertyB") var forceMigrationLevel: Int = 0,
    @SerializedName(value = "aLinkProperty") var newAppLink: String = "",
)
