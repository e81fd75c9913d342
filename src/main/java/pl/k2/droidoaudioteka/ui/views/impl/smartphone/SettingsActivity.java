/*
 * Builds the settings screen as swipeable tabs: an account tab chosen by login state, the app
 * preference list, storage management and the download queue. addFragments fills the tabs adapter
 * in that order after the base class's own step, and the show*Tab methods jump to fixed pager
 * positions that rely on that order. The preference fragment is kept in a field so
 * getPreferencesFragment can return it, and its creation callback is passed on to the presenter.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.google.android.gms.common.api.GoogleApiClient;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.ui.presenters.SettingsPresenter;
import pl.k2.droidoaudioteka.ui.views.common.ActivityConfig;
import pl.k2.droidoaudioteka.ui.views.common.ActivityConfigBuilder;
import pl.k2.droidoaudioteka.ui.views.common.controls.DrawerView;
import pl.k2.droidoaudioteka.ui.views.common.fragments.AppPreferenceFragment;
import pl.k2.droidoaudioteka.ui.views.common.viewsFactories.FragmentFactory;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.AccountFragment;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.DownloadsQueueFragment;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.RegisterFragment;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.StorageManagementFragment;
import pl.k2.droidoaudioteka.ui.views.interfaces.ISettingsView;

public class SettingsActivity extends BaseActivity<SettingsPresenter> implements ISettingsView,
        AppPreferenceFragment.OnPreferenceAttachedListener,
		Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener,
		AppPreferenceFragment.OnAppPreferenceFragmentCreated {

	/**
	 * This is null until addFragments runs, and getPreferencesFragment returns whatever it holds.
	 */
	private AppPreferenceFragment _appPreferenceFragment;

	private GoogleApiClient client;

	@Override
	public ActivityConfig getConfig() {
		return new ActivityConfigBuilder(R.layout.activity_with_tabs).enableViewPager()
				.setActiveDrawerAction(DrawerView.DrawerMenuAction.Settings).build();
	}

	@Override
	protected SettingsPresenter createPresenter() {
		return new SettingsPresenter();
	}

	@Override
	protected void prepareView(Bundle savedInstanceState) {
		setTitle(R.string.title_settings);
	}

    @Override
    protected void addFragments() {
        super.addFragments();
        prepareAccountFragment ();
        prepareAppPreferenceFragment();

        _tabsAdapter.addTab(getString(R.string.settings_view_tab_storage),
                FragmentFactory.createFragmentByClass(StorageManagementFragment.class, new Bundle()),
                "FragmentMemory");

        _tabsAdapter.addTab(getString(R.string.title_download_queue),
                FragmentFactory.createFragmentByClass(DownloadsQueueFragment.class, new Bundle()),
                "FragmentDownload");
    }

    @Override
	public AppPreferenceFragment getPreferencesFragment() {
		return _appPreferenceFragment;
	}

	@Override
    public void showLoginTab() {
        // Position 0 is the account or register tab that prepareAccountFragment adds first.
        // Passing false switches tabs without the scroll animation.
        _viewPager.setCurrentItem(0, false);
    }

    @Override
    public void showQueueTab() {
        // Position 3 is the download queue, the fourth tab added in addFragments.
        _viewPager.setCurrentItem(3, false);
    }

    @Override
    public void showSubscriptionsTab() {
        // This class adds four tabs itself, so position 4 is selected only when a fifth page
        // exists. With four or fewer pages the call does nothing.
        if (_viewPager.getAdapter().getCount() > 4) {
            _viewPager.setCurrentItem(4, false);
        }
    }

    private void prepareAccountFragment () {
        // Login state is read once, when the tabs are built. Both branches use the same title and
        // tag, so the tab keeps its place whichever fragment fills it.
        if (presenter.isUserLogged()) {
            _tabsAdapter.addTab(getString(R.string.settings_view_tab_your_data),
                    FragmentFactory.createFragmentByClass(AccountFragment.class, new Bundle()),
                    "FragmentAccount");
        } else {
            _tabsAdapter.addTab(getString(R.string.settings_view_tab_your_data),
                    FragmentFactory.createFragmentByClass(RegisterFragment.class, new Bundle()),
                    "FragmentAccount");
        }
    }

    private void prepareAppPreferenceFragment () {
        _appPreferenceFragment = new AppPreferenceFragment();
        // onAppPreferenceFragmentCreated below receives this callback and tells the presenter.
        _appPreferenceFragment.setOnAppPreferenceFragmentCreated(this);
        _tabsAdapter.addTab(getString(R.string.setings_view_tab_settings), _appPreferenceFragment,
                "FragmentSettings");
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

    @Override public void onPreferenceAttached(PreferenceScreen preferenceScreen, int i) {
        // ignored
    }

    @Override public boolean onPreferenceChange(Preference preference, Object o) {
        // Returning false from this listener rejects the new value, so it is not saved.
        return false;
    }

    @Override public boolean onPreferenceClick(Preference preference) {
        // Returning false leaves the click to the preference's default handling.
        return false;
    }

    @Override public void onAppPreferenceFragmentCreated() {
        presenter.onCreateSettingsFragment();
    }
}
