/*
 * Turns the purchase service's array of payment options into a PaymentsInfo and writes it back
 * out. It also sorts transaction-status strings into TRANSACTION_STATUS values and reads an in-app
 * billing purchase JSON into InAppOrderInfo. parsePaymentInfo looks at each element's TypeName and
 * fills the matching payment slot on one shared PaymentsInfo. savePaymentsInfo walks those slots
 * and calls savePaymentInfo, which writes each element with the same keys. The key names and
 * TypeName values live in the nested schema classes.
 */
package pl.k2.droidoaudioteka.common.JSONParsers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.k2.droidoaudioteka.common.Consts;
import pl.k2.droidoaudioteka.common.exceptions.DataException;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.models.inappbilling.DimocoPayment;
import pl.k2.droidoaudioteka.models.inappbilling.InAppOrderInfo;
import pl.k2.droidoaudioteka.models.inappbilling.PaymentInfo;
import pl.k2.droidoaudioteka.models.inappbilling.PaymentsInfo;
import pl.k2.droidoaudioteka.models.inappbilling.SamsungIAP;

public class JSONParserPurchasesService {
    /**
     * The TYPE_ constants are matched against TypeName with equalsIgnoreCase, so the server may
     * send them in any letter case.
     */
    private final static class PaymentSchema
    {
        private static final String PRICE = "Price";
        private static final String TYPE_NAME = "TypeName";
        private static final String TYPE_WEB = "Web";
        private static final String TYPE_SUBSCRIPTION = "Subscription";
        private static final String TYPE_GOOGLE_CHECKOUT = "GoogleCheckout";
        private static final String TYPE_SAMSUNG_IAP = "SamsungIAP";
        private static final String TYPE_NAME_DIMOCO = "Dimoco";
        private static final String ADDITIONAL_DATA = "AdditionalData";


        private final static class AdditionalData
        {
            /**
             * Read and written at the top level of each payment element next to Price, not inside
             * AdditionalData, even though the constant is nested there.
             */
            private static final String CURRENCY = "Currency";

            private static final String PAYMENT_URL = "PaymentUrl";

            private static final String GOOGLE_CHECKOUT_PRODUCT_ID = "GoogleCheckoutProductId";

            private static final String SAMSUNG_IAP_PRODUCT_ID = "SamsungIapProductId";

            private static final String SUBSCRIPTIONS = "Subscriptions";
            private final class Subscriptions {
                private static final String SUBSCRIPTION_ID = "SubscriptionId";
                private static final String SUBSCRIPTION_NAME = "SubscriptionName";
                private static final String SUBSCRIPTION_ADDITIONAL_INFO = "AdditionalInfo";
                private static final String SUBSCRIPTION_ICON_URL = "IconUrl";
                private static final String SUBSCRIPTION_TYPE_ID = "RecursiveSubscriptionPaymentType";
                private static final String POINTS = "Points";
            }
            private static final String OPERATOR_PAYMENTS = "OperatorPayments";

            private final class Web
            {
                private static final String PAY_PALL = "PayPalUrl";
            }
        }
    }

