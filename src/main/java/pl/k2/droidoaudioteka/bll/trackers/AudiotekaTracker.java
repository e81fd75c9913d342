/*
 * Fans app tracking calls out to three back ends: most methods delegate to the Google Analytics
 * tracker from BLLFactory, some go to the static AppsFlyerTracker, and a Play subscription
 * purchase is also logged to Facebook App Events. init must run before Facebook logging works,
 * since the Facebook logger is created there; it also sets the AppsFlyer currency, which needs
 * AppsFlyerTracker.init to have run.
 */
package pl.k2.droidoaudioteka.bll.trackers;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.common.helpers.ABTestSKUHelper;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.models.PurchasesHistoryElement;
import pl.k2.droidoaudioteka.utils.BugsenseHelper;

public class AudiotekaTracker implements IAudiotekaTracker {

    /**
     * Taken from BLLFactory in the constructor and used by most methods without a null check.
     */
    private IGATracker _gaTracker;
    /**
     * Null from construction until init; trackFBPlaySubscriptionPurchased checks it before use.
     */
    private AppEventsLogger _fbLogger;

    /**
     * Fetches the GA tracker eagerly but leaves Facebook logging off until init supplies an
     * activity.
     */
    public AudiotekaTracker() {
        _gaTracker = BLLFactory.getInstance().getGATracker();
        _fbLogger = null;
    }

    @Override
    public void init(Activity activity) {
        // The tracking id comes from the application's resources and the container id from the
        // activity's; both go to the GA tracker together.
        String gaTrackingId = AudiotekaApplication.getInstance().getString(R.string.ga_tracking_id);
        final String gtmId = activity.getResources().getString(R.string.google_gtm_id);
        _gaTracker.init(gaTrackingId, gtmId);

        FacebookSdk.setApplicationId(activity.getString(R.string.facebook_application_id));
        AppEventsLogger.activateApp(AudiotekaApplication.getInstance());
        // The logger is bound to the activity passed to init and reused for all later Facebook
        // events from this tracker.
        _fbLogger = AppEventsLogger.newLogger(activity);

        // Uses AppsFlyerTracker's static state, so AppsFlyerTracker.init must already have run or
        // this throws NullPointerException.
        AppsFlyerTracker.setCurrencyCode();
    }

    @Override
    public void trackECommerce(ProductTypeForShelf product, PurchasesHistoryElement purchasesHistoryElement) {

        // The same product id, price and channel go to both GA and AppsFlyer; GA also receives the
        // title, order tracking number and currency.
        _gaTracker.trackECommerce(product.getProductId(), product.getTitle(), purchasesHistoryElement.getPrice(), product.getOrderTrackingNumber(), purchasesHistoryElement.getChannel(), purchasesHistoryElement.getCurrency());
        AppsFlyerTracker.trackPurchase(product.getProductId(), purchasesHistoryElement.getPrice(), purchasesHistoryElement.getChannel());

    }

    @Override
    public void trackSubscriptionPurchase(String name, String price) {

    }

    @Override
    public void trackLevel(int level) {

    }

    @Override
    public void trackEnterDeepLink(String link) {

    }

    @Override
    public void trackAcceptTC() {

    }

    @Override
    public void trackListeningProgress(ProductTypeForShelf product, double percent) {

    }

    /**
     * Sample plays go only to GA.
     */
    @Override
    public void trackSamplePlayClicked(String productId) {

        _gaTracker.trackSamplePlayClicked(productId);

    }

    @Override
    public void trackLogin() {

        // Login, register and app start go only to AppsFlyer, which adds the user id and country
        // itself.
        AppsFlyerTracker.trackLogin();

    }

    @Override
    public void trackRegister() {

        AppsFlyerTracker.trackRegister();

    }

    @Override
    public void trackAppStart() {

        AppsFlyerTracker.trackAppStart();

    }

    @Override
    public void trackOpenProductDetails(int position, String productId) {

        _gaTracker.trackOpenProductDetails(position, productId);

    }

    @Override
    public void trackFreeChapterOrdered(ProductTypeForShelf product) {

        // Free chapter orders go only to AppsFlyer, sent with just the product id.
        AppsFlyerTracker.trackFreeChapterOrdered(product.getProductId());

    }

    @Override
    public void trackPurchaseClicked(String productId, String title, String price) {

        _gaTracker.trackBuyClicked(productId, price);

    }

    @Override
    public void trackPlayingCompleted(String title) {

        _gaTracker.playingCompleted(title);

    }

    @Override
    public void trackActivityStarted(Activity activity) {

        // Only this method checks whether the GA tracker is initialized, so activity starts before
        // init are dropped rather than forwarded.
        if (_gaTracker.isTrackerInitialized()) {
            _gaTracker.trackActivityStarted(activity);
        }

    }

