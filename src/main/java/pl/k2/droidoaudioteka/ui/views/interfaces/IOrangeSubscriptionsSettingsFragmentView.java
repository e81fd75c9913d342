/*
 * Subscription settings view that adds nothing to the base view contract.
 */
package pl.k2.droidoaudioteka.ui.views.interfaces;

public interface IOrangeSubscriptionsSettingsFragmentView extends IBaseView {
}
