/*
 * Declares three no-argument callbacks, onCreate, onResume and onDestroy, for lifecycle listeners.
 */
package pl.k2.droidoaudioteka.ui.views.common;

public interface BaseActivityLifecycleListener {

    void onCreate();

    void onResume();

    void onDestroy();
}