    @Override
    public void trackSwipeView(Class<?> activityClass, int direction, String label) {

        _gaTracker.trackSwipeView(activityClass, direction, label);

    }

    @Override
    public void trackSearchButtonClicked(boolean itemEntered, String keyword) {

        _gaTracker.trackSearchButtonClicked(itemEntered, keyword);

    }

    @Override
    public void trackSearchMenuButtonClicked(String keyword) {

        _gaTracker.trackSearchMenuButtonClicked(keyword);

    }

    @Override
    public void trackMenuButtonClicked(Class<?> activityClass, TrackerConsts.MenuEventAction action, String label) {

        // Menu, settings, product details, system and drawer events are forwarded unchanged with
        // their TrackerConsts action; this class adds no logic to them.
        _gaTracker.trackMenuButtonClicked(activityClass, action, label);

    }

    @Override
    public void trackPlayerButtonClicked(TrackerConsts.PlayerEventAction action) {

        _gaTracker.trackPlayerButtonClicked(action);

    }

    @Override
    public void trackPlayFromVB(String name) {

        _gaTracker.trackPlayFromVB(name);

    }

    @Override
    public void trackLoadMoreOnProductList(int page, String category, int sortingType) {

        _gaTracker.trackLoadMoreOnProductList(page, category, sortingType);

    }

    @Override
    public void trackSettingsDeleteFiles(TrackerConsts.SettingsEventAction action, String label) {

        _gaTracker.trackSettingsDeleteFiles(action, label);

    }

    @Override
    public void trackCategoryClicked(String label) {

        _gaTracker.trackCategoryClicked(label);

    }

    @Override
    public void trackProductDetailsButtonClicked(TrackerConsts.ProductEventAction action, String label) {

        _gaTracker.trackProductDetailsButtonClicked(action, label);

    }

    @Override
    public void trackSystem(TrackerConsts.SystemEventAction action, String label) {

        _gaTracker.trackSystem(action, label);

    }

    @Override
    public void trackDrawer(TrackerConsts.DrawerEventAction action, String label) {

        _gaTracker.trackDrawer(action, label);

    }

    @Override
    public void trackDrawer(TrackerConsts.DrawerEventAction action) {

        _gaTracker.trackDrawer(action);

    }

    @Override
    public void trackWSMethodTime(String method, boolean success, long time) {

        // Forwards the web-service method name, success flag and duration to GA unchanged.
        _gaTracker.trackWSMethodTime(method, success, time);

    }

    @Override
    public void trackPromotionNotification(String id) {

        // The three promotion methods share one GA call and differ only in the PromotionAction:
        // Notification, Usage or Rejection.
        _gaTracker.trackPromotion(TrackerConsts.PromotionAction.Notification, id);

    }

    @Override
    public void trackPromotionUsage(String id) {

        _gaTracker.trackPromotion(TrackerConsts.PromotionAction.Usage, id);

    }

    @Override
    public void trackPromotionRejection(String id) {

        _gaTracker.trackPromotion(TrackerConsts.PromotionAction.Rejection, id);

    }

    @Override
    public void trackSKUEntryFromShelf(ABTestSKUHelper.SKUVersion version, String productId) {

        // Shelf and shop entries share one GA call, passing the SKUAction name as text: View_shelf
        // here, View_shop below.
        _gaTracker.trackSKUEntry(version, TrackerConsts.SKUAction.View_shelf.toString(), productId);

    }

    @Override
    public void trackSKUEntryFromShop(ABTestSKUHelper.SKUVersion version, String productId) {

        _gaTracker.trackSKUEntry(version, TrackerConsts.SKUAction.View_shop.toString(), productId);

    }

    @Override
    public void trackSKUTime(ABTestSKUHelper.SKUVersion version, int timeSpent) {

        _gaTracker.trackSKUTime(version, timeSpent);

    }

    @Override
    public void trackSKUScrollEnd(ABTestSKUHelper.SKUVersion version, int screenHeight) {

        // The three scroll methods pass End, Hide or Top as the label string together with the
        // screen height.
        _gaTracker.trackSKUScroll(version, TrackerConsts.SKUScrollLabel.End.toString(), screenHeight);

    }

    @Override
    public void trackSKUScrollHide(ABTestSKUHelper.SKUVersion version, int screenHeight) {

        _gaTracker.trackSKUScroll(version, TrackerConsts.SKUScrollLabel.Hide.toString(), screenHeight);

    }

    @Override
    public void trackSKUScrollTop(ABTestSKUHelper.SKUVersion version, int screenHeight) {

        _gaTracker.trackSKUScroll(version, TrackerConsts.SKUScrollLabel.Top.toString(), screenHeight);

    }

