/*
 * Drives the app's start screen. It inflates the layout named in getConfig, hosts the banner,
 * categories and promoted-collections fragments, and passes user actions to a MainScreenPresenter.
 * prepareView keeps phones in portrait, may offer the rate-app dialog and wires pull-to-refresh so
 * that a pull reaches the presenter's refreshClicked. On phones it may also show a subscription
 * banner. The presenter calls back through IMainScreenView to swap the content for a full-screen
 * connection error, set a shop title or build product rows. MainScreenActivity_ViewBinding assigns
 * the four bound view fields from the window's views and clears them in its unbind.
 */
package pl.k2.droidoaudioteka.ui.views.impl.smartphone;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.common.helpers.PhoneHelper;
import pl.k2.droidoaudioteka.models.ProductType;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.models.Shelf;
import pl.k2.droidoaudioteka.models.User;
import pl.k2.droidoaudioteka.ui.presenters.MainScreenPresenter;
import pl.k2.droidoaudioteka.ui.views.common.ActivityConfig;
import pl.k2.droidoaudioteka.ui.views.common.ActivityConfigBuilder;
import pl.k2.droidoaudioteka.ui.views.common.controls.DrawerView;
import pl.k2.droidoaudioteka.ui.views.common.controls.ImageLoaderView;
import pl.k2.droidoaudioteka.ui.views.common.controls.NonFocusingScrollView;
import pl.k2.droidoaudioteka.ui.views.common.controls.RateAppDialog;
import pl.k2.droidoaudioteka.ui.views.common.viewsFactories.FragmentFactory;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.AudiotekaBannerFragment;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.MainScreenCategoriesFragment;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.ProductsListFragment;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.PromotedCollectionsFragment;
import pl.k2.droidoaudioteka.ui.views.interfaces.IMainScreenView;
import pl.k2.droidoaudioteka.ui.views.interfaces.OnRefreshListener;
import pl.k2.droidoaudioteka.utils.AudiotekaBannerUtil;
import pl.k2.droidoaudioteka.utils.LanguageHelper;
import pl.k2.droidoaudioteka.utils.PreferencesHelper;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

public class MainScreenActivity extends BaseActivity<MainScreenPresenter> implements IMainScreenView, OnRefreshListener, uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener {

    /**
     * _rootLayout is the content container whose layout params change when the connection error is
     * shown, _rootView is the part hidden during the error, and _errorMessage is the text shown in
     * its place.
     */
    @BindView(R.id.ams_root) LinearLayout _rootLayout;
    @BindView(R.id.root_scrollView) NonFocusingScrollView _scrollView;
    @BindView(R.id.ae_error_info) TextView _errorMessage;
    @BindView(R.id.ams_root_ll) View _rootView;

    private ImageLoaderView _bannerImageView;
    private View _bannerLayout;



    /**
     * Tells the base class which layout to inflate, marks the drawer's Start entry as active and
     * turns on the player widget.
     */
    @Override
    public ActivityConfig getConfig() {
        return new ActivityConfigBuilder(R.layout.activity_main_screen)
                .setActiveDrawerAction(DrawerView.DrawerMenuAction.Start)
                .enablePlayerWidget().build();
    }

    @Override
    protected MainScreenPresenter createPresenter() {
        return new MainScreenPresenter();
    }

    @Override
    protected void prepareView(Bundle savedInstanceState) {
        Lh.logXXX("INTERNET: ");
        Lh.logBK("OnviewCreated");

        // Tablets keep free rotation, and every other device is held in portrait.
        if (!PhoneHelper.isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // This can put a dialog over the screen before pull-to-refresh is set up; see showRateApp
        // for when it does.
        showRateApp();

        PullToRefreshLayout mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.ams_ptr_layout);
        // The presenter keeps the layout, and setup is applied to the instance read back from the
        // presenter, so both act on the same layout; this activity is the listener, so a pull
        // arrives in onRefreshStarted.
        presenter.setPullToRefresh(mPullToRefreshLayout);
        ActionBarPullToRefresh.from(this)
                .allChildrenArePullable()
                .listener(this)
                .setup(presenter.getPullToRefresh());

        setTitle(R.string.title_audioteka);

        // The subscription banner needs two things: a device that is not a tablet, and the banner
        // helper's permission; showAudiotekaSubscriptionBanner then adds a language check.
        if (!PhoneHelper.isTablet()) {
            if (AudiotekaBannerUtil.isBannerAllowed()) {
                showAudiotekaSubscriptionBanner();
            }
        }
    }

