/*
 * Declares an app-level tracking contract covering login and registration, purchases and
 * e-commerce, listening progress, player and menu actions, SKU A/B variants, subscriptions,
 * promotions, deep links and notifications. Many methods share names and arguments with
 * IGATracker. Others take domain objects such as ProductTypeForShelf and PurchasesHistoryElement,
 * or book titles, instead of raw analytics fields.
 */
package pl.k2.droidoaudioteka.bll.trackers;

import android.app.Activity;

import pl.k2.droidoaudioteka.common.helpers.ABTestSKUHelper;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.models.PurchasesHistoryElement;

public interface IAudiotekaTracker {

	/**
	 * Takes an Activity, whereas IGATracker.init takes a tracking id and a container id.
	 */
	public void init(Activity activity);
	public void trackLogin();
	public void trackRegister();
	public void trackBuyFloatingButtonClicked(String productType);
	public void trackListeningProgress(ProductTypeForShelf productType, double progressPercentage);
	/**
	 * Takes a shelf product type and a shop purchase record, while IGATracker.trackECommerce
	 * expects separate sku, name, price, transaction id, affiliation and currency values.
	 */
	public void trackECommerce(ProductTypeForShelf switchedType, PurchasesHistoryElement productFromShop);
	public void trackPurchaseClicked(String productType, String downloadedKB, String name);
	public void trackAcceptTC();
	public void trackPaymentBack();
	public void trackPaymentWallDisplayed(String skuType);
	public void trackLevel(int position);
	public void trackFreeChapterOrdered(ProductTypeForShelf switchedType);
	public void trackPlayingCompleted(String bookTitle);
	public void trackSamplePlayClicked(String bookTitle);
	public void trackProductDetailsButtonClicked(TrackerConsts.ProductEventAction categoryName, String categoryMenuItem);
	public void trackCategoryClicked(String categoryName);
	public void trackSettingsDeleteFiles(TrackerConsts.SettingsEventAction categoryName, String categoryMenuItem);
	public void trackOpenProductDetails(int itemListType, String bookTitle);
	public void trackMenuButtonClicked(Class<?> openedActivity, TrackerConsts.MenuEventAction categoryName, String categoryMenuItem);
	/**
	 * Has no product-type argument, unlike IGATracker.trackBuyClicked, which builds its action
	 * from one.
	 */
	public void trackBuyClicked(String categoryMenuItem);
	public void trackPlayerButtonClicked(TrackerConsts.PlayerEventAction categoryName);
	public void trackPlayFromVB(String categoryMenuItem);
	public void trackLoadMoreOnProductList(int itemListType, String fragmentName, int loadedItemsCount);
	public void trackSwipeView(Class<?> openedActivity, int itemListType, String fragmentName);
	public void trackSearchButtonClicked(boolean isMyShelf, String activityName);
	public void trackSearchMenuButtonClicked(String activityName);
	public void trackSystem(TrackerConsts.SystemEventAction categoryName, String categoryMenuItem);
	public void trackActivityStarted(Activity activity);
	public void trackWSMethodTime(String wsFunctionName, boolean isWifi, long timeMills);
	public void trackAppStart();
	public void trackDrawer(TrackerConsts.DrawerEventAction categoryName, String categoryMenuItem);
	public void trackDrawer(TrackerConsts.DrawerEventAction categoryName);
	/**
	 * Each SKU method takes the A/B variant as its first argument; GATracker uses that same
	 * argument to choose between the two SKU event categories.
	 */
	void trackSKUEntryFromShop(ABTestSKUHelper.SKUVersion skuVersion, String name);
	void trackSKUEntryFromShelf(ABTestSKUHelper.SKUVersion skuVersion, String name);
	void trackSKUTime(ABTestSKUHelper.SKUVersion skuVersion, int timeInSeconds);
	void trackSKUDescription(ABTestSKUHelper.SKUVersion skuVersion, int lineNumer);
	void trackSKUScrollTop(ABTestSKUHelper.SKUVersion skuVersion, int pagePosition);
	void trackSKUScrollEnd(ABTestSKUHelper.SKUVersion skuVersion, int pagePosition);
	void trackSKUScrollHide(ABTestSKUHelper.SKUVersion skuVersion, int pagePosition);
	void trackSKUBuyOptions(ABTestSKUHelper.SKUVersion skuVersion, int position);
	void trackSKUOrderFreeChapter(ABTestSKUHelper.SKUVersion skuVersion, int position, String bookGuid);
	void trackSKUBuy(ABTestSKUHelper.SKUVersion skuVersion, int position);
	void trackEnterDeepLink(String withInOrderID);
    /**
     * The subscription purchase method carries a product id and a screen name; the banner methods
     * take a TrackerConsts.SubscriptionBannerType.
     */
    void trackSubscriptionPurchase(String productId, String screenName);
    void trackSubscriptionBannerShown(TrackerConsts.SubscriptionBannerType type, String screen);
	void trackSubscriptionBannerClick(TrackerConsts.SubscriptionBannerType type, String screen);
    void trackSubscriptionActivate(TrackerConsts.SubscriptionBannerType type);
    void trackAlreadyHaveAccountClicked();
    void trackForgotPasswordClicked();

    /**
     * Three promotion methods, each taking only a promo code, where IGATracker has a single
     * trackPromotion with a PromotionAction.
     */
    void trackPromotionNotification(String promocode);
    void trackPromotionRejection(String promocode);
    void trackPromotionUsage(String promocode);

    void trackNotificationReceived(String action);
    void trackNotificationOpenedFromInbox(String action);
    void trackNotificationOpenedFromNotificationCenter(String action);
    /**
     * The only notification method with a second, notification-type argument.
     */
    void trackNotificationOpen(String action, String notificationType);
}