    @Override
    public void trackSKUBuy(ABTestSKUHelper.SKUVersion version, int time) {

        // The four tap methods map to the SKUTapButton names Buy, FreeChapter, BuyOptions and
        // Description, each sent with the elapsed time.
        _gaTracker.trackSKUTap(version, TrackerConsts.SKUTapButton.Buy.toString(), time);

    }

    @Override
    public void trackSKUOrderFreeChapter(ABTestSKUHelper.SKUVersion version, int time, String productId) {

        _gaTracker.trackSKUTap(version, TrackerConsts.SKUTapButton.FreeChapter.toString(), time);

    }

    @Override
    public void trackSKUBuyOptions(ABTestSKUHelper.SKUVersion version, int time) {

        _gaTracker.trackSKUTap(version, TrackerConsts.SKUTapButton.BuyOptions.toString(), time);

    }

    @Override
    public void trackSKUDescription(ABTestSKUHelper.SKUVersion version, int time) {

        _gaTracker.trackSKUTap(version, TrackerConsts.SKUTapButton.Description.toString(), time);

    }

    @Override
    public void trackPaymentBack() {

        // Unlike the other SKU methods, the version is not passed in but looked up for the current
        // user.
        _gaTracker.trackPaymentBack(ABTestSKUHelper.getSKUVersionForUser());

    }

    @Override
    public void trackPaymentWallDisplayed(String productId) {

        // Goes only to AppsFlyer, not GA.
        AppsFlyerTracker.trackPaymentWallDisplayed(productId);

    }

    @Override
    public void trackSubscriptionBannerShown(TrackerConsts.SubscriptionBannerType type, String label) {

        _gaTracker.trackSubscriptionBannerShown(type, label);

    }

    @Override
    public void trackSubscriptionBannerClick(TrackerConsts.SubscriptionBannerType type, String label) {

        _gaTracker.trackSubscriptionBannerClick(type, label);

    }

    @Override
    public void trackSubscriptionActivate(TrackerConsts.SubscriptionBannerType type) {

        _gaTracker.trackSubscriptionActivate(type);

        // Only the SubscriptionPlay type adds a Facebook purchase event; every type is reported to
        // GA first.
        if (type == TrackerConsts.SubscriptionBannerType.SubscriptionPlay) {
            trackFBPlaySubscriptionPurchased();
        }

    }

    /**
     * Logs a purchase of one Play subscription at 19.90 PLN; if init has not created the logger,
     * it reports an error through BugsenseHelper instead of logging.
     */
    private void trackFBPlaySubscriptionPurchased() {

        if (_fbLogger != null) {

            Bundle fbEventParams = new Bundle();
            fbEventParams.putString(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, "1");
            fbEventParams.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "subscription");
            fbEventParams.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, "Play");
            // Every parameter here is a literal, so each call logs an identical event.
            fbEventParams.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "PLN");

            _fbLogger.logEvent(AppEventsConstants.EVENT_NAME_PURCHASED, 19.90, fbEventParams);

        } else {

            BugsenseHelper.throwExceptionMessage("Null fb logger!");

        }

    }

    @Override
    public void trackAlreadyHaveAccountClicked() {

        _gaTracker.trackAlreadyHaveAccountClicked();

    }

    @Override
    public void trackForgotPasswordClicked() {

        _gaTracker.trackForgotPasswordClicked();

    }

    @Override
    public void trackBuyClicked(String productId) {

        // Shares GA trackBuyClicked with trackPurchaseClicked and the floating-button variant; the
        // second argument tells them apart: the price there, the literal Unknown here,
        // FloatingButtonClicked below.
        _gaTracker.trackBuyClicked(productId, "Unknown");

    }

    @Override
    public void trackBuyFloatingButtonClicked(String productId) {

        _gaTracker.trackBuyClicked(productId, "FloatingButtonClicked");

    }

    @Override
    public void trackNotificationReceived(String notificationId) {

        // Receipt goes only to GA; the opens below go to both back ends.
        _gaTracker.trackNotificationReceived(notificationId);

    }

    @Override
    public void trackNotificationOpen(String notificationId, String pushType) {


    }

    @Override
    public void trackNotificationOpenedFromInbox(String notificationId) {

        // Notification opens are reported to both GA and AppsFlyer; AppsFlyer tags the source as
        // Inbox here and NotificationCenter below.
        _gaTracker.trackNotificationOpenedFromInbox(notificationId);
        AppsFlyerTracker.trackNotificationOpenedFromInbox(notificationId);

    }

    @Override
    public void trackNotificationOpenedFromNotificationCenter(String notificationId) {

        _gaTracker.trackNotificationOpenedFromNotificationCenter(notificationId);
        AppsFlyerTracker.trackNotificationOpenedFromNotificationCenter(notificationId);

    }

}