    /**
     * A PaymentsInfo passed in is updated in place, and null gets a new one. If two elements have
     * the same type, the later one overwrites the earlier one's slot. Blank input returns the
     * object without changes.
     */
    public static PaymentsInfo parsePaymentInfo(String responseString, PaymentsInfo paymentsInfo) throws DataException {
        JSONArray jsonArray = null;
        if (paymentsInfo == null)
            paymentsInfo = new PaymentsInfo();

        Lh.logTestData("parsing payment info");

        try {
            if(responseString != null && responseString.trim().length() > 0)
            {
                jsonArray = new JSONArray(responseString);
                for (int i=0; i<jsonArray.length(); i++)
                {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // optString returns "" for a missing TypeName, so an element with no type or
                    // an unknown type matches no branch and is skipped. A missing Price becomes
                    // NaN through optDouble.
                    String typeName = jsonObject.optString(PaymentSchema.TYPE_NAME);
                    double price = jsonObject.optDouble(PaymentSchema.PRICE);
                    // A payment without a Currency is treated as PLN.
                    String currency = jsonObject.optString(PaymentSchema.AdditionalData.CURRENCY, "PLN");

                    if (typeName.equalsIgnoreCase(PaymentSchema.TYPE_WEB))
                    {
                        // Web payments require an AdditionalData object: getJSONObject throws when
                        // it is absent, and that ends as a DataException. The PayPal URL falls
                        // back to null instead of "".
                        JSONObject additionalData = jsonObject.getJSONObject(PaymentSchema.ADDITIONAL_DATA);
                        String paymentUrl = additionalData.optString(PaymentSchema.AdditionalData.PAYMENT_URL);
                        String payPalUrl = additionalData.optString(PaymentSchema.AdditionalData.Web.PAY_PALL, null);
                        paymentsInfo.setWebPayment(price, paymentUrl, currency);
                        paymentsInfo.getWebPayment().setPayPallUrl(payPalUrl);
                    }
                    else if (typeName.equalsIgnoreCase(PaymentSchema.TYPE_SUBSCRIPTION))
                    {
                        // SubscriptionPayment is an inner class bound to this paymentsInfo
                        // instance. It keeps only the price, not the currency.
                        PaymentsInfo.SubscriptionPayment subscriptionPayment = paymentsInfo.new SubscriptionPayment(price);
                        // AdditionalData.Subscriptions must be an array. Inside each subscription,
                        // a missing Points becomes 0 and a missing text field becomes "".
                        JSONArray subscriptionsArray = jsonObject.getJSONObject((PaymentSchema.ADDITIONAL_DATA)).getJSONArray(PaymentSchema.AdditionalData.SUBSCRIPTIONS);
                        for (int j=0; j<subscriptionsArray.length(); j++)
                        {
                            JSONObject subscription = subscriptionsArray.getJSONObject(j);
                            subscriptionPayment.addSubscription(subscription.optInt(PaymentSchema.AdditionalData.Subscriptions.POINTS),
                                    subscription.optString(PaymentSchema.AdditionalData.Subscriptions.SUBSCRIPTION_ID),
                                    subscription.optString(PaymentSchema.AdditionalData.Subscriptions.SUBSCRIPTION_NAME),
                                    subscription.optString(PaymentSchema.AdditionalData.Subscriptions.SUBSCRIPTION_TYPE_ID),
                                    subscription.optString(PaymentSchema.AdditionalData.Subscriptions.SUBSCRIPTION_ADDITIONAL_INFO),
                                    subscription.optString(PaymentSchema.AdditionalData.Subscriptions.SUBSCRIPTION_ICON_URL)
                            );
                        }
                        paymentsInfo.setSubscriptionPayment(subscriptionPayment);
                    }
                    else if (typeName.equalsIgnoreCase(PaymentSchema.TYPE_GOOGLE_CHECKOUT))
                    {
                        JSONObject addictionalInfo = jsonObject.getJSONObject(PaymentSchema.ADDITIONAL_DATA);
                        String productId = addictionalInfo.optString(PaymentSchema.AdditionalData.GOOGLE_CHECKOUT_PRODUCT_ID);
                        // Like Web, this branch requires AdditionalData, but the product id may be
                        // absent and then becomes "".
                        paymentsInfo.setGooglePayment(paymentsInfo.new GoogleCheckoutPayment(price, currency, productId));
                    }
                    else if (typeName.equalsIgnoreCase(PaymentSchema.TYPE_SAMSUNG_IAP)) {
                        JSONObject addictionalInfo = jsonObject.getJSONObject(PaymentSchema.ADDITIONAL_DATA);
                        String productId = addictionalInfo.optString(PaymentSchema.AdditionalData.SAMSUNG_IAP_PRODUCT_ID);
                        paymentsInfo.setSamsungPayment(new SamsungIAP(price, currency, productId));
                    }
                    else if (typeName.equalsIgnoreCase(PaymentSchema.TYPE_NAME_DIMOCO)) {
                        // Dimoco reads no AdditionalData. The TypeName is stored with the letter
                        // case the server sent, for example "dimoco".
                        paymentsInfo.setDimocoPayment(new DimocoPayment(price, currency, typeName));
                    }
                }
            }
        } catch (JSONException e) {
            // Logged before wrapping so the JSON error appears in the test-data log even if the
            // caller drops the DataException.
            Lh.logTestData("error parsing payment data: "+e.toString());
            throw new DataException(responseString, e, 10);
        }
        return paymentsInfo;
    }


    /**
     * Price and Currency are always written at the top level. TypeName and AdditionalData are
     * added only for the four kinds checked below, so any other PaymentInfo comes out with just
     * Price and Currency.
     */
    private static JSONObject savePaymentInfo (PaymentInfo paymentInfo) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(PaymentSchema.PRICE, paymentInfo.getPrice());
        jsonObject.put(PaymentSchema.AdditionalData.CURRENCY, paymentInfo.getCurrency());

