/*
 * Turns app interactions into analytics hits. Each public tracking method chooses a category, an
 * action, and an optional label and value, then funnels into sendEvent, sendTiming,
 * sendTransaction or sendItem. Those senders pass the built hit map to the analytics Tracker and,
 * except for timings, push the same data to the tag manager wrapper. Screen views and session
 * starts are built directly but follow the same two routes. Everything depends on init: while
 * _tracker is null, every send path checks isTrackerInitialized and drops the hit.
 */
package pl.k2.droidoaudioteka.bll.trackers;

import android.app.Activity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Map;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.common.helpers.ABTestSKUHelper;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.MainScreenActivity;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.ProductDetailsTabletActivity;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.ProductsListsTabsActivity;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.SettingsActivity;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.ShelfActivity;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.fragments.PlayerFragment;

public class GATracker implements IGATracker {
    /**
     * Null until init obtains a tracker from GoogleAnalytics; its non-null state is the only flag
     * the senders consult.
     */
    private Tracker _tracker = null;
    /**
     * Built in init from the container id; every hit sent to _tracker except timings is also
     * pushed here.
     */
    private AudiotekaTagManager _audiotekaTagManager;

    /**
     * Tracking categories, actions and labels.
     */

    private enum EventCategory {
        /**
         * Constant names are sent verbatim through toString() as event categories, so renaming one
         * changes the reported data.
         */
        HomeScreen,
        Product,
        Payment,
        Search,
        Bestsellers,
        News,
        Categories,
        Player,
        System,
        Settings,
        MyShelf,
        Drawer,
        Session,
        Promotion,
        SKU_mobile_A,
        SKU_mobile_B,
        User,
        Notifications
    }

    /**
     * Names become event action strings through toString(); player, menu, settings, product and
     * other actions come from TrackerConsts instead.
     */
    private enum EventAction {
        SwipeView,
        Sample,
        MyShelf,
        Shop,
        SearchIcon,
        LoadMore,
        Select,
        Back,
        ProductClicked,
        AlreadyHaveAccount,
        ForgotPassword,
        NotificationReceived,
        NotificationOpenedFromInbox,
        NotificationOpenedFromNotificationCenter
    }

    /**
     * Only AppStarted is sent, from appStarted.
     */
    private enum SessionAction {
        AppStarted,
        AppStopped
    }

    /**
     * Other contants
     */

    private static final String _WS_METHOD = "WS_METHOD";
    /**
     * _WS_METHOD is the timing category; these two are the timing label, chosen from
     * trackWSMethodTime's isWifi flag.
     */
    private static final String _WIFI_CONNECTION = "Wifi";
    private static final String _GSM_CONNECTION = "GSM";

    /** IGATracker implementation */

    @Override
    public void init(String trackingId, String containerId) {
        // Only IllegalArgumentException is swallowed. If newTracker throws, _tracker stays null
        // and all later tracking does nothing. appStarted runs last because it sends through both
        // fields.
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(AudiotekaApplication.getInstance());
        try {
            _tracker = analytics.newTracker(trackingId);
            _audiotekaTagManager = new AudiotekaTagManager(containerId);
            appStarted();
        } catch (IllegalArgumentException e) {
            //Initialization errors are ignored.
        }
    }

    /**
     * Called once, from init: sends a new-session app view, then a Session/AppStarted event with
     * no label and value 0.
     */
    private void appStarted() {
        startNewSession();
        sendEvent(EventCategory.Session.toString(), SessionAction.AppStarted.toString());
    }

    @Override
    public boolean isTrackerInitialized() {
        // Initialization is judged by _tracker alone, not by the tag manager field.
        return _tracker != null;
    }

    @Override
    public void startNewSession() {
        if (isTrackerInitialized()) {
            // The tracker and the tag manager each get their own freshly built new-session
            // app-view map.
            _tracker.send(new HitBuilders.AppViewBuilder().setNewSession().build());
            _audiotekaTagManager.pushEvent("newSesion", new HitBuilders.AppViewBuilder().setNewSession().build());
            Lh.logGA("Set session parameter to 'start'");
        } else {
            Lh.logGA("Session parameter not set to start - tracker not initialized");
        }
    }

