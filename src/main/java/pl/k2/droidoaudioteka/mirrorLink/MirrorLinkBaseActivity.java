/*
 * Hosts the car-mode screen, with a shelf tab and a player tab that swap two fragments in one
 * container while key input goes through a navigation helper. onCreate builds the utils, view
 * factory, fragments and tab click actions first. Only then does it run the readiness check, and
 * only after that check passes does it pick the current book and add the first fragment, so a
 * failed check leaves no fragment shown. The static instance lets other classes reach the live
 * activity, its utils, factory and current book until onDestroy clears it. Screens report their
 * navigation rows through updateViewGroup.
 */
package pl.k2.droidoaudioteka.mirrorLink;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.trackers.TrackerConsts;
import pl.k2.droidoaudioteka.common.NavigationService;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.mirrorLink.ctrl.MirrorLinkCtrl;
import pl.k2.droidoaudioteka.mirrorLink.fragments.MirrorLinkPlayerFragment;
import pl.k2.droidoaudioteka.mirrorLink.fragments.MirrorLinkShelfFragment;
import pl.k2.droidoaudioteka.mirrorLink.navigation.MirrorLinkNavigationGroup;
import pl.k2.droidoaudioteka.mirrorLink.navigation.MirrorLinkNavigationHelper;
import pl.k2.droidoaudioteka.mirrorLink.navigation.MirrorLinkNavigationRow;
import pl.k2.droidoaudioteka.mirrorLink.navigation.viewRows.TabNavigationRow;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;

public class MirrorLinkBaseActivity extends FragmentActivity {

	// ML Fields
	private static volatile MirrorLinkBaseActivity _instance;
	/**
	 * Static, so the last chosen tab outlives this activity and the next onCreate opens the player
	 * instead of the shelf.
	 */
	private static volatile boolean _showPlayerFragment = false;
	private MirrorLinkViewFactory _factory;
	private MirrorLinkUtils _utils;
	
	private Fragment _shelfFragment;
	private Fragment _playerFragment;

	private MirrorLinkCtrl _shelfTab;
	private MirrorLinkCtrl _playerTab;
	
	private MirrorLinkNavigationHelper _navigationHelper;
	
	private TabNavigationRow _tabNavigationRow;

