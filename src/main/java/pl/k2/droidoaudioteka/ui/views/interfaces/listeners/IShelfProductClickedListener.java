/*
 * Listener for short and long clicks on a shelf product, identified by its product id as a string.
 */
package pl.k2.droidoaudioteka.ui.views.interfaces.listeners;

public interface IShelfProductClickedListener {
    void shelfProductClicked(final String productId);
    void shelfProductLongClicked(final String productId);
}
