/*
 * Shows a product's details as five tabs in a view pager, driven by a presenter through the
 * IProductDetailsTabletView calls. When the presenter calls addFragments, the five tab fragments
 * are created from one shared argument bundle and a starting tab is chosen. The options menu is
 * stored when it is created, and initMenu then shows or hides its items from the product state the
 * presenter reports. Menu selections go back to the presenter. The selected tab is saved and
 * restored across activity recreation.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.common.Consts;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.ui.presenters.ProductDetailsTabletPresenter;
import pl.k2.droidoaudioteka.ui.views.common.ActivityConfig;
import pl.k2.droidoaudioteka.ui.views.common.ActivityConfigBuilder;
import pl.k2.droidoaudioteka.ui.views.common.viewsFactories.FragmentFactory;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.BookmarksFragment;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.ChaptersFragment;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.DownloadFragment;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.OldInfoFragment;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.OpinionsFragment;
import pl.k2.droidoaudioteka.ui.views.interfaces.IProductDetailsTabletView;

public class ProductDetailsTabletActivity extends BaseActivity<ProductDetailsTabletPresenter>
        implements IProductDetailsTabletView {

    @Override
    protected void prepareView(Bundle extras) {
    }

    @Override
    public ActivityConfig getConfig() {
        // Uses the tabbed layout with a view pager enabled for the tabs added in addFragments, and
        // hides the navigation drawer icon.
        return new ActivityConfigBuilder(R.layout.activity_with_tabs)
                .enableViewPager()
                .hideDrawerIcon()
                .build();
    }

    @Override
    protected ProductDetailsTabletPresenter createPresenter() {
        return new ProductDetailsTabletPresenter();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tells the presenter the screen has left the foreground, after the base class has paused.
        presenter.leftActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the options menu each time the screen returns to the foreground.
        refreshMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Lh.logBK("Create options menu");
        getSupportMenuInflater().inflate(R.menu.product_menu, menu);
        // Kept so initMenu can toggle items later; starting with UNKNOWN hides buy, rate and both
        // delete items until the presenter reports the real product state, leaving only share
        // shown.
        _menu = menu;
        initMenu(Consts.ProductState.UNKNOWN, false, false);
        return true;
    }

    @Override
    public void addFragments(String shelfBookProductId) {
        // One bundle carries the shelf product id and the flags to every tab's fragment factory
        // call.
        Bundle extras = new Bundle();
        extras.putString("pl.k2.droidoaudioteka.SHELF_BOOK_PRODUCT_ID", shelfBookProductId);
        extras.putBoolean("pl.k2.droidoaudioteka.EXTRA_MARGIN", true);
        extras.putBoolean("pl.k2.droidoaudioteka.IS_NEW_SKU", false);

        _tabsAdapter.addTab(getString(R.string.product_details_tab_downloading),
                FragmentFactory.createFragmentByClass(DownloadFragment.class, extras),
                "_TAG_DOWNLOAD");
        _tabsAdapter.addTab(getString(R.string.product_details_tab_info),
                FragmentFactory.createFragmentByClass(OldInfoFragment.class, extras),
                "_TAG_INFO");
        _tabsAdapter.addTab(getString(R.string.product_details_tab_chapters),
                FragmentFactory.createFragmentByClass(ChaptersFragment.class, extras),
                "_CHAPTERS_TAG");
        _tabsAdapter.addTab(getString(R.string.product_details_tab_bookmarks),
                FragmentFactory.createFragmentByClass(BookmarksFragment.class, extras),
                "_TAG_BOOKMARKS");
        // Set only after the first four tabs have been created, just before the comments tab.
        extras.putBoolean("pl.k2.droidoaudioteka.IS_EXPANDABLE", true);
        _tabsAdapter.addTab(getString(R.string.product_details_tab_comments),
                FragmentFactory.createFragmentByClass(OpinionsFragment.class, extras),
                "_TAG_COMMENTS");
        // Tab order is download 0, info 1, chapters 2, bookmarks 3, comments 4; when the chapters
        // extra is true the pager opens on index 2, otherwise on info at index 1.
        boolean chaptersTabSelected = getIntent().getBooleanExtra("pl.k2.droidoaudioteka.Consts.PRODUCT_CHAPTERS_TAB", false);
        if (chaptersTabSelected) {
            _viewPager.setCurrentItem(2);
        } else {
            _viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void showTitle(String strPublisherNameTitle) {
        // Sets the title both on the action bar and as the activity title.
        _bar.setTitle(strPublisherNameTitle);
        setTitle(strPublisherNameTitle);
    }

    @Override
    public void showBookOrdered(View.OnClickListener onOtherBooksClicked) {
        // Confirms that the book was ordered, with OK and cancel labels; the given listener is
        // handed to the dialog builder.
        getDialogBuilder().showOkCancelDialog(
                getString(R.string.product_details_book_ordered_title),
                getString(R.string.product_details_book_ordered_message),
                getString(R.string.product_details_book_ordered_ok),
                getString(R.string.product_details_book_ordered_cancel),
                onOtherBooksClicked);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the selected tab under the key "tab" so a recreated activity reopens the same
        // tab.
        outState.putInt("tab", _viewPager.getCurrentItem());
    }

    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        super.onRestoreInstanceState(inState);
        // GetInt returns 0 when the key is absent, which selects the download tab.
        _viewPager.setCurrentItem(inState.getInt("tab"));
    }

    /**
     * Initialize visible menu items
     *
     * @param state           SHELF_PRODUCT
     * @param filesDownloaded if product is partially downloaded
     * @param hideBuyBook     if the buy item should be hidden regardless of state
     */
    @Override
    public void initMenu(Consts.ProductState state, boolean filesDownloaded, boolean hideBuyBook) {
        // The base refresh runs first, even when no menu exists yet; before onCreateOptionsMenu
        // there is nothing to toggle.
        super.refreshMenu();
        if (_menu == null) {
            return;
        }

        MenuItem buyMenuItem = _menu.findItem(R.id.menu_product_buy);
        MenuItem rateMenuItem = _menu.findItem(R.id.menu_product_rate);
        MenuItem deleteFilesMenuItem = _menu.findItem(R.id.menu_product_delete_files);
        MenuItem deleteFromShelfMenuItem = _menu.findItem(R.id.menu_product_delete_from_shelf);

        // UNKNOWN hides all four state-dependent items.
        if (state == Consts.ProductState.UNKNOWN) {
            buyMenuItem.setVisible(false);
            rateMenuItem.setVisible(false);
            deleteFilesMenuItem.setVisible(false);
            deleteFromShelfMenuItem.setVisible(false);
        } else {
            // For example, SHELF_PRODUCT_FULL with files downloaded shows rate and delete files
            // and hides buy and delete from shelf; SHELF_PRODUCT_FREE_CHAPTER shows buy and delete
            // from shelf. Delete files follows filesDownloaded alone.
            buyMenuItem.setVisible(state != Consts.ProductState.SHELF_PRODUCT_FULL);
            rateMenuItem.setVisible(state == Consts.ProductState.SHELF_PRODUCT_FULL);
            deleteFilesMenuItem.setVisible(filesDownloaded);
            deleteFromShelfMenuItem.setVisible(state == Consts.ProductState.SHELF_PRODUCT_FREE_CHAPTER);
        }

        // Applied after the state rules, so it overrides them, including for UNKNOWN.
        if(hideBuyBook){
            buyMenuItem.setVisible(false);
        }

        // Share is made visible whenever a menu exists, whatever the state.
        _menu.findItem(R.id.menu_product_share).setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelectedWithDrawer(MenuItem item) {
        // Without a presenter the event is reported as not handled.
        if (presenter == null) {
            return false;
        }

        // Each known menu action is forwarded to the presenter and consumed; other ids go to the
        // base class.
        switch (item.getItemId()) {
            case R.id.menu_product_buy:
                presenter.menuBuyClicked();
                return true;
            case R.id.menu_product_rate:
                presenter.menuRateClicked();
                return true;
            case R.id.menu_product_share:
                presenter.menuShareClicked();
                return true;
            case R.id.menu_product_delete_files:
                presenter.menuDeleteFilesClicked();
                return true;
            case R.id.menu_product_delete_from_shelf:
                presenter.menuDeleteFromShelfClicked();
                return true;
        }

        return super.onOptionsItemSelectedWithDrawer(item);
    }
}