        String typeName = null;
        JSONObject addictionInfo = null;

        if (paymentInfo instanceof PaymentsInfo.WebPayment)
        {
            typeName = PaymentSchema.TYPE_WEB;
            PaymentsInfo.WebPayment webPaymentInfo = (PaymentsInfo.WebPayment) paymentInfo;
            addictionInfo = new JSONObject();
            addictionInfo.put(PaymentSchema.AdditionalData.PAYMENT_URL, webPaymentInfo.getPaymentUrl());
            // A null PayPal URL makes org.json leave the key out, so parsePaymentInfo reads it
            // back as null through its null fallback.
            addictionInfo.put(PaymentSchema.AdditionalData.Web.PAY_PALL, webPaymentInfo.getPayPallUrl());
        }
        else if (paymentInfo instanceof PaymentsInfo.SubscriptionPayment)
        {
            typeName = PaymentSchema.TYPE_SUBSCRIPTION;
            PaymentsInfo.SubscriptionPayment subscriptionPaymentInfo = (PaymentsInfo.SubscriptionPayment) paymentInfo;
            JSONArray subscriptionsArray = new JSONArray();
            // Writes the same subscription keys that parsePaymentInfo reads, so a saved
            // subscription list can be parsed again.
            for (int i=0; i<subscriptionPaymentInfo.getSubscriptions().size(); i++)
            {
                PaymentsInfo.SubscriptionPayment.Subscription s = subscriptionPaymentInfo.getSubscriptions().get(i);
                JSONObject subscription = new JSONObject();
                subscription.put(PaymentSchema.AdditionalData.Subscriptions.POINTS, s.getPoints());
                subscription.put(PaymentSchema.AdditionalData.Subscriptions.SUBSCRIPTION_ID, s.getSubscriptionId());
                subscription.put(PaymentSchema.AdditionalData.Subscriptions.SUBSCRIPTION_NAME, s.getSubscriptionName());
                subscription.put(PaymentSchema.AdditionalData.Subscriptions.SUBSCRIPTION_ADDITIONAL_INFO, s.getAdditionalInfo());
                subscription.put(PaymentSchema.AdditionalData.Subscriptions.SUBSCRIPTION_ICON_URL, s.getIconUrl());
                subscription.put(PaymentSchema.AdditionalData.Subscriptions.SUBSCRIPTION_TYPE_ID, s.getSubscriptionPaymentTypeId());
                subscriptionsArray.put(subscription);
            }
            addictionInfo = new JSONObject();
            addictionInfo.put(PaymentSchema.AdditionalData.SUBSCRIPTIONS, subscriptionsArray);
        }
        else if (paymentInfo instanceof PaymentsInfo.GoogleCheckoutPayment)
        {
            typeName = PaymentSchema.TYPE_GOOGLE_CHECKOUT;
            PaymentsInfo.GoogleCheckoutPayment googleCheckoutInfo = (PaymentsInfo.GoogleCheckoutPayment) paymentInfo;
            addictionInfo = new JSONObject();
            addictionInfo.put(PaymentSchema.AdditionalData.GOOGLE_CHECKOUT_PRODUCT_ID, googleCheckoutInfo.getGoogleCheckoutProductId());
        }
        else if (paymentInfo instanceof SamsungIAP) {
            typeName = PaymentSchema.TYPE_SAMSUNG_IAP;
            SamsungIAP samsungInfo = (SamsungIAP) paymentInfo;
            addictionInfo = new JSONObject();
            addictionInfo.put(PaymentSchema.AdditionalData.SAMSUNG_IAP_PRODUCT_ID, samsungInfo.getSamsungIAPProductId());
        }

        if (typeName != null)
            jsonObject.put(PaymentSchema.TYPE_NAME, typeName);

        if (addictionInfo != null)
            jsonObject.put(PaymentSchema.ADDITIONAL_DATA, addictionInfo);

