/*
 * Drives Google Play in-app billing through a bound IInAppBillingService. bind connects to the
 * Play Store service, and buyProduct opens the purchase screen with a random request token.
 * servicePurchaseResponse checks the returned order against that token, confirms the payment with
 * the Audioteka purchase service (price taken from the SKU details), then consumes the purchase.
 * finalizeNotConsumedProduct runs the same confirm-and-consume steps for an item Google Play still
 * lists as owned. Only the connection callbacks set _billingService, so every billing call needs
 * the connection to be established first.
 */
package pl.k2.droidoaudioteka.payments;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.Collections;

import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.PurchasesFacade;
import pl.k2.droidoaudioteka.bll.wsproxy.IMobileServiceProxy;
import pl.k2.droidoaudioteka.common.JSONParsers.GSONParser;
import pl.k2.droidoaudioteka.common.JSONParsers.JSONParserPurchasesService;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.managers.IMainManager;
import pl.k2.droidoaudioteka.models.inappbilling.InAppBillingProductState;
import pl.k2.droidoaudioteka.models.inappbilling.InAppBillingVerificationInfo;
import pl.k2.droidoaudioteka.models.inappbilling.InAppOrderInfo;
import pl.k2.droidoaudioteka.models.inappbilling.InAppProductDetails;
import pl.k2.droidoaudioteka.utils.StringHelper;

public class GooglePlayInAppBilling {
    protected IMainManager _mainManager = BLLFactory.getInstance().getMainManager();
    protected IMobileServiceProxy _mobileService = BLLFactory.getInstance().getMobileServiceProxy();
    private IInAppBillingService _billingService;
    private Activity _activity;
    /**
     * Payload sent with the latest buy request. servicePurchaseResponse requires the order's
     * developer payload to equal it, so a response must follow the buyProduct call that set it.
     */
    private String _purchaseRequestToken;
    /**
     * True while a confirmation request is in flight. It is volatile so a flag set on one thread
     * is seen by another.
     */
    private volatile boolean _confirmLock = false;


    public IInAppBillingService getBillingService() {
        return _billingService;
    }

    /**
     * Binding is asynchronous: _billingService stays null until onServiceConnected runs. The
     * activity is kept for package-name lookups, starting the purchase screen and unbinding.
     */
    public void bind(Activity activity) {
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        activity.bindService(serviceIntent, _billingServiceConn, Context.BIND_AUTO_CREATE);
        _activity = activity;
    }

    /**
     * Unbinds only while connected. The field itself is not cleared here; only
     * onServiceDisconnected resets it.
     */
    public void unbind() {
        if (_billingService != null) {
            _activity.unbindService(_billingServiceConn);
        }
    }

