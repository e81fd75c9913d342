/*
 * Bookmark operations layered onto the audiobook player contract.
 */
package pl.k2.droidoaudioteka.services.player

interface IPlayerBookmarks : IAudiobookPlayer {
    fun addBookmark(bookmarkName: String)
    fun saveAutoBookmark(eventType: String)
}
