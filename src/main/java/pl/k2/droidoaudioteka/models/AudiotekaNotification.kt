/*
 * Stores a notification as an ORMLite row in table t_notifications and fills it from JSON with
 * Gson. The snake_case JSON keys are mapped to the image URL and date properties.
 */
package pl.k2.droidoaudioteka.models

import com.google.gson.annotations.SerializedName
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.util.Date

/**
 * The _id column is the primary key, and the other columns without a given name take their
 * property names.
 */
@DatabaseTable(tableName = "t_notifications")
data class AudiotekaNotification(
    @DatabaseField(columnName = "_id", id = true)
    var id: String? = null,
    @DatabaseField
    var title: String? = null,
    @DatabaseField(columnName = "content")
    var content: String? = null,
    @DatabaseField
    var deeplink: String? = null,
    @DatabaseField
    @SerializedName("image_url")
    var imageUrl: String? = null,
    @DatabaseField
    @SerializedName("expires_at")
    var expiresAt: Date? = null,
    @DatabaseField
    @SerializedName("created_at")
    var createdAt: Date? = null,
    @DatabaseField
    var isRead: Boolean = false,
    @DatabaseField
    var okLabel: String? = null,
    @DatabaseField
    var cancelLabel: String? = null,
)