    public boolean buyProduct(String productId) {
        try {

            // Token randomly generated in request and compared within the response (purchased order returned by GooglePlay) to confirm that we get correct response
            _purchaseRequestToken = StringHelper.generateToken(30);

            // Uses billing API version 3 and the "inapp" item type, with the fresh token as
            // developer payload.
            Bundle buyIntentBundle = _billingService.getBuyIntent(3, _activity.getPackageName(), productId, "inapp", _purchaseRequestToken);
            // Response code 0 means the buy intent is available. Any other code returns false, and
            // so does any exception, such as one thrown while the service is still null.
            if (buyIntentBundle.getInt("RESPONSE_CODE") == 0) {
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                // The purchase result is delivered to the activity with request code 1809.
                _activity.startIntentSenderForResult(pendingIntent.getIntentSender(), 1809, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return false;
    }


    /**
     * Returns three flags: all false when the purchase failed or the token did not match; only the
     * first true when Audioteka did not confirm; the first two true when confirmed but not
     * consumed; all true when fully done.
     */
    public InAppBillingProductState servicePurchaseResponse(Intent data) throws AudiotekaException {
        // A missing response code defaults to -1 and is treated as a failed purchase.
        int responseCode = data.getIntExtra("RESPONSE_CODE", -1);
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        Lh.logMK("GooglePlayInAppPayment, servicePurchaseResponse(), responseCode = " + responseCode);
        if (responseCode != 0) {
            return new InAppBillingProductState(false, false, false);
        }

        InAppOrderInfo orderInfo = JSONParserPurchasesService.parseInAppOrder(purchaseData);
        // A null _purchaseRequestToken, meaning buyProduct never ran, throws here.
        if (!_purchaseRequestToken.equals(orderInfo.getDeveloperPayload())) {
            Lh.logMK("GooglePlayInAppPayment, servicePurchaseResponse(), _purchaseRequestToken(" + _purchaseRequestToken + ") != developerPayload(" + orderInfo.getDeveloperPayload() + ")");
            return new InAppBillingProductState(false, false, false);
        }
        Lh.logMK("GooglePlayInAppPayment, servicePurchaseResponse(), Purchased");
        String productId = orderInfo.getProductId();

        InAppBillingVerificationInfo info = confirmPaymentInAudioteka(productId, purchaseData, dataSignature);
        // Payment states 0 and 3 both count as confirmed. Any other state counts as not confirmed,
        // including 6, which a blocked concurrent confirmation returns.
        if (info.getPaymentState() == 0 || info.getPaymentState() == 3) {
            Lh.logMK("GooglePlayInAppPayment, servicePurchaseResponse(), Confirmed in Audioteka");

            // Consuming only after confirmation means an unconfirmed purchase stays owned in
            // Google Play, where finalizeNotConsumedProduct can pick it up later.
            if (consumePurchase(orderInfo.getPurchaseToken()))
            {
                Lh.logMK("GooglePlayInAppPayment, servicePurchaseResponse(), Consumed");
                return new InAppBillingProductState(true, true, true);
            } else {
                Lh.logMK("GooglePlayInAppPayment, servicePurchaseResponse(), Not Consumed");
                return new InAppBillingProductState(true, true, false);
            }

        } else {
            Lh.logMK("GooglePlayInAppPayment, servicePurchaseResponse(), Not Confirmed in Audioteka");
            return new InAppBillingProductState(true, false, false);
        }
    }

    /**
     * Returns true only for response code 0. A RemoteException is printed and yields false.
     */
    public boolean consumePurchase(String purchaseToken) {
        int responseCode = 0;
        try {
            responseCode = _billingService.consumePurchase(3, _activity.getPackageName(), purchaseToken);
            if (responseCode == 0)
                return true;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        Lh.logMK("GooglePlayInAppPayment, consumePurchase(), response = " + responseCode);

        return false;
    }

    /**
     * Returns state 6 without any server call while another confirmation holds the flag. The flag
     * is cleared after the server answers or an AudiotekaException is thrown.
     */
    private InAppBillingVerificationInfo confirmPaymentInAudioteka(String productId, String purchaseData, String dataSignature) throws AudiotekaException {
        // rejects a confirmation while another one is still running
        if (_confirmLock)
            return new InAppBillingVerificationInfo((byte) 6);
        _confirmLock = true;

        String userLogin;
        String stringPrice;
        String priceCurrency;
        try {
            InAppProductDetails details = getInAppProductDetails(productId);

            // price amount is given in micro units
            stringPrice = "" + Double.parseDouble(details.getPriceAmount()) / 1000000.0;

            priceCurrency = details.getCurrencyCode();
            // The login is read from the stored user account at confirmation time, not passed in
            // by the caller.
            userLogin = BLLFactory.getInstance().getDataManager().getUserData().account().getValue().getLogin();
            String xmlResult = _mobileService.getPurchaseService().confirmGoogleCheckoutPayment(productId, purchaseData, dataSignature, userLogin, stringPrice, priceCurrency);

            InAppBillingVerificationInfo info = PurchasesFacade.parseVerificationInfo(xmlResult);

            _confirmLock = false;
            return info;
        } catch (AudiotekaException afex) {
            _confirmLock = false;
            throw afex;
        }
    }

    /**
     * Queries SKU details for this one product and parses the first JSON entry of DETAILS_LIST. A
     * non-zero response code or an empty or missing list ends in an AudiotekaException, and a
     * RemoteException is wrapped into one.
     */
    private InAppProductDetails getInAppProductDetails(String productId) throws AudiotekaException {
        ArrayList<String> itemList = new ArrayList<String>(Collections.singletonList(productId));
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", itemList);
        try {
            Bundle skuDetails = _billingService.getSkuDetails(3, _activity.getPackageName(), "inapp", querySkus);
            if (skuDetails.getInt("RESPONSE_CODE") == 0) {
                ArrayList<String> details = skuDetails.getStringArrayList("DETAILS_LIST");

                if (details != null && details.size() > 0)
                    return GSONParser.parse(details.get(0), InAppProductDetails.class);

            }
        } catch (RemoteException e) {
            throw new AudiotekaException(e);
        }

        throw new AudiotekaException("DETAILS_LIST ArgumentNullException for product: " + productId);
    }

    /**
     * Returns true when the product id appears among the items Google Play reports as owned. A
     * missing list or a RemoteException gives false. The null continuation token reads only the
     * first page of owned items.
     */
    public boolean isProductAlreadyConsumed(String productId) {
        Bundle ownedItems = null;
        try {
            ownedItems = _billingService.getPurchases(3, _activity.getPackageName(), "inapp", null);
            ArrayList<String> list = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
            if (list != null) {
                for (String item : list) {
                    if (item.equals(productId))
                        return true;
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();

        }

        return false;
    }


    /**
     * Finds the product by index across three parallel lists: ids, purchase data and signatures.
     * It then confirms and consumes exactly as servicePurchaseResponse does and returns the same
     * three-flag states. Returns null when the product is not owned or a RemoteException occurs.
     */
    public InAppBillingProductState finalizeNotConsumedProduct(String productId) throws AudiotekaException {
        try {
            Bundle ownedItems = _billingService.getPurchases(3, _activity.getPackageName(), "inapp", null);
            ArrayList<String> itemsList = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            for (int i = 0; i < itemsList.size(); ++i) {
                if (itemsList.get(i).equals(productId)) {
                    InAppOrderInfo orderInfo = JSONParserPurchasesService.parseInAppOrder(purchaseDataList.get(i));
                    InAppBillingVerificationInfo info = confirmPaymentInAudioteka(productId, purchaseDataList.get(i), signatureList.get(i));

                    if (info.getPaymentState() == 0 || info.getPaymentState() == 3) {
                        Lh.logMK("GooglePlayInAppPayment, finalizeNotConsumedProduct(), Confirmed in Audioteka");

                        if (consumePurchase(orderInfo.getPurchaseToken()))
                        {
                            Lh.logMK("GooglePlayInAppPayment, finalizeNotConsumedProduct(), Consumed");
                            return new InAppBillingProductState(true, true, true);
                        } else {
                            Lh.logMK("GooglePlayInAppPayment, finalizeNotConsumedProduct(), Not Consumed");
                            return new InAppBillingProductState(true, true, false);
                        }

                    } else {
                        Lh.logMK("GooglePlayInAppPayment, finalizeNotConsumedProduct(), Not Confirmed in Audioteka");
                        return new InAppBillingProductState(true, false, false);
                    }

                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The only code that assigns _billingService: it wraps the Play Store binder on connect and
     * clears the field on disconnect.
     */
    private ServiceConnection _billingServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            _billingService = null;

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            _billingService = IInAppBillingService.Stub.asInterface(service);

        }
    };
}