    /**
     * Sends nothing, so GASessionManager's drop to zero produces no hit.
     */
    @Override
    public void stopSession() {

    }

    @Override
    public void trackSwipeView(Class<?> activityClass, int pagePosition, String pageName) {
        // The category follows the exact activity class. For the product tabs it also follows the
        // page position: 1 News, 2 Bestsellers, 3 Categories, 4 Search. Other positions and other
        // classes send nothing. Example: ProductsListsTabsActivity, position 2, page "Top" sends
        // Bestsellers/SwipeView/"Top".
        if (activityClass.equals(MainScreenActivity.class)) {
            sendEvent(EventCategory.HomeScreen.toString(), EventAction.SwipeView.toString(), pageName);
        } else if (activityClass.equals(ProductsListsTabsActivity.class)) {
            if (pagePosition == 4) {
                sendEvent(EventCategory.Search.toString(), EventAction.SwipeView.toString(), pageName);
            } else if (pagePosition == 3) {
                sendEvent(EventCategory.Categories.toString(), EventAction.SwipeView.toString(), pageName);
            } else if (pagePosition == 2) {
                sendEvent(EventCategory.Bestsellers.toString(), EventAction.SwipeView.toString(), pageName);
            } else if (pagePosition == 1) {
                sendEvent(EventCategory.News.toString(), EventAction.SwipeView.toString(), pageName);
            }
        } else if (activityClass.equals(SettingsActivity.class)) {
            sendEvent(EventCategory.Settings.toString(), EventAction.SwipeView.toString(), pageName);
        }
    }

    @Override
    public void trackSearchButtonClicked(boolean isMyShelf, String pageName) {
        // The action records whether the search came from the shelf (MyShelf) or from the shop
        // (Shop).
        if (isMyShelf) {
            sendEvent(EventCategory.Search.toString(), EventAction.MyShelf.toString(), pageName);
        } else {
            sendEvent(EventCategory.Search.toString(), EventAction.Shop.toString(), pageName);
        }
    }

    @Override
    public void trackSearchMenuButtonClicked(String pageName) {
        sendEvent(EventCategory.Search.toString(), EventAction.SearchIcon.toString(), pageName);
    }

    @Override
    public void trackMenuButtonClicked(Class<?> activityClass, TrackerConsts.MenuEventAction categoryName, String categoryMenuItem) {
        // Compared with equals on the exact class, so subclasses of these screens and any other
        // class send nothing.
        if (activityClass.equals(ProductDetailsTabletActivity.class)) {
            sendEvent(EventCategory.Product.toString(), categoryName.toString(), categoryMenuItem);
        } else if (activityClass.equals(PlayerFragment.class)) {
            sendEvent(EventCategory.Player.toString(), categoryName.toString(), categoryMenuItem);
        } else if (activityClass.equals(ShelfActivity.class)) {
            sendEvent(EventCategory.MyShelf.toString(), categoryName.toString(), categoryMenuItem);
        }
    }

    @Override
    public void trackPlayerButtonClicked(TrackerConsts.PlayerEventAction categoryName) {
        sendEvent(EventCategory.Player.toString(), categoryName.toString());
    }

    @Override
    public void playingCompleted(String categoryMenuItem) {
        // Sends an explicit value of 0, the same value the three-argument overload fills in.
        sendEvent(EventCategory.Player.toString(), TrackerConsts.PlayerEventAction.PlayingCompleted.toString(), categoryMenuItem, 0);
    }

    @Override
    public void trackPlayFromVB(String categoryMenuItem) {
        sendEvent(EventCategory.Player.toString(), TrackerConsts.PlayerEventAction.PlayFromVirtualBookmark.toString(), categoryMenuItem, 0);
    }

