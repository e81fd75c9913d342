/*
 * Covers purchase and promotion calls: free chapters, removing items, subscriptions, store payment
 * confirmations, available payment methods, transaction status and promo codes. Most methods post
 * a JSON body built from a HashMap through the inherited callPostMethod, while
 * getSubscriptionsForUser uses a GET path instead. Responses come back as unparsed strings. Only
 * buyBySubscription does more, reporting the purchase to the inherited tracker.
 */
package pl.k2.droidoaudioteka.bll.wsproxy.impl;

import java.util.HashMap;

import org.json.JSONObject;

import pl.k2.droidoaudioteka.bll.wsproxy.IPurchaseService;
import pl.k2.droidoaudioteka.bll.wsproxy.base.BaseService;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.common.helpers.Base64Helper;
import pl.k2.droidoaudioteka.managers.IMainManager;
import pl.k2.droidoaudioteka.models.User;

public class PurchaseService extends BaseService implements IPurchaseService
{
    /**
     * Empty string fixed in the constructor and returned by getMethodPrefix.
     */
    private final String methodPrefix;
    public String getMethodPrefix()
    {
        return methodPrefix;
    }
    public PurchaseService(IMainManager mngr)
    {
        super(mngr);
        methodPrefix = "";
    }
    @Override
    public String getFreeChapter(String productId, String userLogin) throws AudiotekaException
    {
        // productId and userLogin are posted to get_chapter, and the response string is returned
        // unchanged.
        HashMap<String,String> map = new HashMap<>(2);
        map.put("productId",productId);
        map.put("userLogin",userLogin);

        return callPostMethod("get_chapter",new JSONObject(map));
    }
    @Override
    public String removeItem(String lineItemId, String productId, String userLogin) throws AudiotekaException
    {
        HashMap<String,String> map = new HashMap<>(3);
        map.put("trackingNumber",lineItemId);
        map.put("lineItemId",productId);
        map.put("userLogin",userLogin);
        return callPostMethod("remove_item",new JSONObject(map));
    }
    @Override
    public String getAvailableSubscriptions(String productId, String userLogin) throws AudiotekaException
    {
        // Uses the same two keys as getAvailablePayments and transactionStatus, each posted to its
        // own endpoint.
        HashMap<String,String> map = new HashMap<>(2);
        map.put("userLogin",userLogin);
        map.put("productId",productId);
        return callPostMethod("available_subscriptions",new JSONObject(map));
    }
    @Override
    public String buyBySubscription(String productId, String subscriptionId, String userLogin) throws AudiotekaException
    {
        HashMap<String,String> map = new HashMap<>(3);
        map.put("productId",productId);
        map.put("subscriptionId",subscriptionId);
        map.put("userLogin",userLogin);
        // The tracker is called only after the post returns; if callPostMethod throws, nothing is
        // tracked and the exception propagates to the caller.
        String attr = callPostMethod("buy_by_subscription",new JSONObject(map));
        _audiotekaTracker.trackSubscriptionPurchase(productId,subscriptionId);
        return attr;
    }
    @Override
    public String confirmSamsungPayment(String productId, String paymentId, String userLogin) throws AudiotekaException
    {
        HashMap<String,String> map = new HashMap<>(3);
        map.put("productId",productId);
        // The payment id argument is sent under the key purchaseId.
        map.put("purchaseId",paymentId);
        map.put("userLogin",userLogin);
        return callPostMethod("confirm_samsung_iap_payment",new JSONObject(map));
    }
    @Override
    public String confirmGoogleCheckoutPayment(String productId, String jsonData, String signature, String userLogin,
                                               String price, String currency) throws AudiotekaException
    {
        HashMap<String,String> map = new HashMap<>(5);
        // The raw purchase JSON is Base64-encoded through Base64Helper and sent as receipt, while
        // the signature is sent as given, so the server receives the data encoded and the
        // signature unchanged.
        String encodedData = Base64Helper.encodeString(jsonData);
        map.put("productId",productId);
        map.put("receipt",encodedData);
        map.put("sig",signature);
        map.put("userLogin",userLogin);
        // Price and currency travel as strings under transactionPrice and transactionCurrency,
        // with no formatting or checks applied here.
        map.put("transactionPrice",price);
        map.put("transactionCurrency",currency);
        return callPostMethod("confirm_gc_payment",new JSONObject(map));
    }
    @Override
    public String getAvailablePayments(String productId, String userLogin) throws AudiotekaException {
        HashMap<String,String> map = new HashMap<>(2);
        map.put("productId",productId);
        map.put("userLogin",userLogin);
        return callPostMethod("available_payments",new JSONObject(map));
    }
    @Override
    public String transactionStatus(String productId, String userLogin) throws AudiotekaException
    {
        HashMap<String,String> map = new HashMap<>(2);
        map.put("productId",productId);
        map.put("userLogin",userLogin);
        return callPostMethod("transaction_status",new JSONObject(map));
    }
    @Override
    public String usePromoCode(String userLogin, String promoCode, String promoToActive) throws AudiotekaException
    {
        HashMap<String,String> map = new HashMap<>(2);
        map.put("promoCode",userLogin);
        map.put("promotionContext",promoCode);
        map.put("userLogin",promoToActive);
        return callPostMethod("use_promo_code",new JSONObject(map));
    }

    @Override
    public String checkMobilePromotions(String emailOrPhoneNumber, String deviceUniquevalue) throws AudiotekaException
    {
        HashMap<String,String> map = new HashMap<>(2);
        map.put("phoneData",emailOrPhoneNumber);
        map.put("promoCode",deviceUniquevalue);
        return callPostMethod("check_mobile_promotions",new JSONObject(map));
    }

    @Override
    public String activateMobilePromotion(String emailOrPhoneNumber, String deviceUniquevalue, String promoCode, int promotionId) throws AudiotekaException
    {
        HashMap<String,String> map = new HashMap<>(2);
        map.put("userLogin",emailOrPhoneNumber);
        map.put("phoneData",deviceUniquevalue);
        map.put("promoCode",promoCode);
        // The int id is turned into its decimal string, e.g. 42 becomes "42", because the map
        // holds only strings.
        map.put("promotionId",String.valueOf(promotionId));
        return callPostMethod("activate_mobile_promotion",new JSONObject(map));
    }

    @Override
    public String getSubscriptionsForUser(User user) throws AudiotekaException
    {
        // The user's id becomes the last path segment. user must not be null, and String.concat
        // throws NullPointerException if getUserId returns null.
        String methodName = "subscription/user/".concat(user.getUserId());
        return callGetMethod(methodName);
    }
}
