/*
 * Marker contract for a welcome screen that adds nothing to IBaseView.
 */
package pl.k2.droidoaudioteka.ui.views.interfaces;

public interface IWelcomeView extends IBaseView {
}
