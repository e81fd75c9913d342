/*
 * Declares a cache of product ids waiting for bookmark sync, with add, remove, listing, clearing
 * and initialisation operations.
 */
package pl.k2.droidoaudioteka.managers;

import java.util.ArrayList;

public interface IBookmarksSyncCache {
    void addProductForSync(String id);
    void removeProductForSync(String id);
    ArrayList<String> getProductsForSync();
    void clear();
    void init();
}