        return jsonObject;
    }

    /**
     * Null input gives "[]". Slots are written in a fixed order: Google, Samsung, subscription,
     * then Web, and empty slots are left out. The Dimoco slot that parsePaymentInfo fills is not
     * among them.
     */
    public static String savePaymentsInfo (PaymentsInfo paymentsInfo) throws JSONException {
        JSONArray jsonArray = new JSONArray();

        if (paymentsInfo == null)
            return jsonArray.toString();

        if (paymentsInfo.getGooglePayment() != null)
            jsonArray.put(savePaymentInfo(paymentsInfo.getGooglePayment()));

        if (paymentsInfo.getSamsungPayment() != null)
            jsonArray.put(savePaymentInfo(paymentsInfo.getSamsungPayment()));

        if (paymentsInfo.getSubscriptionPayment() != null)
            jsonArray.put(savePaymentInfo(paymentsInfo.getSubscriptionPayment()));

        if (paymentsInfo.getWebPayment() != null)
            jsonArray.put(savePaymentInfo(paymentsInfo.getWebPayment()));

        return jsonArray.toString();
    }

    /**
     * Null gives Unknown. Empty text or any two-character text, for example "[]", gives NotFound.
     * After that, substrings are checked in order, so "\"Paid\"" gives Full and "\"NewOrder\""
     * gives NotPaid. Text containing both "Paid" and "NewOrder" gives Full because Paid is checked
     * first. Anything else gives Unknown.
     */
    public static Consts.TRANSACTION_STATUS parseTransactionStatus(String status){
        if (status == null)
            return Consts.TRANSACTION_STATUS.TransactionStatusUnknown;
        if (status.length() == 0 || status.length() == 2)
            return Consts.TRANSACTION_STATUS.TransactionStatusNotFound;
        else if (status.contains(TransactionStatusSchema.Paid))
            return Consts.TRANSACTION_STATUS.TransactionStatusFull;
        else if (status.contains(TransactionStatusSchema.NotPaid))
            return Consts.TRANSACTION_STATUS.TransactionStatusNotPaid;
        else if (status.contains(TransactionStatusSchema.Sample))
            return Consts.TRANSACTION_STATUS.TransactionStatusSample;
        return Consts.TRANSACTION_STATUS.TransactionStatusUnknown;
    }

    /**
     * Null input returns null. A JSON error is printed and also returns null instead of throwing a
     * DataException. orderId may be missing and then becomes "", but every other key is required.
     */
    public static InAppOrderInfo parseInAppOrder(String responseString) {
        if (responseString == null)
            return null;
        InAppOrderInfo result = null;
        try {
            JSONObject object = new JSONObject(responseString);
            String orderId = object.optString(InAppBillingOrderInfoSchema.OrderId);
            String packageName = object.getString(InAppBillingOrderInfoSchema.PackageName);
            String productId = object.getString(InAppBillingOrderInfoSchema.ProductId);
            // getString gives the text of a JSON number as well, so purchaseTime can arrive as a
            // number or a string. Text that is not a number throws NumberFormatException, which
            // the JSONException catch does not handle.
            long purchaseTime = Long.parseLong(object.getString(InAppBillingOrderInfoSchema.PurchaseTime));
            String purchaseState = object.getString(InAppBillingOrderInfoSchema.PurchaseState);
            // "0" maps to PURCHASED and "2" to REFUNDED. Any other value, such as "1", stays
            // CANCELED.
            Consts.PurchaseState pState = Consts.PurchaseState.CANCELED;
            if (purchaseState.equals("0"))
                pState = Consts.PurchaseState.PURCHASED;
            if (purchaseState.equals("2"))
                pState = Consts.PurchaseState.REFUNDED;
            String developerPayload = object.getString(InAppBillingOrderInfoSchema.DeveloperPayload);
            String token = object.getString(InAppBillingOrderInfoSchema.PurchaseToken);
            result = new InAppOrderInfo(orderId, packageName, productId, purchaseTime, pState, developerPayload, token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * Key names of the in-app billing purchase JSON read by parseInAppOrder.
     */
    private class InAppBillingOrderInfoSchema
    {
        public static final String OrderId = "orderId";
        public static final String PackageName = "packageName";
        public static final String ProductId = "productId";
        public static final String PurchaseTime = "purchaseTime";
        public static final String PurchaseState = "purchaseState";
        public static final String DeveloperPayload = "developerPayload";
        public static final String PurchaseToken = "purchaseToken";
    }

    /**
     * Substrings that parseTransactionStatus looks for. NotPaid matches the text "NewOrder".
     */
    private class TransactionStatusSchema
    {
        public static final String Paid = "Paid";
        public static final String NotPaid = "NewOrder";
        public static final String Sample = "Sample";
    }
}
