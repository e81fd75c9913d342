/*
 * Shows one or more product lists as tabs in a view pager. Each show* method builds
 * ProductsListFragment instances and gives each one an argument bundle. The bundle holds a
 * list-type number, a sorting key and a category, collection or search value. The method then adds
 * each fragment to the inherited tabs adapter under a tag and records it in _fragments. getConfig
 * reads the launching intent to choose the highlighted drawer entry and to decide whether the
 * drawer icon shows. The options menu switches a shared preference that filters out bought
 * products, and each switch refreshes every recorded fragment.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.ui.presenters.ProductsListsTabsPresenter;
import pl.k2.droidoaudioteka.ui.views.common.ActivityConfig;
import pl.k2.droidoaudioteka.ui.views.common.ActivityConfigBuilder;
import pl.k2.droidoaudioteka.ui.views.common.controls.DrawerView;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.ProductsListFragment;
import pl.k2.droidoaudioteka.ui.views.interfaces.IProductsListsTabsView;
import pl.k2.droidoaudioteka.utils.PreferencesHelper;

public class ProductsListsTabsActivity extends BaseActivity<ProductsListsTabsPresenter> implements IProductsListsTabsView {

    /**
     * Holds every fragment added by a show* method, in the order added. The two display-mode menu
     * actions loop over it to refresh each list. Entries are never removed here, so a second show*
     * call adds to the fragments already present.
     */
    private ArrayList<ProductsListFragment> _fragments = new ArrayList<>();

    @Override
    public ActivityConfig getConfig() {
        // Stays null when the intent has no extras or when the list type matches no branch. It
        // also stays null for a COLLECTION intent whose collection id is not "recommended". A null
        // value is passed straight to setActiveDrawerAction.
        DrawerView.DrawerMenuAction activeDrawerAction = null;
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            String displayListType = intent.getStringExtra("pl.k2.droidoaudioteka.Consts.DISPLAY_LIST");

            // Example: DISPLAY_LIST "BESTSELLERS" highlights the Bestsellers drawer entry, and
            // "SAMSUNG_COLLECTION" highlights SamsungCollection.
            if (displayListType.equals("NEWS")) {
                activeDrawerAction = DrawerView.DrawerMenuAction.News;
            } else if (displayListType.equals("BESTSELLERS")) {
                activeDrawerAction = DrawerView.DrawerMenuAction.Bestsellers;
            } else if (displayListType.equals("SAMSUNG_COLLECTION")) {
                activeDrawerAction = DrawerView.DrawerMenuAction.SamsungCollection;
            } else if (displayListType.equals("COLLECTION")) {
                String collectionId = intent.getStringExtra("pl.k2.droidoaudioteka.Consts.COLLECTION_ID");
                // The null check runs first, so a COLLECTION intent with no collection id leaves
                // the drawer action null instead of throwing.
                if (collectionId != null && collectionId.equals("recommended")) {
                    activeDrawerAction = DrawerView.DrawerMenuAction.Recommended;
                }
            }
        }

        // Uses the tabs layout and turns on the view pager that the show* methods later fill
        // through _tabsAdapter.
        ActivityConfigBuilder activityConfigBuilder = new ActivityConfigBuilder(R.layout.activity_with_tabs).enableViewPager().setActiveDrawerAction(activeDrawerAction);

        ActivityConfig activityConfig = activityConfigBuilder.build();

        // The drawer icon is hidden only when the PRODUCT_LISTS_FROM_LINK flag is present and
        // true. A missing flag reads as false, so the icon shows.
        if(intent != null && intent.getExtras() != null) {
            activityConfig.showDrawerIcon = !intent.getBooleanExtra("pl.k2.droidoaudioteka.consts.PRODUCT_LISTS_FROM_LINK",
                    false);
        } else {
            // With no intent, or an intent with no extras, the icon is always shown.
            activityConfig.showDrawerIcon = true;
        }

        return activityConfig;
    }

    @Override
    protected ProductsListsTabsPresenter createPresenter() {
        return new ProductsListsTabsPresenter();
    }

    @Override
    protected void prepareView(Bundle savedInstanceState) {

    }

    @Override
    public void setBarTitle(int stringResId) {
        // Sets both the activity title and the _bar title from the same resource, so the two show
        // the same text.
        setTitle(stringResId);
        _bar.setTitle(getString(stringResId));
    }

    @Override
    public void setBarTitle(String collectionName) {
        setTitle(collectionName);
        _bar.setTitle(collectionName);
    }

    @Override
    public boolean onOptionsItemSelectedWithDrawer(MenuItem item) {
        // The two display-mode items write the same preference key with opposite values. Each then
        // swaps which item is visible and refreshes every recorded fragment. All other items go to
        // the base drawer handling.
        switch (item.getItemId()) {
            case R.id.actionbar_menu_display_mode_not_bought:
                PreferencesHelper.putBoolean(this, "DisplayOnlyNotBoughtOnProductList",
                        true);
                showCorrectDisplayModeButton();

                for (ProductsListFragment fragment : _fragments) {
                    // Skips null entries. Each add in this class follows a new
                    // ProductsListFragment(), so none are null here.
                    if (fragment != null)
                        fragment.refresh();
                }
                return true;

            case R.id.actionbar_menu_display_mode_all:
                PreferencesHelper.putBoolean(this, "DisplayOnlyNotBoughtOnProductList",
                        false);
                showCorrectDisplayModeButton();

                for (ProductsListFragment fragment : _fragments) {
                    if (fragment != null)
                        fragment.refresh();
                }
                return true;

            default:
                return super.onOptionsItemSelectedWithDrawer(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // _menu is stored before showCorrectDisplayModeButton runs, because that method finds its
        // items through _menu.
        getSupportMenuInflater().inflate(R.menu.main_screen_menu, menu);
        _menu = menu;
        refreshMenu();

        showCorrectDisplayModeButton();
        setActionBarTypeface();

        return true;
    }

    /**
     * Shows exactly one of the two display-mode items: the one that switches away from the current
     * mode. When the preference is true, only the "all" item is visible. The value defaults to
     * false while the key has never been written, so the "not bought" item shows first. Requires
     * _menu to be set by onCreateOptionsMenu.
     */
    private void showCorrectDisplayModeButton() {
        boolean isDisplayingOnlyNotBoughtProducts =
                PreferencesHelper.getBoolean(this, "DisplayOnlyNotBoughtOnProductList",
                        false);

        if (isDisplayingOnlyNotBoughtProducts) {
            _menu.findItem(R.id.actionbar_menu_display_mode_not_bought).setVisible(false);
            _menu.findItem(R.id.actionbar_menu_display_mode_all).setVisible(true);
        } else {
            _menu.findItem(R.id.actionbar_menu_display_mode_not_bought).setVisible(true);
            _menu.findItem(R.id.actionbar_menu_display_mode_all).setVisible(false);
        }
    }

    @Override
    public void showCategory(String categoryId) {
        // The three arrays are read together by index, so tab i gets title i, tag i and sorting
        // key i. Example: index 1 pairs TAB_CATEGORY_TOP_RATED with UserOpinion_DESC. The arrays
        // must keep the same length and order.
        String[] tabsTitles = new String[]{
                getString(R.string.product_list_title_bestsellers),
                getString(R.string.product_list_title_top_rated),
                getString(R.string.product_list_title_news)
        };

        String[] tabTags = new String[]{
                "TAB_CATEGORY_BESTSELLERS",
                "TAB_CATEGORY_TOP_RATED",
                "TAB_CATEGORY_NEWS"
        };

        String[] sortingTypes = new String[]{
                "BestSellerMonth_DESC",
                "UserOpinion_DESC",
                "New_DESC"
        };

        // Builds one fragment for each sorting key. All of them use list type 3 and the same
        // category id. The tab strip stays visible, and no page is selected here.
        for (int i = 0; i < sortingTypes.length; i++) {
            ProductsListFragment productsListFragment = new ProductsListFragment();
            Bundle args = new Bundle();
            args.putInt("pl.k2.droidoaudioteka.PRODUCTS_LIST_TYPE", 3);
            args.putString("pl.k2.droidoaudioteka.PRODUCTS_LIST_SORTY_TYPE", sortingTypes[i]);
            args.putString("pl.k2.droidoaudioteka.PRODUCTS_LIST_CATEGORY_NAME", categoryId);
            productsListFragment.setArguments(args);

            _tabsAdapter.addTab(tabsTitles[i], productsListFragment, tabTags[i]);
            productsListFragment.setTabTag(tabTags[i]);
            _fragments.add(productsListFragment);
        }
    }

    @Override
    public void showCollection(String collectionId, String categoryName, String sortingType) {
        if (categoryName != null) {
            // A null categoryName leaves the current title as it is.
            getActionBar().setTitle(categoryName);
        }
        // Builds a single list-type-3 fragment keyed by the collection id with the given sorting
        // key. Its tab title is empty because the strip is hidden below, and page 0 is selected.
        ProductsListFragment productsListFragment = new ProductsListFragment();
        Bundle args = new Bundle();
        args.putInt("pl.k2.droidoaudioteka.PRODUCTS_LIST_TYPE", 3);
        args.putString("pl.k2.droidoaudioteka.PRODUCTS_LIST_SORTY_TYPE", sortingType);
        args.putString("pl.k2.droidoaudioteka.PRODUCTS_LIST_COLLECTION_NAME", collectionId);
        productsListFragment.setArguments(args);

        _tabsAdapter.addTab("", productsListFragment, "TAB_COLLECTION");
        productsListFragment.setTabTag("TAB_COLLECTION");
        _fragments.add(productsListFragment);
        _pagerSlidingTabs.setVisibility(View.GONE);
        _viewPager.setCurrentItem(0);
    }

    @Override
    public void showSearchResults(String searchPhrase, String searchType) {
        // Replaces every semicolon in the phrase with a space before it goes into the arguments.
        // Example: "a;b" becomes "a b".
        searchPhrase = searchPhrase.replace(';', ' ');

        Lh.logBK("showSearchResults");

        String[] tabsTitles = new String[]{
                getString(R.string.product_list_search_tab_results),
        };

        String[] tabTags = new String[]{
                "TAB_SEARCH_BESTSELLERS",
        };

        String[] sortingTypes = new String[]{
                "BestSellerMonth_DESC",
        };
        // Creates one list-type-4 fragment carrying the phrase. The search-type key is added only
        // when searchType is non-null, so otherwise the key is absent from the bundle.
        for (int i = 0; i < sortingTypes.length; i++) {
            Lh.logBK("add tab search" + tabTags[i]);
            ProductsListFragment productsListFragment = new ProductsListFragment();
            Bundle args = new Bundle();
            args.putInt("pl.k2.droidoaudioteka.PRODUCTS_LIST_TYPE", 4);
            args.putString("pl.k2.droidoaudioteka.PRODUCTS_LIST_SORTY_TYPE", sortingTypes[i]);
            args.putString("pl.k2.droidoaudioteka.PRODUCTS_LIST_SEARCH_PHRAZE", searchPhrase);

            if (searchType != null)
                args.putString("pl.k2.droidoaudioteka.PRODUCTS_LIST_SEARCH_TYPE", searchType);

            productsListFragment.setArguments(args);
            _tabsAdapter.addTab(tabsTitles[i], productsListFragment, tabTags[i]);
            productsListFragment.setTabTag(tabTags[i]);
            _fragments.add(productsListFragment);
        }

        // With a single tab, the strip is hidden and the first page is shown.
        _pagerSlidingTabs.setVisibility(View.GONE);
        _viewPager.setCurrentItem(0);
    }

    @Override
    public void showOrangeCollection() {
        String[] tabsTitles = new String[]{
                getString(R.string.kolekcja_orange_title),
        };

        // Passes a string resource as the collection value. showExtendedCollection stores it under
        // the collection-name key.
        showExtendedCollection(tabsTitles, getString(R.string.kolekcja_orange_keyword));
    }

    @Override
    public void showSamsungCollection() {
        String[] tabsTitles = new String[]{
                getString(R.string.collection_samsung_title),
        };

        showExtendedCollection(tabsTitles, getString(R.string.collection_samsung_keyword));
    }

    /**
     * Shared by the Orange and Samsung collections. The searchPhrase value is stored under
     * COLLECTION_NAME with list type 3, the same shape showCollection uses. The single tab reuses
     * the TAB_SEARCH_BESTSELLERS tag and is always sorted by BestSellerMonth_DESC.
     */
    private void showExtendedCollection(String[] tabsTitles, String searchPhrase) {
        String[] tabTags = new String[]{
                "TAB_SEARCH_BESTSELLERS",
        };

        String[] sortingTypes = new String[]{
                "BestSellerMonth_DESC",
        };
        for (int i = 0; i < sortingTypes.length; i++) {
            ProductsListFragment productsListFragment = new ProductsListFragment();
            Bundle args = new Bundle();
            args.putInt("pl.k2.droidoaudioteka.PRODUCTS_LIST_TYPE", 3);
            args.putString("pl.k2.droidoaudioteka.PRODUCTS_LIST_SORTY_TYPE", sortingTypes[i]);
            args.putString("pl.k2.droidoaudioteka.PRODUCTS_LIST_COLLECTION_NAME", searchPhrase);

            productsListFragment.setArguments(args);
            _tabsAdapter.addTab(tabsTitles[i], productsListFragment, tabTags[i]);
            productsListFragment.setTabTag(tabTags[i]);
            _fragments.add(productsListFragment);
        }

        _pagerSlidingTabs.setVisibility(View.GONE);
        _viewPager.setCurrentItem(0);
    }

    @Override
    public void showLocalSearchResult(String searchPhrase) {
        // Uses list type 5 with only the phrase and no sorting key. Unlike the other single-tab
        // views, it puts the phrase in the bar title and never calls setCurrentItem.
        ProductsListFragment productsListFragment = new ProductsListFragment();
        Bundle args = new Bundle();
        args.putInt("pl.k2.droidoaudioteka.PRODUCTS_LIST_TYPE", 5);
        args.putString("pl.k2.droidoaudioteka.PRODUCTS_LIST_SEARCH_PHRAZE", searchPhrase);
        productsListFragment.setArguments(args);

        setBarTitle(searchPhrase);
        _tabsAdapter.addTab("", productsListFragment, "TAB_SEARCH_SHELF");
        _pagerSlidingTabs.setVisibility(View.GONE);
        productsListFragment.setTabTag("TAB_SEARCH_SHELF");
        _fragments.add(productsListFragment);
    }

    @Override
    public void showBestsellers(int selectedTab) {
        // Builds three list-type-2 tabs, one for each bestseller sorting key. selectedTab is a
        // page index in this order, so 2 opens TAB_BESTS_WHOLE. The tab strip stays visible.
        String[] tabsTitles = new String[]{
                getString(R.string.product_list_bests_tab_last_week),
                getString(R.string.product_list_bests_tab_month),
                getString(R.string.product_list_bests_tab_whole),
        };

        String[] tabTags = new String[]{
                "TAB_BESTS_LAST_WEEK",
                "TAB_BESTS_MONTH",
                "TAB_BESTS_WHOLE",
        };

        String[] sortingTypes = new String[]{
                "BestSeller_DESC",
                "BestSellerMonth_DESC",
                "BestSellerEver_DESC",
        };
        for (int i = 0; i < sortingTypes.length; i++) {
            ProductsListFragment productsListFragment = new ProductsListFragment();
            Bundle args = new Bundle();
            args.putInt("pl.k2.droidoaudioteka.PRODUCTS_LIST_TYPE", 2);
            args.putString("pl.k2.droidoaudioteka.PRODUCTS_LIST_SORTY_TYPE", sortingTypes[i]);

            productsListFragment.setArguments(args);
            _tabsAdapter.addTab(tabsTitles[i], productsListFragment, tabTags[i]);
            productsListFragment.setTabTag(tabTags[i]);
            _fragments.add(productsListFragment);
        }

        _viewPager.setCurrentItem(selectedTab);
    }

    @Override
    public void showBestsellers() {
        // opens the monthly bestsellers tab
        showBestsellers(1);
    }

    @Override
    public void showNews() {
        // Builds three list-type-1 tabs sorted by date, monthly bestseller and user rating. Page
        // 0, TAB_NEWS_BY_DATE, is selected.
        String[] tabsTitles = new String[]{
                getString(R.string.product_list_news_tab_date),
                getString(R.string.product_list_news_tab_bestsellers),
                getString(R.string.product_list_news_tab_top_rated)
        };

        String[] tabTags = new String[]{
                "TAB_NEWS_BY_DATE",
                "TAB_NEWS_BESTSELLERS",
                "TAB_NEWS_TOP_RATED"
        };

        String[] sortingTypes = new String[]{
                "New_DESC",
                "BestSellerMonth_DESC",
                "UserOpinion_DESC"
        };

        for (int i = 0; i < sortingTypes.length; i++) {
            ProductsListFragment productsListFragment = new ProductsListFragment();
            Bundle args = new Bundle();
            args.putInt("pl.k2.droidoaudioteka.PRODUCTS_LIST_TYPE", 1);
            args.putString("pl.k2.droidoaudioteka.PRODUCTS_LIST_SORTY_TYPE", sortingTypes[i]);
            productsListFragment.setArguments(args);

            _tabsAdapter.addTab(tabsTitles[i], productsListFragment, tabTags[i]);
            productsListFragment.setTabTag(tabTags[i]);
            _fragments.add(productsListFragment);
        }

        _viewPager.setCurrentItem(0);
    }

    @Override
    public void showKidsStore() {
        // Builds a single list-type-6 fragment with the fixed "kids_app" search value. Unlike the
        // other single-tab views, it leaves the tab strip visible and selects no page.
        ProductsListFragment productsListFragment = new ProductsListFragment();
        Bundle args = new Bundle();
        args.putInt("pl.k2.droidoaudioteka.PRODUCTS_LIST_TYPE", 6);
        args.putString("pl.k2.droidoaudioteka.PRODUCTS_LIST_SORTY_TYPE", "BestSellerMonth_DESC");
        args.putString("pl.k2.droidoaudioteka.PRODUCTS_LIST_SEARCH_PHRAZE", "kids_app");
        productsListFragment.setArguments(args);

        _tabsAdapter.addTab("kids", productsListFragment, "KIDS");
        productsListFragment.setTabTag("KIDS");
        _fragments.add(productsListFragment);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }
}