    @Override
    public void trackLoadMoreOnProductList(int pagePosition, String categoryMenuItem, int value) {
        // Only positions 4 (Search) and 3 (Categories) are tracked, with the loaded-item count as
        // the event value; positions 1 and 2 send nothing here, unlike in trackSwipeView.
        if (pagePosition == 4) {
            sendEvent(EventCategory.Search.toString(), EventAction.LoadMore.toString(), categoryMenuItem, value);
        } else if (pagePosition == 3) {
            sendEvent(EventCategory.Categories.toString(), EventAction.LoadMore.toString(), categoryMenuItem, value);
        }
    }

    @Override
    public void trackOpenProductDetails(int pagePosition, String categoryMenuItem) {
        // Position 5 is counted as Search here, a case trackSwipeView does not map.
        if (pagePosition == 4 || pagePosition == 5) {
            sendEvent(EventCategory.Search.toString(), EventAction.ProductClicked.toString(), categoryMenuItem);
        } else if (pagePosition == 3) {
            sendEvent(EventCategory.Categories.toString(), EventAction.ProductClicked.toString(), categoryMenuItem);
        } else if (pagePosition == 2) {
            sendEvent(EventCategory.Bestsellers.toString(), EventAction.ProductClicked.toString(), categoryMenuItem);
        } else if (pagePosition == 1) {
            sendEvent(EventCategory.News.toString(), EventAction.ProductClicked.toString(), categoryMenuItem);
        }
    }

    @Override
    public void trackSettingsDeleteFiles(TrackerConsts.SettingsEventAction categoryName, String categoryMenuItem) {
        sendEvent(EventCategory.Settings.toString(), categoryName.toString(), categoryMenuItem);
    }

    @Override
    public void trackCategoryClicked(String categoryMenuItem) {
        sendEvent(EventCategory.Categories.toString(), EventAction.Select.toString(), categoryMenuItem);
    }

    @Override
    public void trackProductDetailsButtonClicked(TrackerConsts.ProductEventAction categoryName, String categoryMenuItem) {
        sendEvent(EventCategory.Product.toString(), categoryName.toString(), categoryMenuItem);
    }

    @Override
    public void trackBuyClicked(String categoryMenuItem, String productType) {
        // The category comes from the user's current SKU version, and the action is built from the
        // product type. Example: productType "Book" gives the action "Pay_Book".
        sendEvent(getCategory(ABTestSKUHelper.getSKUVersionForUser()), "Pay_" + productType, categoryMenuItem);
    }

    @Override
    public void trackSamplePlayClicked(String categoryMenuItem) {
        sendEvent(EventCategory.Product.toString(), EventAction.Sample.toString(), categoryMenuItem);
    }

    @Override
    public void trackSystem(TrackerConsts.SystemEventAction categoryName, String categoryMenuItem) {
        sendEvent(EventCategory.System.toString(), categoryName.toString(), categoryMenuItem);
    }

    @Override
    public void trackDrawer(TrackerConsts.DrawerEventAction categoryName, String categoryMenuItem) {
        sendEvent(EventCategory.Drawer.toString(), categoryName.toString(), categoryMenuItem);
    }

    @Override
    public void trackDrawer(TrackerConsts.DrawerEventAction categoryName) {
        // Delegates with a null label and the default value 0.
        trackDrawer(categoryName, null);
    }

    @Override
    public void trackActivityStarted(Activity activity) {
        // Returns before touching either field when the tracker is not ready.
        if (!isTrackerInitialized()) {
            return;
        }
        // The screen name is the activity's simple class name. It is set on the tracker before the
        // view hit is sent, and the tag manager gets the same name as its event name.
        _tracker.setScreenName(getActivityName(activity));
        _tracker.send(new HitBuilders.AppViewBuilder().build());
        _audiotekaTagManager.pushEvent(getActivityName(activity), new HitBuilders.AppViewBuilder().build());
    }

