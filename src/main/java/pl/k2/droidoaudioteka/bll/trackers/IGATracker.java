/*
 * Declares the analytics operations GATracker implements: setup with a tracking id and a tag
 * manager container id, an initialization check, session start and stop, and tracking calls for
 * events, timings, screen views and e-commerce, keyed to screens, list positions and SKU A/B
 * variants.
 */
package pl.k2.droidoaudioteka.bll.trackers;

import android.app.Activity;

import pl.k2.droidoaudioteka.common.helpers.ABTestSKUHelper;

public interface IGATracker {
    /**
     * GATracker leaves the tracker uninitialized if setup throws IllegalArgumentException, so
     * callers can check isTrackerInitialized afterwards.
     */
    void init(String trackingId, String containerId);

    boolean isTrackerInitialized();

    /**
     * GASessionManager calls this when its activity count rises from zero, and calls stopSession
     * when the count returns to zero.
     */
    void startNewSession();

    void stopSession();

    void trackSwipeView(Class<?> openedActivity, int itemListType, String fragmentName);

    void trackSearchButtonClicked(boolean isMyShelf, String activityName);

    void trackSearchMenuButtonClicked(String activityName);

    void trackMenuButtonClicked(Class<?> openedActivity, TrackerConsts.MenuEventAction categoryName, String categoryMenuItem);

    void trackPlayerButtonClicked(TrackerConsts.PlayerEventAction categoryName);

    void playingCompleted(String categoryMenuItem);

    void trackPlayFromVB(String categoryMenuItem);

    /**
     * In GATracker only item list types 3 and 4 are reported, with loadedItemsCount as the event
     * value.
     */
    void trackLoadMoreOnProductList(int itemListType, String fragmentName, int loadedItemsCount);

    void trackOpenProductDetails(int itemListType, String bookTitle);

    void trackProductDetailsButtonClicked(TrackerConsts.ProductEventAction categoryName, String categoryMenuItem);

    void trackCategoryClicked(String categoryName);

    void trackSettingsDeleteFiles(TrackerConsts.SettingsEventAction categoryName, String categoryMenuItem);

    void trackSamplePlayClicked(String bookTitle);

    void trackSystem(TrackerConsts.SystemEventAction categoryName, String categoryMenuItem);

    void trackWSMethodTime(String wsFunctionName, boolean isWifi, long timeMills);

    void trackDrawer(TrackerConsts.DrawerEventAction categoryName, String categoryMenuItem);

    void trackDrawer(TrackerConsts.DrawerEventAction categoryName);

    void trackActivityStarted(Activity activity);

    void trackBuyClicked(String categoryMenuItem, String productType);

    /**
     * GATracker sends a transaction, then a single item with quantity 1 under the same transaction
     * id.
     */
    void trackECommerce(String sku, String name, double price, String transactionId, String affiliation, String currencyCode);

    void trackPromotion(TrackerConsts.PromotionAction action, String promoCode);

    void trackSKUEntry(ABTestSKUHelper.SKUVersion skuVersion, String action, String label);

    void trackSKUTime(ABTestSKUHelper.SKUVersion skuVersion, int timeInSeconds);

    void trackSKUScroll(ABTestSKUHelper.SKUVersion skuVersion, String scrollLabel, int scrollPercentage);

    void trackSKUTap(ABTestSKUHelper.SKUVersion skuVersion, String tapLabel, int sectionNumber);

    /**
     * GATracker records this as a Tap with label "Back" in the variant's category.
     */
    void trackPaymentBack(ABTestSKUHelper.SKUVersion skuVersion);

    void trackSubscriptionBannerShown(TrackerConsts.SubscriptionBannerType type, String screen);

    void trackSubscriptionBannerClick(TrackerConsts.SubscriptionBannerType type, String screen);

    void trackSubscriptionActivate(TrackerConsts.SubscriptionBannerType type);

    void trackAlreadyHaveAccountClicked();

    void trackForgotPasswordClicked();

    void trackNotificationReceived(String action);

    void trackNotificationOpenedFromInbox(String action);

    void trackNotificationOpenedFromNotificationCenter(String action);
}
