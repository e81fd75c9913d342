/*
 * Holds app version limits; only the last supported version is required.
 */
package pl.k2.droidoaudioteka.models.remote.config

class AppVersionConfig @JvmOverloads constructor (
    val lastSupportedAppVersion: String,
    val currentAppVersion: String? = null,
    val minOSVersion: String? = null
)
