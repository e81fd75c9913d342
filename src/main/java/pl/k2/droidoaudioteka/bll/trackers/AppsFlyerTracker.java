/*
 * Sends named analytics events to the AppsFlyer SDK through static state set by init, which must
 * run first because every other public method dereferences the cached SDK instance or application.
 * The track methods build a value map and funnel it into trackEvent, which adds the logged-in user
 * id and a country before sending. retrieveConversionData registers a listener that copies install
 * conversion attributes into AppsFlyerHelper.
 */
package pl.k2.droidoaudioteka.bll.trackers;

import android.app.Application;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.models.User;
import pl.k2.droidoaudioteka.utils.AppsFlyerHelper;
import pl.k2.droidoaudioteka.utils.LanguageHelper;
import pl.k2.droidoaudioteka.utils.StringHelper;

public class AppsFlyerTracker {
    private static Application _app;
    private static AppsFlyerLib _appsFlyer;

    /**
     * Caches the application and the SDK singleton, then starts tracking with the key from string
     * resources; without this call the static fields stay null and later calls throw
     * NullPointerException.
     */
    public static void init() {
        _app = AudiotekaApplication.getInstance();
        _appsFlyer = AppsFlyerLib.getInstance();
        _appsFlyer.startTracking(_app, _app.getString(R.string.appsFlyer_key));
    }

    /**
     * Reads the currency code from string resources on each call and hands it to the SDK.
     */
    public static void setCurrencyCode () {
        _appsFlyer.setCurrencyCode(_app.getString(R.string.currency_code));
    }

    public static void trackLogin () {
        trackEvent("af_login");
    }

    public static void trackAppStart () {
        trackEvent("af_re_engage");
    }

    public static void trackRegister () {
        trackEvent("af_complete_registration");
    }

    public static void trackPaymentWallDisplayed (String contentId) {
        Map<String, Object> eventValue = new HashMap<>();

        eventValue.put("af_content_id", contentId);

        trackEvent("af_paymentwall_displayed", eventValue);
    }

    public static void trackFreeChapterOrdered (String contentId) {
        Map<String, Object> eventValue = new HashMap<>();

        eventValue.put("af_content_id", contentId);

        trackEvent("af_add_free_chapter", eventValue);
    }

    /**
     * Revenue is boxed and stored as given, so a null Double ends up as a null map value.
     */
    public static void trackPurchase (String contentId, Double revenue, String paymentChannel) {
        Map<String, Object> eventValue = new HashMap<>();

        eventValue.put("af_content_id", contentId);
        eventValue.put("af_revenue", revenue);
        eventValue.put("af_payment_channel", paymentChannel);

        trackEvent("af_purchase", eventValue);
    }

    public static void retrieveConversionData() {
        _appsFlyer.registerConversionListener(_app, new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                // Copies each conversion attribute key and its value into AppsFlyerHelper one at a
                // time.
                for (String attrName : conversionData.keySet()) {
                    AppsFlyerHelper.setConversionData(attrName, conversionData.get(attrName));
                }
            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {

            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {

            }

            @Override
            public void onAttributionFailure(String s) {

            }
        });
    }

    /**
     * Both notification methods send the same event name and differ only in af_param_2, which
     * records the source as Inbox or NotificationCenter.
     */
    public static void trackNotificationOpenedFromInbox (String notificationId) {
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_content_id", notificationId);
        eventValue.put("af_param_2", "Inbox");

        trackEvent("af_opened_from_push_notification", eventValue);
    }

    public static void trackNotificationOpenedFromNotificationCenter (String notificationId) {
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_content_id", notificationId);
        eventValue.put("af_param_2", "NotificationCenter");

        trackEvent("af_opened_from_push_notification", eventValue);
    }

    /**
     * Passes a fresh empty map so trackEvent can add the user and country entries without touching
     * shared state.
     */
    private static void trackEvent(String event){
        trackEvent(event, new HashMap<>());
    }

    /**
     * Mutates the given map before sending: the user id goes in only when a user exists and its id
     * is non-empty, and the country only when the helper returns non-null. For example, a user
     * with id 42 and a known country adds af_customer_user_id=42 and af_param_1 set to that
     * country beside the caller's entries.
     */
    private static void trackEvent(String event, Map<String, Object> eventValue){
        User user = BLLFactory.getInstance().getDataManager().getUserData().account().getValue();

        if (user != null && !StringHelper.isEmptyString(user.getUserId())) {
            eventValue.put("af_customer_user_id", user.getUserId());
            // Registers the id with the SDK again on each event sent while a user with an id is
            // present; an absent user never clears it here.
            _appsFlyer.setCustomerUserId(user.getUserId());
        }

        String country = LanguageHelper.getAppsFlyerCountryName(_app);
        if (country != null) {
            eventValue.put("af_param_1", country);
        }

        _appsFlyer.trackEvent(_app, event, eventValue);
    }

}
