/*
 * Serves as the base for the app's screens. It builds each screen's view from the ActivityConfig
 * returned by the subclass, creates a presenter through createPresenter and drives that presenter
 * through the Android lifecycle. onCreate sets a fixed order: config, then presenter and theme,
 * then the layered content view, view binding and prepareView, then presenter parameters, data
 * loading and listener registration, including an Otto subscriber on BusProvider. Later callbacks
 * forward to the same presenter, and onDestroy unregisters what onCreate registered. It also
 * implements the IBaseView calls that presenters use for dialogs and for lock and non-lock loading
 * indicators.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.otto.Subscribe;

import java.lang.reflect.Field;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.bll.observer.models.CommonDownloadEvents;
import pl.k2.droidoaudioteka.bll.observer.models.ConnectivityEvent;
import pl.k2.droidoaudioteka.bll.observer.models.PlayerEvents;
import pl.k2.droidoaudioteka.bll.observer.models.StorageEvent;
import pl.k2.droidoaudioteka.bll.trackers.GASessionManager;
import pl.k2.droidoaudioteka.bll.trackers.IAudiotekaTracker;
import pl.k2.droidoaudioteka.common.NavigationService;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.common.helpers.PhoneHelper;
import pl.k2.droidoaudioteka.ui.DataLoaders;
import pl.k2.droidoaudioteka.ui.presenters.base.BasePresenter;
import pl.k2.droidoaudioteka.ui.views.common.ActivityConfig;
import pl.k2.droidoaudioteka.ui.views.common.DrawerAdapter;
import pl.k2.droidoaudioteka.ui.views.common.SlidingUpPlayer;
import pl.k2.droidoaudioteka.ui.views.common.adapters.AudiotekaFragmentPagerAdapter;
import pl.k2.droidoaudioteka.ui.views.common.controls.PagerSlidingTabStrip;
import pl.k2.droidoaudioteka.ui.views.common.dialogs.DialogBuilder;
import pl.k2.droidoaudioteka.ui.views.common.dialogs.IDialogBuilder;
import pl.k2.droidoaudioteka.ui.views.common.utils.TypefaceSpan;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;
import pl.k2.droidoaudioteka.ui.views.interfaces.listeners.OnBackPressedFromFragment;
import pl.k2.droidoaudioteka.utils.LanguageHelper;
import pl.k2.droidoaudioteka.utils.StringHelper;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public abstract class BaseActivity<T extends BasePresenter<? extends IBaseView>> extends FragmentActivity implements IBaseView {

    /**
     * Set to true by onConfigurationChanged and read back through isChangingOrientation.
     */
    private boolean _isChangingOrientation = false;
    /**
     * Taken from the BLLFactory singleton when the activity object is constructed, before onCreate
     * runs.
     */
    IAudiotekaTracker _audiotekaTracker = BLLFactory.getInstance().getAudiotekaTracker();

    /**
     * Created only in setContentView, and only when the config enables the player widget.
     * Otherwise it stays null, which onBackPressed and prepareSlidingUpPlayer check for.
     */
    private SlidingUpPlayer _slidingUpPlayer;

    /**
     * Holds the exact subscriber instance registered in onCreate so that onDestroy can unregister
     * that same object. It stays null when onCreate returns early after handleIntent.
     */
    private Object _busListener;

    /**
     * Marked volatile so that the writes in onResume and onPause are seen by any thread calling
     * isVisible.
     */
    private volatile boolean _isVisible = false;

    /**
     * Set true at the start of onCreate and false only after super.onDestroy. It is volatile for
     * readers of isAlive on other threads.
     */
    private volatile boolean _isAlive = false;
    private PullToRefreshLayout _pullToRefreshLayout;
    protected Menu _menu;


    /**
     * Built in the field initializer with this activity, so it already exists before onCreate.
     */
    private IDialogBuilder _dialogBuilder = new DialogBuilder(this);

    @Override
    public IDialogBuilder getDialogBuilder() {
        return _dialogBuilder;
    }

    public void showMediaServerStatusMessage(String message) {
        getDialogBuilder().showMediaServerMessage(message);
    }

    /**
     * Shows an OK message about storage. Tapping OK clears the navigation screen stack. The
     * listener uses the captured context because this inside the anonymous class would not refer
     * to the activity.
     */
    public void showMediaUnmountedMessage() {

        final BaseActivity context = this;

        getDialogBuilder().showOkMessage(R.string.app_storage_no_longer_available, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationService.clearScreenStack(context.getCurrentContext());
            }
        });
    }

    private ActivityConfig _activityConfig;

    protected ActionBar _bar;

    /**
     * The registered listener's doBack runs first on every onBackPressed. onDestroy clears it.
     */
    public void setOnBackPressedListener(OnBackPressedFromFragment onBackPressedListener) {
        onBackPressedFromFragment = onBackPressedListener;
    }

    private OnBackPressedFromFragment onBackPressedFromFragment;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {

        // The config must be read first because beforeContentSet and setContentView both read
        // _activityConfig.
        _activityConfig = getConfig();
        _isAlive = true;

        LanguageHelper.setCurrentAppLanguage(LanguageHelper.getCurrentAppLanguage(), this);

        dataLoaders = new DataLoaders(this);

        super.onCreate(savedInstanceState);
        // Creates the presenter and picks the theme. The theme has to be set before setContentView
        // inflates views so that they use its attributes.
        beforeContentSet();

        setContentView();
        // Binding runs after the content view is set because ButterKnife looks up the annotated
        // views inside it.
        ButterKnife.bind(this);

        AudiotekaApplication.getInstance().getNavigationController().onCreate(this, savedInstanceState);
        Lh.logJC("onCreate BaseActivity, instance of: " + this.getClass().getSimpleName());
        GASessionManager.getInstance().incrementActivityCount();


        // When the presenter handles the intent itself, the rest of setup is skipped. For this
        // instance there is then no action bar setup, pager, prepareView, data load or bus
        // registration.
        if (presenter.handleIntent(getIntent())) {
            return;
        }

        // Phones are locked to portrait; tablets are left unlocked.
        if(!PhoneHelper.isTablet()) {
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        _bar = getSupportActionBar();
        _bar.setDisplayHomeAsUpEnabled(true);

        getOverflowMenu();

        // Pager setup needs the layout to contain R.id.tabs and R.id.view_pager. One
        // AudiotekaFragmentPagerAdapter serves as both the pager's adapter and its page-change
        // listener.
        if (_activityConfig.enableViewPager) {
            _pagerSlidingTabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
            _pagerSlidingTabs.setTextColorResource(R.color.text_light);
            _pagerSlidingTabs.setTypeface(null, 0);
            _viewPager = (ViewPager) findViewById(R.id.view_pager);
            _tabsAdapter = new AudiotekaFragmentPagerAdapter(getSupportFragmentManager(), _pagerSlidingTabs, _viewPager, this);
            _viewPager.setAdapter(_tabsAdapter);
            _viewPager.setOnPageChangeListener(_tabsAdapter);

            // Keeps up to nine pages on each side of the current one alive, so tab fragments are
            // not destroyed when the user switches tabs.
            _viewPager.setOffscreenPageLimit(9);
        }

        prepareView(savedInstanceState);

        // All children are marked pullable and the refresh listener does nothing. This layout is
        // the indicator that the non-lock loader methods toggle.
        _pullToRefreshLayout = new PullToRefreshLayout(this);
        // We need to create a PullToRefreshLayout manually
        // Mark All Children as pullable
        ActionBarPullToRefresh.from(this)
                .allChildrenArePullable().listener(view -> {
                })
                .setup(_pullToRefreshLayout);

        // The presenter reads the launch extras before loadData(false), so the load can use them.
        // Listeners and the bus subscriber are registered last, once data loading has started.
        presenter.readParams(getIntent().getExtras());


        addFragments();

        presenter.loadData(false);
        presenter.showAwaitingMessage();
        presenter.registerListeners();
        _busListener = createBusListener();
        BusProvider.register(_busListener);
    }

    /**
     * Hook for subclasses, called after the presenter has read its params and before the first
     * data load. It is empty in the base class.
     */
    protected void addFragments() {

    }


    /**
     * Opening the options menu first closes the drawer when this screen has one.
     */
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (_activityConfig.drawerEnabled) {
            _drawerAdapter.closeDrawer();
        }
        return super.onMenuOpened(featureId, menu);
    }

    /**
     * Home opens the drawer only when the config enables both the drawer and its icon; otherwise
     * home acts as back. The method returns before super.onMenuItemSelected, so home does not
     * continue into onOptionsItemSelected from here.
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            if (_activityConfig.showDrawerIcon && _activityConfig.drawerEnabled) {
                _drawerAdapter.onDrawerIcon();
            } else {
                onBackPressed();
            }
            return false;
        }

        return super.onMenuItemSelected(featureId, item);
    }

    /**
     * Restyles the action bar title each time the menu is created and returns true so that the
     * menu is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        setActionBarTypeface();
        return true;
    }

    /**
     * Window attachment is treated as the moment the screen counts as loaded for the time tracker.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        BLLFactory.getInstance().getTimeTracker().sendTimeBetweenNavigateAndLoaded(this.getClass());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Lh.logJC("onResume BaseActivity, instance of: " + this.getClass().getSimpleName());
        _isVisible = true;
        presenter.onResume();
        presenter.checkAndHandleDownloadError();
        refreshMenu();

        // For drawer screens the config is fetched again on every resume, so the drawer adapter
        // receives whatever menuActions getConfig returns at that point.
        if (_activityConfig.drawerEnabled) {
            _activityConfig = getConfig();
            _drawerAdapter.setMenuActions(_activityConfig.menuActions);
            _drawerAdapter.onResume();
        }
        presenter.handleMirrorLinkIntent(getIntent());
    }

    @Override
    protected void onStart() {
        super.onStart();
        _audiotekaTracker.trackActivityStarted(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        _isVisible = false;
        presenter.onPause();
    }

    @Override
    protected void onDestroy() {
        onBackPressedFromFragment = null;
        getDialogBuilder().dismissDialogs();

        AudiotekaApplication.getInstance().getNavigationController().onDestroy(this);
        // Presenter listeners and the bus subscriber are removed before presenter.onDestroy, so no
        // event reaches a destroyed presenter.
        presenter.unregisterListeners();
        if (_busListener != null) {
            BusProvider.unregister(_busListener);
            _busListener = null;
        }
        presenter.onDestroy();
        super.onDestroy();
        _isAlive = false;
        GASessionManager.getInstance().decrementActivityCount();
        _dialogBuilder.dismissDialogs();

        if (_loadingDialog != null) {
            _loadingDialog.dismiss();
        }

        // _drawerAdapter exists only when setContentView saw the drawer enabled, hence the check.
        if (_activityConfig.drawerEnabled) {
            _drawerAdapter.onDestroy();
        }

        _drawerAdapter = null;
    }

    /**
     * Subclasses that override this must call super, because the presenter is created here and
     * onCreate uses it immediately afterwards. The drawer theme is chosen whenever the config
     * shows the drawer icon.
     */
    protected void beforeContentSet() {
        presenter = createPresenter();
        presenter.initPresenter(this);
        LanguageHelper.setCurrentAppLanguageFromPref();

        if (_activityConfig.showDrawerIcon) {
            setTheme(R.style.AudiotekaThemeDrawer);
        } else {
            setTheme(R.style.AudiotekaTheme);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {

        // The fragment listener is notified, but back handling continues below. After that, an
        // expanded sliding player is collapsed and that ends the press.
        if (onBackPressedFromFragment != null) {
            onBackPressedFromFragment.doBack();
        }

        if (_slidingUpPlayer != null) {
            SlidingUpPanelLayout panel = _slidingUpPlayer.getSlidingUpPanel();
            if (panel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                panel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                return;
            }
        }

        // Records a payment back only when the current screen is a PurchasesActivity.
        if (this instanceof PurchasesActivity) {
            _audiotekaTracker.trackPaymentBack();
        }

        // The default back runs only when presenter.onBack returns false. An IllegalStateException
        // from either call is ignored.
        try {
            if (!presenter.onBack()) {
                Lh.logBK("super.onBackPress");
                super.onBackPressed();
            }
        } catch (IllegalStateException e) {
            //ignore
        }
    }

    /**
     * The navigation controller writes its navigation state into outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        AudiotekaApplication.getInstance().getNavigationController().onSaveInstance(this, outState);
    }

    @Override
    public T getPresenter() {
        return presenter;
    }

    @Override
    public boolean isVisible() {
        return _isVisible;
    }

    @Override
    public boolean isAlive() {
        return _isAlive;
    }

    @Override
    public void callOnBack() {
        onBackPressed();
    }

    public void dismissDialog() {
        getDialogBuilder().dismissDialogs();
    }


    protected AudiotekaFragmentPagerAdapter _tabsAdapter;
    protected PagerSlidingTabStrip _pagerSlidingTabs;
    protected ViewPager _viewPager;
    protected T presenter;

    private DrawerAdapter _drawerAdapter;

    /**
     * With the drawer open, the item is handled only after the drawer finishes closing, and true
     * is returned right away. With the drawer closed, the item is handled immediately.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (_activityConfig.drawerEnabled && _drawerAdapter.isOpen()) {


            final BaseActivity that = this;
            _drawerAdapter.closeDrawerAndRun(new Runnable() {
                @Override
                public void run() {
                    that.onOptionsItemSelectedWithDrawer(item);
                }
            });
            return true;
        }

        return onOptionsItemSelectedWithDrawer(item);
    }

    /**
     * Search opens the search screen and reports the current title to the tracker. Home acts as
     * back. Any other id returns false and is left unhandled here.
     */
    public boolean onOptionsItemSelectedWithDrawer(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionbar_menu_search: //Navigate to search
                _audiotekaTracker.trackSearchMenuButtonClicked(getTitle().toString());
                NavigationService.navigateToSearch(this);
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return false;
        }
    }

    /**
     * A new intent replaces the presenter with a fresh one, following the same order as onCreate.
     * Old listeners are unregistered first. The bus subscriber is kept, and because it reads the
     * presenter field only when an event arrives, it reaches the new presenter.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        presenter.unregisterListeners();
        presenter = createPresenter();
        presenter.initPresenter(this);
        presenter.readParams(intent.getExtras());
        presenter.loadData(false);
        presenter.registerListeners();

        AudiotekaApplication.getInstance().getNavigationController().onNewIntent(this);
    }


    /**
     * Forces the overflow menu on devices with a hardware menu key.
     */
    private void getOverflowMenu() {

        // Uses reflection to set ViewConfiguration's private sHasPermanentMenuKey to false, so the
        // framework reports no hardware menu key. Any reflection failure is printed and leaves the
        // setting unchanged.
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Records the change, then recreates the activity only while it is visible, that is, between
     * onResume and onPause. A hidden activity keeps its current views.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Lh.logMS("onConfigurationChanged!");
        Lh.logMS(" " + getResources().getConfiguration().orientation);
        Lh.logMS(" " + newConfig.orientation);
        _isChangingOrientation = true;
        super.onConfigurationChanged(newConfig);
        if (_isVisible) {
            recreate();
        }
    }

    @Override
    public boolean isChangingOrientation() {
        return _isChangingOrientation;
    }

    /**
     * Returns the platform ActionBar from getActionBar.
     */
    protected final ActionBar getSupportActionBar() {
        return getActionBar();
    }

    /**
     * Wraps the whole title, from 0 to its length, in a Roboto-Light TypefaceSpan.
     * EXCLUSIVE_EXCLUSIVE means text inserted at either edge is not styled. Titles that
     * StringHelper.isEmptyString reports as empty are left alone.
     */
    protected void setActionBarTypeface() {
        ActionBar bar = getActionBar();
        if (bar != null) {
            String title = String.valueOf(bar.getTitle());
            if (!StringHelper.isEmptyString(title)) {
                SpannableString sTitle = new SpannableString(title);
                sTitle.setSpan(new TypefaceSpan(this, "Roboto-Light"), 0, sTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                bar.setTitle(sTitle);
            }
        }
    }

    protected final MenuInflater getSupportMenuInflater() {
        return getMenuInflater();
    }

    /**
     * Called from every onResume; the base class does nothing here.
     */
    public void refreshMenu() {
        //do nothing
    }

    /**
     * Both loading calls pass the isLock flag on to the DataLoaders created in onCreate.
     */
    @Override
    public void startDataLoading(boolean isLock) {
        Lh.logNewShelf("Base Activity startDataLoading - isLock " + isLock);
        dataLoaders.startedDataLoading(isLock);
    }

    @Override
    public void finishDataLoading(boolean isLock) {
        Lh.logNewShelf("Base Activity finishDataLoading - isLock " + isLock);
        dataLoaders.finishedDataLoading(isLock);
    }

    /**
     * Shows a modal ProgressDialog and keeps it in _loadingDialog for hideLockUIDataLoader and
     * onDestroy. A failure to show is logged and leaves the field unchanged.
     */
    public void showLockUIDataLoader() {
        Lh.logNewShelf("LOADERS: Base Activity showLockUIDataLoader");
        try {
            _loadingDialog = ProgressDialog.show(this, null, this.getString(R.string.views_base_dialog_title));
            Lh.logNewShelf("loading dialog show " + _loadingDialog);
        } catch (Exception e) {
            Lh.logBK("Show progress dialog error " + e.toString());
        }
    }

    private ProgressDialog _loadingDialog;

    private DataLoaders dataLoaders;

    /**
     * The non-lock loader is the pull-to-refresh indicator. An IllegalArgumentException from the
     * library is sent to Crashlytics instead of being thrown.
     */
    public void showNonLockUIDataLoader() {
        try {
            Lh.logNewShelf("LOADERS: Base Activity showNonLockUIDataLoader " + _pullToRefreshLayout);
            if (_pullToRefreshLayout != null) {
                _pullToRefreshLayout.setRefreshing(true);
                Lh.logNewShelf("set refreshing true");
            }
        } catch (IllegalArgumentException e) {
            Crashlytics.logException(e);
        }
    }

    public void hideNonLockUIDataLoader() {
        try {
            Lh.logNewShelf("LOADERS: Base Activity hideNonLockUIDataLoader " + _pullToRefreshLayout);

            if (_pullToRefreshLayout != null) {
                _pullToRefreshLayout.setRefreshComplete();
            }

        } catch (IllegalArgumentException e) {
            Crashlytics.logException(e);
        }
    }

    public void hideLockUIDataLoader() {
        Lh.logNewShelf("LOADERS: Base Activity hideLockUIDataLoader");

        // The field is cleared whether dismiss succeeds or throws IllegalArgumentException, so a
        // second call does nothing.
        if (_loadingDialog != null) {
            try {
                Lh.logNewShelf("loading dialog dismiss " + _loadingDialog);
                _loadingDialog.dismiss();
                _loadingDialog = null;
            } catch (IllegalArgumentException e) {
                _loadingDialog = null;
            }
        }
    }

    @Override
    public PullToRefreshLayout getPullToRefresh() {
        return _pullToRefreshLayout;
    }

    /**
     * Builds the view tree from the inside out: the content, then optionally the tablet root
     * frame, the sliding player and the drawer, each wrapping the previous parent. For example, a
     * tablet config with centerOnTablet, the player and the drawer gives drawer around player
     * around frame around content.
     */
    private void setContentView() {
        boolean useTabletLayout = (_activityConfig.centerOnTablet && PhoneHelper.isTablet());
        View contentView = View.inflate(this, _activityConfig.contentId, null);

        View parent = contentView;
        if (useTabletLayout) {
            parent = View.inflate(this, R.layout.activity_root_frame, null);
            RelativeLayout parentRelativeLayout = (RelativeLayout) parent;
            parentRelativeLayout.addView(contentView);
        }

        if (_activityConfig.playerWidgetEnabled) {
            _slidingUpPlayer = new SlidingUpPlayer(this, parent);

            parent = _slidingUpPlayer.getRootView();
        }

        if (_activityConfig.drawerEnabled) {
            _drawerAdapter = new DrawerAdapter(this, _activityConfig.menuActions);
            parent = _drawerAdapter.addDraverToView(parent);

            if (_activityConfig.showDrawerIcon) {
                _drawerAdapter.createDrawerIcon();
            }
        }

        setContentView(parent);

        // The width is set after setContentView, when contentView holds RelativeLayout params from
        // addView. It is twice the tablet_width_z dimension in pixels, truncated to an int; for
        // example, 300.7 px times 2 is 601.4, which becomes 601.
        if (useTabletLayout) {
            int width = (int) (AudiotekaApplication.getInstance().getResources().getDimension(R.dimen.tablet_width_z) * 2);
            contentView.getLayoutParams().width = width;
        }
    }

    private Object createBusListener() {
        return new Object() {
            @Subscribe
            public void onMediaServerStatusEvent(CommonDownloadEvents.MediaServerStatusEvent event) {
                showMediaServerStatusMessage(event.getMessage());
            }

            @Subscribe
            public void onConnectivityEvent(ConnectivityEvent event) {

            }

            @Subscribe
            public void onStorageEvent(StorageEvent.MediaUnmountedEvent event) {
                showMediaUnmountedMessage();
            }

            @Subscribe
            public void onDownloadEvent(CommonDownloadEvents.ErrorEvent event) {
                presenter.onBaseDownloadEvent(event);
            }

            @Subscribe
            public void onPrepareSlidingUpPlayer(PlayerEvents.PrepareSlidingUpPlayer event) {
                prepareSlidingUpPlayer(event.getBundle());
            }
        };

    }

    @Override
    public BaseActivity getCurrentContext() {
        return this;
    }

    /**
     * Called from beforeContentSet and again from onNewIntent. Each call must return a new
     * presenter.
     */
    protected abstract T createPresenter();

    /**
     * Called in onCreate and again on every resume of a drawer screen, so it should build a fresh
     * config each time.
     */
    protected abstract ActivityConfig getConfig();

    /**
     * Runs in onCreate after views are bound and the pager exists, and before data loads. It is
     * skipped when handleIntent returns true.
     */
    protected abstract void prepareView(Bundle savedInstanceState);

    /**
     * Fed by PrepareSlidingUpPlayer bus events. It does nothing when the config has no player
     * widget.
     */
    public void prepareSlidingUpPlayer(Bundle bundle) {
        if (_slidingUpPlayer != null) {
            _slidingUpPlayer.preparePlayer(bundle);
        }
    }
}
