/*
 * Sends SKU analytics events for one product at a time to the tracker from BLLFactory, each tagged
 * with an A/B variant. A static slot holds the current manager. getInstance reuses it while the
 * product id matches and otherwise replaces it; createTrackingManager and updateInstance overwrite
 * it directly. productLoaded must run first. It stores the entry time that later events measure
 * seconds from, and the product state, where SHELF_PRODUCT_FULL silences every event.
 */
package pl.k2.droidoaudioteka.bll.trackers;

import android.os.Handler;

import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.common.Consts.ProductState;
import pl.k2.droidoaudioteka.common.helpers.ABTestSKUHelper.SKUVersion;
import pl.k2.droidoaudioteka.common.helpers.PhoneHelper;

public class SKUTrackingManager {

    private static SKUTrackingManager _instance;
    private IAudiotekaTracker audiotekaTracker = BLLFactory.getInstance().getAudiotekaTracker();
    private SKUVersion _version;
    private long entryTimeInMs = 0;
    private String productId;
    private boolean isFromShelf;
    private boolean isFromNavigation;
    private ProductState productState;
    private boolean trackTop = false;

    private SKUTrackingManager(String productId, SKUVersion version, boolean isFromShelf) {
        _version = version;
        this.productId = productId;
        this.isFromShelf = isFromShelf;
        this.isFromNavigation = true;
    }

    /**
     * A different productId replaces the stored manager with one whose variant is A on tablets and
     * B elsewhere and whose isFromShelf is false, so the new product starts with fresh once-only
     * flags.
     */
    public static SKUTrackingManager getInstance(String productId) {
        if (_instance == null || !_instance.getProductId().equals(productId)) {
            _instance = new SKUTrackingManager(productId, getNeededSkuVersion(), false);
        }
        return _instance;
    }

    private static SKUVersion getNeededSkuVersion() {
        if (PhoneHelper.isTablet())
            return SKUVersion.A;
        return SKUVersion.B;
    }

    public static SKUTrackingManager createTrackingManager(String productId, SKUVersion version,
                                                           boolean isFromShelf) {
        _instance = new SKUTrackingManager(productId, version, isFromShelf);
        return _instance;
    }

    public static void updateInstance(SKUTrackingManager manager) {
        _instance = manager;
    }

    public static void destroyTrackingManager() {
        _instance = null;
    }

    private String getProductId() {
        return productId;
    }

    /**
     * Acts only on its first call per manager: isFromNavigation starts true and is cleared at the
     * end, so later calls neither resend the entry event nor reset the entry time.
     */
    public void productLoaded(ProductState productState) {
        if (isFromNavigation) {
            this.productState = productState;
            entryTimeInMs = System.currentTimeMillis();
            if (productState != ProductState.SHELF_PRODUCT_FULL) {
                if (isFromShelf)
                    audiotekaTracker.trackSKUEntryFromShelf(_version, productId);
                else
                    audiotekaTracker.trackSKUEntryFromShop(_version, productId);
                // Schedules one elapsed-time report 15000 ms later; leftSKUActivity cancels it if
                // it is called first.
                handler.postDelayed(after15Sec, 15000);
            }
            isFromNavigation = false;
        }
    }

    /**
     * new Handler() binds to the Looper of the thread that builds the manager, so managers must be
     * created on a thread with a Looper, and after15Sec runs on that thread.
     */
    Handler handler = new Handler();
    Runnable after15Sec = new Runnable() {
        @Override
        public void run() {
            audiotekaTracker.trackSKUTime(_version, getTime());
        }
    };

    public void leftSKUActivity() {
        handler.removeCallbacks(after15Sec);
    }

    private boolean wasEndScrolledTracking = false;

    public void scrolledToEnd() {
        if (!wasEndScrolledTracking) {
            if (productState != ProductState.SHELF_PRODUCT_FULL) {
                audiotekaTracker.trackSKUScrollEnd(_version, getTime());
                wasEndScrolledTracking = true;
                // Clearing trackTop means a later return to the top is reported only if
                // scrollCoverHide sets it again.
                trackTop = false;
            }
        }
    }

    /**
     * Sends a top event only after scrollCoverHide has set trackTop, then clears it, so each hide
     * yields at most one top event.
     */
    public void scrolledToTop() {
        if (productState != ProductState.SHELF_PRODUCT_FULL)
            if (trackTop) {
                audiotekaTracker.trackSKUScrollTop(_version, getTime());
                trackTop = false;
            }
    }

    public void orderFreeChapterClicked() {
        if (productState != ProductState.SHELF_PRODUCT_FULL)
            audiotekaTracker.trackSKUOrderFreeChapter(_version, getTime(), productId);
    }

    public void buyClicked() {
        if (productState != ProductState.SHELF_PRODUCT_FULL)
            audiotekaTracker.trackSKUBuy(_version, getTime());
    }

    /**
     * Whole seconds since productLoaded, truncated by integer division: entry at 1000 ms and now
     * 16500 ms gives 15500 / 1000 = 15.
     */
    private int getTime() {
        return (int) ((System.currentTimeMillis() - entryTimeInMs) / 1000);
    }

    /**
     * This tap event, like descriptionClicked, is sent only for variant B.
     */
    public void buyOptionClicked() {
        if (productState != ProductState.SHELF_PRODUCT_FULL)
            if (_version.equals(SKUVersion.B))
                audiotekaTracker.trackSKUBuyOptions(_version, getTime());
    }

    public void descriptionClicked() {
        if (productState != ProductState.SHELF_PRODUCT_FULL)
            if (_version.equals(SKUVersion.B))
                audiotekaTracker.trackSKUDescription(_version, getTime());
    }

    public void scrollCoverHide() {
        if (productState != ProductState.SHELF_PRODUCT_FULL) {
            trackTop = true;
            audiotekaTracker.trackSKUScrollHide(_version, getTime());
        }
    }
}
