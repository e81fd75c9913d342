/*
 * Groups the remote config sections; only the shelf section is required, and every field stays
 * reassignable.
 */
package pl.k2.droidoaudioteka.models.remote.config

import java.util.Date

class RemoteConfig (
    var searchConfig: SearchConfig? = null,
    var shelfConfig: ShelfConfig,
    var podcastConfig: PodcastConfig? = null,
    var appVersionConfig: AppVersionConfig? = null,
    var expirationDate: Date? = null
)