    @Override
    public void trackECommerce(String sku, String name, double price, String transactionId, String affiliation, String currencyCode) {
        // The transaction hit goes first, then the item hit, both keyed by transactionId. The
        // transaction uses price as revenue with tax and shipping of 0.0; the item uses it as the
        // unit price with quantity 1.
        sendTransaction(transactionId, affiliation, price, currencyCode);
        sendItem(transactionId, name, sku, price, currencyCode);
        Lh.logGA("Track eCommerce: " + sku + ", " + name + ", " + price + ", " + transactionId + ", " + affiliation);
    }

    @Override
    public void trackWSMethodTime(String wsFunctionName, boolean isWifi, long timeMills) {
        String connectionText = isWifi ? _WIFI_CONNECTION : _GSM_CONNECTION;

        // The timing variable is the web service function name, and the connection type becomes
        // the label.
        sendTiming(_WS_METHOD, timeMills, wsFunctionName, connectionText);

        Lh.logGA("Tracking WS method time: " + wsFunctionName + " with time: " + timeMills + ". Connection: " + connectionText);
    }

    @Override
    public void trackPromotion(TrackerConsts.PromotionAction action, String promoCode) {
        // String.valueOf turns a null promo code into the text "null" instead of passing null as
        // the label.
        sendEvent(EventCategory.Promotion.toString(), action.toString(), String.valueOf(promoCode));
    }

    @Override
    public void trackSKUEntry(ABTestSKUHelper.SKUVersion skuVersion, String action, String label) {
        sendEvent(getCategory(skuVersion), action, label);
    }

    private String getCategory(ABTestSKUHelper.SKUVersion skuVersion) {
        // Any version other than B, including null, maps to the A category.
        return skuVersion == ABTestSKUHelper.SKUVersion.B ? EventCategory.SKU_mobile_B.toString() : EventCategory.SKU_mobile_A.toString();
    }

    @Override
    public void trackSKUTime(ABTestSKUHelper.SKUVersion skuVersion, int timeInSeconds) {
        // The label is fixed, and the elapsed seconds are sent as the event value.
        sendEvent(getCategory(skuVersion), TrackerConsts.SKUAction.Track_time.toString(), "Mark15", timeInSeconds);
    }

    @Override
    public void trackSKUScroll(ABTestSKUHelper.SKUVersion skuVersion, String scrollLabel, int scrollPercentage) {
        sendEvent(getCategory(skuVersion), TrackerConsts.SKUAction.Scroll.toString(), scrollLabel, scrollPercentage);
    }

    @Override
    public void trackSKUTap(ABTestSKUHelper.SKUVersion skuVersion, String tapLabel, int sectionNumber) {
        sendEvent(getCategory(skuVersion), TrackerConsts.SKUAction.Tap.toString(), tapLabel, sectionNumber);
    }

    @Override
    public void trackPaymentBack(ABTestSKUHelper.SKUVersion skuVersion) {
        // Recorded as a Tap with label "Back" and value 0, not as an action of its own.
        sendEvent(getCategory(skuVersion), TrackerConsts.SKUAction.Tap.toString(), "Back", 0);
    }

    @Override
    public void trackSubscriptionBannerShown(TrackerConsts.SubscriptionBannerType type, String screen) {
        // The banner type's string becomes the event category, so each banner type reports under
        // its own category.
        sendEvent(type.toString(), TrackerConsts.SubscriptionAction.View.toString(), screen);
    }

    @Override
    public void trackSubscriptionBannerClick(TrackerConsts.SubscriptionBannerType type, String screen) {
        sendEvent(type.toString(), TrackerConsts.SubscriptionAction.Click.toString(), screen);
    }

    @Override
    public void trackSubscriptionActivate(TrackerConsts.SubscriptionBannerType type) {
        // Uses the two-argument overload: null label, value 0.
        sendEvent(type.toString(), TrackerConsts.SubscriptionAction.Activation.toString());
    }

    @Override
    public void trackAlreadyHaveAccountClicked() {
        sendEvent(EventCategory.User.toString(), EventAction.AlreadyHaveAccount.toString());
    }

    @Override
    public void trackForgotPasswordClicked() {
        sendEvent(EventCategory.User.toString(), EventAction.ForgotPassword.toString());
    }

