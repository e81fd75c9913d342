/*
 * Callback that receives data of type T once it has loaded.
 */
package pl.k2.droidoaudioteka.ui.async;

public interface DataLoadedListener<T> {
    void onDataLoaded(T data);
}