    /**
     * Intents that reach an already running instance are passed to the presenter; the activity
     * does not call setIntent, so getIntent() still returns the first one.
     */
    @Override protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        presenter.handleIntent(intent);
    }

    private void showAudiotekaSubscriptionBanner() {
        // The banner is filled only when LanguageHelper.isPL() is false; otherwise the
        // subscription view keeps the visibility the layout gives it.
        if (!LanguageHelper.isPL())
            showSubscriptionBanner(R.string.audioteka_main_subscription_title, R.string.audioteka_main_subscription_description);
    }

    /**
     * Looks up the subscription view and sets its title text and its HTML-parsed description from
     * the given string ids. It attaches the presenter's click action and makes the view visible.
     * The caller here ignores the returned layout.
     */
    private LinearLayout showSubscriptionBanner(int titleId, int descriptionId) {
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.ams_subscription_view);
        TextView title = (TextView)linearLayout.findViewById(R.id.payment_title_tv);
        title.setText(getCurrentContext().getString(titleId));
        TextView desc = (TextView)linearLayout.findViewById(R.id.payment_price_tv);
        desc.setText(Html.fromHtml(getCurrentContext().getString(descriptionId)));
        linearLayout.setOnClickListener(presenter.getSubscriptionBannerAction());
        linearLayout.setVisibility(View.VISIBLE);

        return linearLayout;
    }

    /**
     * Offers the rate-app dialog only to an account that exists and is not automatic, whose local
     * shelf holds at least one book that is paid and not a sample, and only when
     * PreferencesHelper.showRateApp() agrees. Example: a shelf of two samples and one free book
     * leaves hasBooks false, so no dialog appears; a missing local shelf also counts as having no
     * books.
     */
    private void showRateApp() {
        User currentUser = BLLFactory.getInstance().getDataManager().getUserData().account().getValue();
        if (currentUser != null && !currentUser.isAutomaticAccount()) {
            boolean hasBooks = false;
            Shelf shelf = BLLFactory.getInstance().getShelfFacade().getShelfLocal();
            if (shelf != null) {
                // The scan stops at the first qualifying book, so the order of the shelf does not
                // affect the result.
                for (ProductTypeForShelf productType : shelf.getBooks()) {
                    if (!productType.isSample() && productType.isPaid()) {
                        hasBooks = true;
                        break;
                    }
                }
            }
            if (hasBooks && PreferencesHelper.showRateApp()) {
                RateAppDialog dialog = new RateAppDialog();
                dialog.showDialog(this);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // refreshMenu runs on every resume, and again in onCreateOptionsMenu once the menu exists.
        refreshMenu();
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelectedWithDrawer(MenuItem item) {
        switch (item.getItemId()) {
            // The home item is consumed here with no action; every other item goes to the base
            // class.
            case android.R.id.home:
                return true;
        }
        return super.onOptionsItemSelectedWithDrawer(item);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.main_screen_menu, menu);
        // The menu is kept in _menu so that later refreshMenu calls can reach its items.
        _menu = menu;
        refreshMenu();
        setActionBarTypeface();
        return true;
    }

    /**
     * Error state: scrolling is disabled, the content is removed from layout, and the root is laid
     * out match-parent and centred vertically so that the HTML error text sits in the middle.
     */
    @Override public void showNoConnectionInformation() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        _scrollView.setEnabled(false);
        _rootView.setVisibility(View.GONE);
        _rootLayout.setLayoutParams(params);
        _errorMessage.setVisibility(View.VISIBLE);
        _errorMessage.setText(Html.fromHtml(getString(R.string.connection_error_message)));
    }

    @Override public void hideNoConnectionInformation() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Gravity 0 is no gravity, which undoes the vertical centring set by
        // showNoConnectionInformation; the other steps also reverse that method one by one.
        params.gravity = 0;
        _scrollView.setEnabled(true);
        _rootView.setVisibility(View.VISIBLE);
        _rootLayout.setLayoutParams(params);
        _errorMessage.setVisibility(View.GONE);
    }

    @Override public void showLocalShopTitle(String name)
    {
        // The title is the app title string, then a dot, then the shop name; a name of "de" gives
        // the title followed by ".de". The typeface is applied again after the change.
        getActionBar().setTitle(getString(R.string.title_activity_audioteka) + "." + name);
        setActionBarTypeface();
    }

    @Override
    protected void addFragments() {
        super.addFragments();
        // Each fragment goes into its own container in a separate transaction.
        // commitAllowingStateLoss lets the commit run even after state has been saved, accepting
        // that the addition may be lost if the activity is restored. The banner fragment is added
        // on tablets as well.
        getSupportFragmentManager().beginTransaction().add(R.id.ams_banner_fragment, FragmentFactory.createFragmentByClass(AudiotekaBannerFragment.class, new Bundle())).commitAllowingStateLoss();

        getSupportFragmentManager().beginTransaction().add(R.id.ams_categories_fragment, FragmentFactory.createFragmentByClass(MainScreenCategoriesFragment.class, new Bundle())).commitAllowingStateLoss();
        getSupportFragmentManager().beginTransaction().add(R.id.ams_mobile_promoted_collections, FragmentFactory.createFragmentByClass(PromotedCollectionsFragment.class, new Bundle())).commitAllowingStateLoss();
    }

    @Override
    public void showProducts(ArrayList<ProductType> products, ProductsType type) {

    }

    @Override
    public View createViewForProduct(ProductType productType, Runnable clickCallback, View convertView, ViewGroup parent) {
        // Reuses the product-list row builder, including its convertView recycling, and then
        // paints the row in the activity background colour.
        View result = ProductsListFragment.createViewForProduct(getLayoutInflater(), productType, clickCallback, convertView, parent);
        result.setBackgroundColor(getResources().getColor(R.color.activity_background));
        return result;
    }

    @Override
    public void onRefresh() {
        // Both refresh routes end here: the app's OnRefreshListener and the pull-to-refresh
        // library's callback.
        presenter.refreshClicked();
    }

    @Override
    public void onRefreshStarted(View view) {
        // The pulled view is ignored; a library pull takes the same path as onRefresh.
        onRefresh();
    }

    @Override
    public void prepareSlidingUpPlayer(Bundle savedInstanceState) {
        super.prepareSlidingUpPlayer(savedInstanceState);
    }
}
