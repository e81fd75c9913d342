/*
 * Declares purchase calls: payment and subscription options for a product, two payment
 * confirmations, free chapters, subscription buys, item removal, promo codes, mobile promotions
 * and transaction status. All return String and may throw AudiotekaException.
 */
package pl.k2.droidoaudioteka.bll.wsproxy;

import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.models.User;

public interface IPurchaseService {
    String getAvailablePayments(String userId, String productId) throws AudiotekaException;

    /**
     * All six arguments are Strings, so the compiler cannot catch a swapped order, token or
     * signature.
     */
    String confirmGoogleCheckoutPayment(String userId, String orderId, String purchaseToken, String productId, String price, String signatureBase64) throws AudiotekaException;

    String confirmSamsungPayment(String userId, String transactionId, String productId) throws AudiotekaException;

    String getFreeChapter(String userId, String productId) throws AudiotekaException;

    String buyBySubscription(String accountId, String subscriptionId, String productId) throws AudiotekaException;

    String removeItem(String userId, String productId, String purchaseItemId) throws AudiotekaException;

    String getAvailableSubscriptions(String userId, String productId) throws AudiotekaException;

    String usePromoCode(String userId, String promoCode, String productId) throws AudiotekaException;

    /**
     * The only method here that takes a User model rather than id strings.
     */
    String getSubscriptionsForUser(User user) throws AudiotekaException;

    String checkMobilePromotions(String userId, String lang) throws AudiotekaException;

    /**
     * purchaseMethod is the only non-String argument in this interface.
     */
    String activateMobilePromotion(String userId, String id, String productId, int purchaseMethod) throws AudiotekaException;

    String transactionStatus(String accountId, String transactionId) throws AudiotekaException;
}
