/*
 * Callback with a single no-argument method that signals a refresh request.
 */
package pl.k2.droidoaudioteka.ui.views.interfaces;

public interface OnRefreshListener {
    void onRefresh();
}
