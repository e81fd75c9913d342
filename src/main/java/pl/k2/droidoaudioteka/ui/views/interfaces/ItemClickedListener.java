/*
 * Generic callback that receives the clicked item, typed as T.
 */
package pl.k2.droidoaudioteka.ui.views.interfaces;

public interface ItemClickedListener<T> {
    void onItemClicked(T item);
}
