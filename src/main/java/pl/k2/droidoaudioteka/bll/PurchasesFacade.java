/*
 * Wraps the mobile service proxy for purchase calls. Each instance method asks the proxy's
 * purchase or Dimoco service for data and turns the response into models, parsing JSON where the
 * answer is structured. The static parseVerificationInfo maps a raw transaction response to a
 * numeric verification state and throws on an error status. The only state kept is the proxy
 * handed to the constructor.
 */
package pl.k2.droidoaudioteka.bll;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.bll.wsproxy.IMobileServiceProxy;
import pl.k2.droidoaudioteka.common.JSONParsers.GSONParser;
import pl.k2.droidoaudioteka.common.JSONParsers.JSONParserPurchasesService;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.common.exceptions.DataException;
import pl.k2.droidoaudioteka.models.SubscriptionType;
import pl.k2.droidoaudioteka.models.User;
import pl.k2.droidoaudioteka.models.inappbilling.InAppBillingVerificationInfo;
import pl.k2.droidoaudioteka.models.inappbilling.PaymentsInfo;
import pl.k2.droidoaudioteka.utils.StringHelper;

public class PurchasesFacade implements IPurchasesFacade {
    /**
     * Set once in the constructor and used by every call, so a null proxy fails at the first call.
     */
    private IMobileServiceProxy _mobileService = null;

    public PurchasesFacade(IMobileServiceProxy mobileService) {
        _mobileService = mobileService;
    }

    @Override
    public PaymentsInfo getAvailablePayments(String productId, User user) throws AudiotekaException {
        // user must be non-null, since only its login is sent to the purchase service.
        String availablePaymentsJson = _mobileService.getPurchaseService().getAvailablePayments(productId, user.getLogin());
        return JSONParserPurchasesService.parsePaymentInfo(availablePaymentsJson, null);
    }

    @Override
    public String getDimocoPrice(String dimocoOrderId, String authCode) throws AudiotekaException {
        // The price comes back as the raw string from the Dimoco service, with no parsing.
        return _mobileService.getDimocoService().getDimocoPrice(dimocoOrderId, authCode);
    }

    @Override
    public ArrayList<SubscriptionType> getSubscriptionsForUser(User user) throws AudiotekaException {
        String jsonResult = _mobileService.getPurchaseService().getSubscriptionsForUser(user);
        // An empty response is not handed to GSON; it becomes an empty list instead of being
        // parsed.
        if(!StringHelper.isEmptyString(jsonResult))
            return GSONParser.parseArray(jsonResult, SubscriptionType[].class);
        else
            return new ArrayList<SubscriptionType>();
    }

    // Maps the status found at position 1 of the server response to a verification state.
    public static InAppBillingVerificationInfo parseVerificationInfo(String transactionResult) throws AudiotekaException {
        InAppBillingVerificationInfo result;
        // Lowercasing makes the match case-insensitive, since all the constants are lowercase; a
        // null transactionResult throws NullPointerException here.
        String lowerCaseTransactionResult = transactionResult.toLowerCase();
        // indexOf finds only the first occurrence, so a status counts only when that occurrence
        // starts at index 1, one character in. For example, "\"already_bought\"" has the status
        // right after the opening quote and yields state 3, while "xx already_bought" gives index
        // 3 and matches nothing.
        if(lowerCaseTransactionResult.indexOf(_PAYMENT_STATUS_LOGIN_FAILED) == 1) {
            result = new InAppBillingVerificationInfo((byte) 1);
        }
        else if(lowerCaseTransactionResult.indexOf(_PAYMENT_STATUS_PRODUCT_NOT_FOUND) == 1) {
            result = new InAppBillingVerificationInfo((byte) 2);
        }
        else if(lowerCaseTransactionResult.indexOf(_PAYMENT_STATUS_ALREADY_BOUGHT) == 1) {
            result = new InAppBillingVerificationInfo((byte) 3);
        }
        else if(lowerCaseTransactionResult.indexOf(_PAYMENT_STATUS_INVALID_RECEIPT) == 1) {
            result = new InAppBillingVerificationInfo((byte) 4);
        }
        else if(lowerCaseTransactionResult.indexOf(_PAYMENT_STATUS_INVALID_SIG) == 1) {
            result = new InAppBillingVerificationInfo((byte) 5);
        }
        else if(lowerCaseTransactionResult.indexOf(_PAYMENT_STATUS_VERIFICATION_FAILED) == 1) {
            result = new InAppBillingVerificationInfo((byte) 6);
        }
        else if(lowerCaseTransactionResult.indexOf(_PAYMENT_STATUS_ERROR) == 1) {
            // An error status is not mapped to a state but thrown as a DataException carrying the
            // lowercased response, so callers must catch it apart from the six failure states.
            throw new DataException(lowerCaseTransactionResult, new Exception("PaymentStatusErr"), 0);
        }
        else {
            // Any response that matches none of the seven statuses at index 1 gives state 0.
            result = new InAppBillingVerificationInfo((byte) 0);
        }

        return result;
    }

    /**
     * These values are compared against the lowercased response, so they must stay lowercase to
     * match.
     */
    private static final String _PAYMENT_STATUS_LOGIN_FAILED = "login_failed";
    private static final String _PAYMENT_STATUS_PRODUCT_NOT_FOUND = "product_not_found";
    private static final String _PAYMENT_STATUS_ALREADY_BOUGHT = "already_bought";
    private static final String _PAYMENT_STATUS_INVALID_RECEIPT = "invalid_receipt";
    private static final String _PAYMENT_STATUS_INVALID_SIG = "invalid_sig";
    private static final String _PAYMENT_STATUS_VERIFICATION_FAILED = "verification_failed";
    private static final String _PAYMENT_STATUS_ERROR = "error";
}
