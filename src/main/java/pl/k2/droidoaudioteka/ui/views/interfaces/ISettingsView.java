/*
 * Settings contract for refreshing the menu, switching between the queue, subscriptions and login
 * tabs, and exposing its AppPreferenceFragment.
 */
package pl.k2.droidoaudioteka.ui.views.interfaces;

import pl.k2.droidoaudioteka.ui.views.common.fragments.AppPreferenceFragment;

public interface ISettingsView extends IBaseView {

	void refreshMenu();

    void showQueueTab();
    void showSubscriptionsTab();
    void showLoginTab();

    AppPreferenceFragment getPreferencesFragment();
}