    @Override
    public void trackNotificationReceived(String action) {
        sendEvent(EventCategory.Notifications.toString(), EventAction.NotificationReceived.toString(), action);
    }

    @Override
    public void trackNotificationOpenedFromInbox(String action) {
        sendEvent(EventCategory.Notifications.toString(), EventAction.NotificationOpenedFromInbox.toString(), action);
    }

    @Override
    public void trackNotificationOpenedFromNotificationCenter(String action) {
        sendEvent(EventCategory.Notifications.toString(), EventAction.NotificationOpenedFromNotificationCenter.toString(), action);
    }

    /**
     * Logs the hit even when the tracker is not initialized; the check happens later, in send. The
     * shorter overloads below fill in a null label and a value of 0.
     */
    private void sendEvent(String category, String action, String label, long value) {
        Lh.logGA(category + " " + action + " " + label + " " + value);
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
        builder.setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setValue(value);

        send(builder);
    }

    private void sendEvent(String category, String action, String label) {
        sendEvent(category, action, label, 0L);
    }

    private void sendEvent(String category, String action) {
        sendEvent(category, action, null, 0L);
    }

    /**
     * Timing hits go only to the analytics tracker, never to the tag manager.
     */
    private void sendTiming(String category, long intervalMillis, String name, String label) {
        if (isTrackerInitialized()) {
            _tracker.send(new HitBuilders.TimingBuilder()
                    .setCategory(category)
                    .setValue(intervalMillis)
                    .setVariable(name)
                    .setLabel(label)
                    .build());
        }
    }

    private void sendTransaction(String id, String affiliation, Double revenue, Double tax, Double shipping, String currencyCode) {
        if (isTrackerInitialized()) {
            // The hit map is built once, then the same map is sent to the tracker and pushed to
            // the tag manager under the event name "Transaction".
            Map<String, String> map = new HitBuilders.TransactionBuilder()
                    .setTransactionId(id)
                    .setAffiliation(affiliation)
                    .setRevenue(revenue)
                    .setTax(tax)
                    .setShipping(shipping)
                    .setCurrencyCode(currencyCode)
                    .build();

            _tracker.send(map);
            sendGTMEvent(map, "Transaction");
        }
    }

    private void sendTransaction(String id, String affiliation, Double revenue, String currencyCode) {
        sendTransaction(id, affiliation, revenue, 0.0, 0.0, currencyCode);
    }

    private void sendItem(String transactionId, String name, String sku, Double price, String currencyCode) {
        if (isTrackerInitialized()) {
            // Every item is given the category "Audiobook" and a quantity of 1.
            Map<String, String> map = new HitBuilders.ItemBuilder()
                    .setTransactionId(transactionId)
                    .setName(name)
                    .setSku(sku)
                    .setCategory("Audiobook")
                    .setPrice(price)
                    .setQuantity(1)
                    .setCurrencyCode(currencyCode)
                    .build();

            _tracker.send(map);
            sendGTMEvent(map, "Item");
        }
    }

    private void send(HitBuilders.EventBuilder builder) {
        if (isTrackerInitialized()) {
            // Calls build() twice, so the tracker and the tag manager each get the result of their
            // own build call on the same builder state.
            _tracker.send(builder.build());
            sendGTMEvent(builder.build());
        }
    }

    /**
     * Called only from send, whose builders always set an action.
     */
    private void sendGTMEvent(Map<String, String> map) {
        // The tag manager event name is whatever the built map holds under the event action key "&ea".
        sendGTMEvent(map, map.get("&ea"));
    }

    /**
     * The tag manager field is used without a null check; every caller reaches here only after
     * isTrackerInitialized returned true.
     */
    private void sendGTMEvent(Map<String, String> map, String event) {
        _audiotekaTagManager.pushEvent(event, map);
    }

    private String getActivityName(Activity activity) {
        // Screens are reported by simple class name, for example MainScreenActivity.
        return activity.getClass().getSimpleName();
    }

}
