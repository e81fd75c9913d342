/*
 * Nullable channel id and feed URL, serialized by Gson as PodcastId and PodcastUrl.
 */
package pl.k2.droidoaudioteka.models.simple

import com.google.gson.annotations.SerializedName

data class PodcastSubscription(
     @SerializedName("PodcastId")
     var podcastChannelId: String? = null,
     @SerializedName("PodcastUrl")
     var podcastFeedUrl: String? = null
)
