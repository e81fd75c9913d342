/*
 * Wraps an activity's content view in a DrawerLayout with a navigation drawer on the start edge,
 * and turns drawer menu taps into navigation once the drawer has closed. addDraverToView creates
 * drawerLayout and drawerView, which createDrawerIcon, closeDrawerAndRun and onResume then use, so
 * it must run first. The constructor registers on the event bus, and onDestroy must unregister;
 * bus events reload the drawer or refresh its play progress. The adapter also supplies DrawerView
 * with its menu actions and the shelf book count.
 */
package pl.k2.droidoaudioteka.ui.views.common;

import android.app.ActionBar;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.IShelfFacade;
import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.bll.observer.models.PlayerEvents;
import pl.k2.droidoaudioteka.bll.observer.models.UpdateEvents;
import pl.k2.droidoaudioteka.bll.trackers.IAudiotekaTracker;
import pl.k2.droidoaudioteka.bll.trackers.TrackerConsts;
import pl.k2.droidoaudioteka.common.NavigationService;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.common.helpers.PhoneHelper;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.models.Shelf;
import pl.k2.droidoaudioteka.ui.views.common.controls.DrawerView;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.BaseActivity;
import pl.k2.droidoaudioteka.utils.ScreenCompatibilityHelper;

public class DrawerAdapter implements DrawerView.DrawableMenuItemProvider {

    private ArrayList<DrawerView.DrawerMenuAction> menuActions;
    private BaseActivity baseActivity;
    protected DrawerLayout drawerLayout = null;
    protected DrawerView drawerView;
    IAudiotekaTracker _audiotekaTracker = BLLFactory.getInstance().getAudiotekaTracker();
    protected IShelfFacade _shelfFacade = BLLFactory.getInstance().getShelfFacade();

    protected ActionBarDrawerToggle _drawerToggle;

    /**
     * Updated only by the action bar toggle callbacks, so it stays false unless createDrawerIcon
     * has run and the drawer has opened.
     */
    private boolean _isOpen = false;

    public DrawerAdapter(BaseActivity baseActivity, ArrayList<DrawerView.DrawerMenuAction> menuActions) {
        this.baseActivity = baseActivity;
        this.menuActions = menuActions;
        BusProvider.register(this);
    }

    /**
     * Needs drawerLayout and drawerView from addDraverToView. The toggle tracks each open and
     * close (an open is tagged with the activity title, a close with "manual"), re-syncs the icon
     * and records _isOpen.
     */
    public void createDrawerIcon() {
        ActionBar cab = baseActivity.getActionBar();

        cab.setDisplayHomeAsUpEnabled(true);
        cab.setHomeButtonEnabled(true);

        _drawerToggle = new ActionBarDrawerToggle(
                baseActivity,
                drawerLayout,
                R.drawable.ic_navigation_drawer,
                R.string.empty_string,
                R.string.empty_string) {

            public void onDrawerClosed(View view) {
                _audiotekaTracker.trackDrawer(TrackerConsts.DrawerEventAction.Close, "manual");
                _drawerToggle.syncState();
                _isOpen = false;
            }

            public void onDrawerOpened(View drawerView) {
                _audiotekaTracker.trackDrawer(TrackerConsts.DrawerEventAction.Open, baseActivity.getTitle().toString());
                _drawerToggle.syncState();
                _isOpen = true;
            }

        };

        // Posted to the layout's queue so the first sync runs after the current setup call chain
        // has finished.
        drawerLayout.post(() -> _drawerToggle.syncState());

        drawerView.setDrawerListener(_drawerToggle);
    }

    public void onResume() {
        drawerView.reload();
    }

    public void setMenuActions(ArrayList<DrawerView.DrawerMenuAction> actions) {
        menuActions = actions;
    }

    @Override
    public ArrayList<DrawerView.DrawerMenuAction> menuActions() {
        return menuActions;
    }