	/**
	 * Set to the first sorted downloaded book once MirrorLink is ready, and replaced through
	 * setBookAndOpenPlayer.
	 */
	private ProductTypeForShelf _currentBook = null;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mirrorlink);
		
		Lh.logJC("onCreate MirrorLinkBaseActivity");

		MirrorLinkBaseActivity._instance = this;
		
		_utils = new MirrorLinkUtils(this);
		_factory = new MirrorLinkViewFactory(this, _utils);

		_shelfFragment = new MirrorLinkShelfFragment();
		_playerFragment = new MirrorLinkPlayerFragment();

		_playerTab = _factory.getPlayerTab();
		// Each tab's action swaps its own fragment in, marks itself active and the other tab
		// inactive, and records the choice for later onCreate calls.
		_playerTab.setOnClickAction(() -> {
			replaceFragment(_playerFragment);
			_playerTab.setActive();
			_shelfTab.setInactive();
			_showPlayerFragment = true;
		});

		_shelfTab = _factory.getShelfTab();
		_shelfTab.setOnClickAction(() -> {
			replaceFragment(_shelfFragment);
			_shelfTab.setActive();
			_playerTab.setInactive();
			_showPlayerFragment = false;
		});

		// Handle key press
		_navigationHelper = new MirrorLinkNavigationHelper();

		// Initialize navigation row
		_tabNavigationRow = new TabNavigationRow(_playerTab, _shelfTab);
		
		// Stop here if MirrorLink is not ready
		if (!isMirrorLinkRdy()) return;
			
		// This reloads the shelf instead of reusing the list the readiness check read.
		_currentBook = _utils.getShelf().get(0); // Shelf not empty, check isMirrorLinkRdy()
		
		// Add initial fragment to activity
		if (_showPlayerFragment) {
			// Uses add rather than replace because the container starts empty here; later switches
			// go through replaceFragment.
			getSupportFragmentManager().beginTransaction().add(R.id.mirrorlink_container, _playerFragment).commit();
			_playerTab.setActive();
		} else {
			getSupportFragmentManager().beginTransaction().add(R.id.mirrorlink_container, _shelfFragment).commit();
			_shelfTab.setActive();
		}

		BLLFactory.getInstance().getAudiotekaTracker().trackSystem(TrackerConsts.SystemEventAction.MirrorLink, "carModeDisplayed");

	}

	/**
	 * Because super is not called, the fragment manager's state is not stored, so a recreated
	 * activity starts with an empty container that onCreate fills again.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Instance state is intentionally not saved
	}

	@Override
	protected void onDestroy() {
		Lh.logJC("ON destroy MirrorLinkBaseActivity!");
		// Cleared before super so getInstance stops handing out an activity that is being torn
		// down.
		MirrorLinkBaseActivity._instance = null;
		super.onDestroy();
	}

	/**
	 * Hide status bar on any interaction for KitKat and newer versions
	 * 
	 * @see android.app.Activity#onWindowFocusChanged(boolean)
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			View decorView = getWindow().getDecorView();
			decorView
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}

	public static MirrorLinkBaseActivity getInstance() {
		return MirrorLinkBaseActivity._instance;
	}

	public MirrorLinkUtils getUtils() {
		return _utils;
	}

	public MirrorLinkViewFactory getViewFactory() {
		return _factory;
	}

	private void replaceFragment(Fragment f) {
		// Replacement is skipped when the fragment is already on screen, so clicking the tab that
		// is already active commits nothing.
		if (!f.isVisible()) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.mirrorlink_container, f).commit();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Back takes the default dispatch, where the empty onBackPressed keeps the activity open.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return super.dispatchKeyEvent(event);
		}

		// Key-down events are dropped without reaching the views. Only the other actions, such as
		// key-up, go to the navigation helper, so each press is handled once.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			return false;
		}

		return _navigationHelper.dispatchKeyEventHandler(event);
	}

	@Override
	public void onBackPressed() {
		// Do nothing as default back button behaviour closes the activity
	}

	/**
	 * Returns true only when no terminate intent arrived, MirrorLink is connected and the shelf
	 * has at least one book. A terminate intent or a lost connection finishes this activity, the
	 * second also returning to the main screen. An empty shelf opens the message screen but leaves
	 * this activity running.
	 */
	private boolean isMirrorLinkRdy() {
		// Check whether we received intent from ML_SERVICE to terminate
		String intentAction = this.getIntent().getAction();
		
		if (intentAction != null
				&& intentAction.equals(MirrorLinkConsts.Intents.ML_INTENT_TERMINATE)) {
			this.finish();
			return false;
		}

		// Check whether mirror link is still connected
		if (!MirrorlinkService.isMirrorLinkConnected()) {
			NavigationService.navigateToMainScreen(this);
			this.finish();
		} else if (_utils.getShelf().size() <= 0) { // Checks whether user has books
			NavigationService.navigateToMlMessageActivity(this, R.string.mirrorlink_without_audiobooks_message, true);
		} else {
			return true;
		}

		return false;
	}

	/**
	 * Pseudo-active counts as active, so a tab is treated as selected in either state.
	 */
	private boolean isTabActive(MirrorLinkCtrl tab) {
		return tab.getControlState() == MirrorLinkConsts.ControlState.ML_ACTIVE
				|| tab.getControlState() == MirrorLinkConsts.ControlState.ML_PSEUDO_ACTIVE;
	}

	/**
	 * The book is stored before the click, so it is already in place when the player tab switches
	 * to the player fragment.
	 */
	public void setBookAndOpenPlayer(ProductTypeForShelf pts) {
		setCurrentBook(pts);
		_playerTab.click();
	}

	private void setCurrentBook(ProductTypeForShelf pts) {
		_currentBook = pts;
	}

	public ProductTypeForShelf getCurrentBook() {
		return _currentBook;
	}

	public void updateViewGroup(MirrorLinkNavigationRow row) {
		updateViewGroup(row, null);
	}

	/**
	 * The tab row always leads the group, followed by the given row and then newRow, which the
	 * one-argument overload passes as null.
	 */
	public void updateViewGroup(MirrorLinkNavigationRow row,
			MirrorLinkNavigationRow newRow) {
		MirrorLinkNavigationGroup newViewGroup = new MirrorLinkNavigationGroup(
				_tabNavigationRow, row, newRow);
		_navigationHelper.updateViewGroup(newViewGroup);
	}

}
