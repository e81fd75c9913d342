/*
 * Callback with a single no-argument method for back handling from a fragment.
 */
package pl.k2.droidoaudioteka.ui.views.interfaces.listeners;

public interface OnBackPressedFromFragment {
    void doBack ();
}
