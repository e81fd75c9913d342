/*
 * Builds the shelf screen as tabs of books plus a category chooser, with a search action in the
 * options menu. Four tabs are the same shelf-books fragment, each told which list to show by a
 * type number in its arguments. The fifth tab is a categories fragment set to content type 2.
 * showAllBooksTab returns to the first tab, the online shelf.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.common.NavigationService;
import pl.k2.droidoaudioteka.ui.presenters.shelf.ShelfPresenter;
import pl.k2.droidoaudioteka.ui.views.common.ActivityConfig;
import pl.k2.droidoaudioteka.ui.views.common.ActivityConfigBuilder;
import pl.k2.droidoaudioteka.ui.views.common.controls.DrawerView;
import pl.k2.droidoaudioteka.ui.views.common.viewsFactories.FragmentFactory;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.CategoriesFragment;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.shelf.ShelfBooksFragment;
import pl.k2.droidoaudioteka.ui.views.interfaces.IShelfView;

public class ShelfActivity extends BaseActivity<ShelfPresenter> implements IShelfView {

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getSupportMenuInflater().inflate(R.menu.main_screen_menu, menu);
		_menu = menu;
		refreshMenu();
		// Returning true is needed for the menu to be displayed.
		return true;
	}

	@Override
	public boolean onOptionsItemSelectedWithDrawer(MenuItem item) {
		switch (item.getItemId()) {
			
			case R.id.actionbar_menu_search:
				// The current screen title is tracked with the search click before the search
				// screen opens.
				_audiotekaTracker.trackSearchMenuButtonClicked(getTitle().toString());
                NavigationService.navigateToSearch(this, null, true);
				return true;
		}
		// Any other item is left unhandled by returning false.
		return false;
	}

	@Override
	public ActivityConfig getConfig() {
		return new ActivityConfigBuilder(R.layout.activity_with_tabs).enableViewPager()
				.setActiveDrawerAction(DrawerView.DrawerMenuAction.Shelf).build();
	}

	@Override
	protected ShelfPresenter createPresenter() {
		return new ShelfPresenter();
	}

	@Override
	protected void prepareView(Bundle savedInstanceState) {
		setTitle( R.string.title_my_shelf);
	}

	@Override
    public void addFragments() {
	    // The tab order fixes the pager positions: type 1 online shelf at 0, type 2 downloaded at
	    // 1, type 3 free samples at 2, type 4 not listened at 3, and categories at 4.
	    _tabsAdapter.addTab(getString(R.string.shelf_view_tab_online_shelf),
                createFragment(1), "_TAG_FRAGMENT_ALL_BOOKS");
	    _tabsAdapter.addTab(getString(R.string.shelf_view_download),
                createFragment(2), "_TAG_FRAGMENT_DOWNLOADED");
        _tabsAdapter.addTab(getString(R.string.shelf_view_tab_free_samples),
                createFragment(3),
                "_TAG_FRAGMENT_FREE_CHAPTERS");
        _tabsAdapter.addTab(getString(R.string.shelf_view_tab_not_listened),
                createFragment(4),
                "_TAG_FRAGMENT_NOT_LISTENED");


        Bundle categoriesBundle = new Bundle();
        categoriesBundle.putInt("pl.k2.droidoaudioteka.CATEGORIES_FRAGMENT_CONTENT_TYPE", 2);
        _tabsAdapter.addTab(getString(R.string.shelf_view_tab_categories),
                FragmentFactory.createFragmentByClass(CategoriesFragment.class, categoriesBundle),
                "_TAG_FRAGMENT_CATEGORIES_CHOOSER");
    }

    private Fragment createFragment(int shelfBooksFragmentType) {
        // Each fragment gets its own Bundle, so the type number passed in is the only argument it
        // receives.
        Bundle bundle = new Bundle();
        bundle.putInt("pl.k2.droidoaudioteka.SHELF_BOOKS_FRAGMENT_TYPE", shelfBooksFragmentType);
        return FragmentFactory.createFragmentByClass(ShelfBooksFragment.class, bundle);
    }

    @Override
    public void showAllBooksTab() {
        // Position 0 is the online shelf tab, which addFragments adds first.
        _viewPager.setCurrentItem(0);
    }
}