    @Override
    public void onDrawerMenuAction(DrawerView.DrawerMenuAction action) {

        // Tapping the entry that is already active does nothing: no tracking, no close, no
        // navigation.
        if (action.isActive()) {
            return;
        }

        _audiotekaTracker.trackDrawer(TrackerConsts.DrawerEventAction.Close, "automatic");

        SlidingUpPlayer.lastStateWasExpended = false;

        // The navigation runs 250 ms after closeDrawer starts closing the drawer.
        closeDrawerAndRun(() -> {
            switch (action) {
                case Shelf:
                    NavigationService.navigateToShelf(baseActivity);
                    break;
                case Settings:
                    NavigationService.navigateToSettings(baseActivity);
                    break;
                case Start:
                    NavigationService.navigateToMainScreen(baseActivity);
                    break;
                case Player:
                    // If getLastPlayed throws AudiotekaException, the tap closes the drawer and
                    // nothing else happens.
                    try {
                        ProductTypeForShelf audiobook = _shelfFacade.getLastPlayed();
                        _audiotekaTracker.trackDrawer(TrackerConsts.DrawerEventAction.ContinueListening, audiobook.getProductId());
                        NavigationService.navigateToPlayer(baseActivity, audiobook.getProductId(), true);
                    } catch (AudiotekaException e) {
                    }

                    break;
                case Categories:
                    NavigationService.navigateToCategoriesList(baseActivity);
                    break;
                case News:
                    NavigationService.navigateToNews(baseActivity);
                    break;
                case Bestsellers:
                    NavigationService.navigateToMonthBestsellers(baseActivity);
                    break;
                case Recommended:
                    NavigationService.navigateToRecommended(baseActivity);
                    break;
                case SamsungCollection:
                    NavigationService.navigateToSamsungCollection(baseActivity);
                    break;
                case Contact:
                    _audiotekaTracker.trackDrawer(TrackerConsts.DrawerEventAction.Contact);
                    NavigationService.showSupportMail(baseActivity);
                    break;
                case About:
                    NavigationService.navigateToAbout(baseActivity);
                    break;
                case Notifications:
                    NavigationService.navigateToNotifications(baseActivity);
                    break;
                // Actions with no case here, such as KidsStore and KidsMode, only close the
                // drawer.
                default:
                    break;
            }
        });

    }

    /**
     * Builds the hierarchy in this order: a full-size DrawerLayout, the given content view added
     * full size, then the DrawerView pinned to the start edge. The layout's own listener is the
     * DrawerView.
     */
    public final View addDraverToView(View view) {
        drawerLayout = new DrawerLayout(baseActivity);
        drawerLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        drawerLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        drawerView = new DrawerView(this.baseActivity, this);

        // drawer takes 80% of the screen width on phones
        int width = 0;

        // On a phone 1080 px wide, the drawer gets (int)(1080 * 0.80) = 864 px.
        if (PhoneHelper.isTablet()) {
            width = (int) baseActivity.getResources().getDimension(R.dimen.tablet_drawer_width);
        } else {
            double w = ScreenCompatibilityHelper.getScreenDisplayMetrics(baseActivity).widthPixels;
            width = (int) (w * 0.80);
        }
        DrawerLayout.LayoutParams params = new DrawerLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.START;

        drawerLayout.addView(drawerView, params);

        drawerLayout.setDrawerListener(drawerView);

        return drawerLayout;
    }

    /**
     * Does nothing before addDraverToView or when the drawer is already closed. It notifies
     * drawerView right away rather than after the close animation ends.
     */
    public void closeDrawer() {
        if (drawerLayout != null) {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
                drawerView.onDrawerClosed(drawerLayout);
            }
        }
    }

    /**
     * Schedules the runnable through drawerView even when the drawer was already closed, so it
     * needs addDraverToView to have run.
     */
    public void closeDrawerAndRun(Runnable run) {
        closeDrawer();

        drawerView.postDelayed(run, 250L);
    }


    /**
     * Does nothing before addDraverToView has created the layout.
     */
    public void onDrawerIcon() {
        if (drawerLayout != null) {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            } else {
                drawerLayout.openDrawer(Gravity.START);
            }
        }
    }

    /**
     * Non-kids builds return the shelf's total. Kids builds count only books flagged for kids, so
     * 5 books with 2 for kids give 2. With no local shelf the count is 0.
     */
    @Override
    public int getShelfAudiobooksCount() {
        Shelf shelf = _shelfFacade.getShelfLocal();

        if (shelf != null) {
            if (!PhoneHelper.isKids())
                return shelf.getBooksCount();
            else {
                int cnt = 0;
                for (ProductTypeForShelf prod : shelf.getBooks()) if (prod.isForKids()) {
                    cnt++;
                }
                return cnt;
            }
        }
        return 0;
    }

    /**
     * The null check is needed because bus registration happens in the constructor, before
     * addDraverToView creates the view.
     */
    @Subscribe
    public void onPushCountUpdateEvent(UpdateEvents.PushCountUpdateEvent event) {
        if (drawerView != null)
            drawerView.reload();
    }

    @Subscribe
    public void onPlayerEvent(PlayerEvents.PlayProgressUpdateEvent event) {
        if (drawerView != null)
            drawerView.updatePlayProgress();
    }

    /**
     * The bus keeps a reference to this adapter until this is called.
     */
    public void onDestroy() {
        BusProvider.unregister(this);
    }

    public boolean isOpen() {
        return _isOpen;
    }
}
