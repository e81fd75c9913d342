/*
 * Receives shelf events for a product id: opened in the player, queued for download, or removed
 * from the shelf.
 */
package pl.k2.droidoaudioteka.bll;

public interface IShelfKeeper {
    void openedInPlayer(final String productId);
    void addedToDownloadQueue(final String productId);
    void removedFromShelf(final String productId);
}
