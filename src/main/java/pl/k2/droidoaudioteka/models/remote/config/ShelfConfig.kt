/*
 * Holds one shelf setting: whether the shelf refreshes automatically.
 */
package pl.k2.droidoaudioteka.models.remote.config

data class ShelfConfig (
    val autoRefreshShelf: Boolean
)
