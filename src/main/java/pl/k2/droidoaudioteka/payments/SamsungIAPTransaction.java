/*
 * Runs a purchase through Samsung In-App Purchase and confirms it with the Audioteka purchase
 * service. The constructor picks the item group from resources based on PhoneHelper's kids and
 * Samsung-market checks; in the Samsung-market case it also maps the item id through a bundled
 * JSON asset. processTransaction first asks the presenter for a purchase id saved earlier for this
 * product. With none saved, it opens the Samsung payment screen and stores the returned id through
 * the presenter before confirming. Confirmation runs as an async task whose result reports success
 * or the reply text to the listener.
 */
package pl.k2.droidoaudioteka.payments;

import com.sec.android.iap.lib.helper.SamsungIapHelper;
import com.sec.android.iap.lib.vo.ErrorVo;
import com.sec.android.iap.lib.vo.PurchaseVo;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.common.helpers.IOHelper;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.common.helpers.PhoneHelper;
import pl.k2.droidoaudioteka.ui.async.common.AudiotekaBaseAsyncTask;
import pl.k2.droidoaudioteka.ui.presenters.PurchasesPresenter;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;
import pl.k2.droidoaudioteka.utils.BugsenseHelper;

public class SamsungIAPTransaction extends BasePaymentTransaction {
    private String _samsungStoreItemId;
    private String _samsungItemGroupId;
    /**
     * Relative path inside the app assets, joined with the platform file separator.
     */
    private final String _SAMSUNG_MAP_PATH = "samsung" + File.separator + "samsung_map.json";
    private final String _JSON_MAP_KIDS_ID = "ItemIdKIDS";
    private final String _JSON_MAP_SAMSUNG_ID = "ItemId2";

    public SamsungIAPTransaction(IBaseView view, PurchasesPresenter presenter, String productId, String samsungStoreItemId, String userLogin) {
        super(view, presenter, productId, userLogin);
        _samsungStoreItemId = samsungStoreItemId;
        // The kids check is tested first, so a build matching both checks uses the kids group and
        // skips the id conversion. Any other build gets an empty group id.
        if (PhoneHelper.isKids()) {
            _samsungItemGroupId = AudiotekaApplication.getInstance().getString(R.string.samsung_iap_itemGroupId_kids);
        } else if (PhoneHelper.isSamsungMarket()) {
            _samsungItemGroupId = AudiotekaApplication.getInstance().getString(R.string.samsung_iap_itemGroupId);
            convertToSamsungItemId();
        } else {
            _samsungItemGroupId = "";
        }
    }

    @Override
    protected void processTransaction() {
        // A non-null saved id skips the payment screen and goes straight to server confirmation
        // with that id.
        String samsungPurchaseId = _presenter.getSamsungPaymentData(_productId);
        Lh.logBK("PurchaseId: " + samsungPurchaseId);
        if (samsungPurchaseId == null)
            startSamsungIap();
        else
            new ConfirmSamsungIAPAsyncTask(_view, samsungPurchaseId).execute();

    }

    /**
     * The store id must parse as an integer; otherwise the exception is reported through
     * BugsenseHelper and the id stays unchanged. On a match, the Samsung id is prefixed with five
     * zeros, e.g. mapped value 12345 gives "0000012345".
     */
    private void convertToSamsungItemId() {
        try {
            String jsonPlanStr = IOHelper.stringFromInputStream(AudiotekaApplication.getInstance().getAssets().open(_SAMSUNG_MAP_PATH));
            JSONArray mappingJsonArray = new JSONArray(jsonPlanStr);
            Lh.logMS("searching item id: " + _samsungStoreItemId);
            String tempId = _samsungStoreItemId;
            int intId = Integer.parseInt(tempId);
            // maps the Kids item id to its Samsung store item id
            for (int i = 0; i < mappingJsonArray.length(); i++) {
                JSONObject product = mappingJsonArray.getJSONObject(i);
                if (product.getInt(_JSON_MAP_KIDS_ID) == intId) {
                    _samsungStoreItemId = "00000" + product.getInt(_JSON_MAP_SAMSUNG_ID);
                    Lh.logMS("samsung2  item id: " + _samsungStoreItemId);
                    break;
                }
            }
            // An id still equal to the saved original means no mapping entry matched, which is
            // reported as a message.
            if (_samsungStoreItemId.equals(tempId)) {
                BugsenseHelper.throwExceptionMessage("Samsung ID not Found!!!!" + tempId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            BugsenseHelper.throwException(e);
        }
    }

    /**
     * Uses commercial IAP mode. The listener saves the purchase id before confirming, so a later
     * processTransaction for the same product confirms that id instead of opening the payment
     * screen.
     */
    private void startSamsungIap() {
        // Captured because inside the anonymous listener "this" is the listener, while the task
        // must be created on the enclosing transaction.
        SamsungIAPTransaction samsungIAPTransaction = this;
        SamsungIapHelper.getInstance(_view.getCurrentContext(), SamsungIapHelper.IAP_MODE_COMMERCIAL)
                .startPayment(_samsungItemGroupId, _samsungStoreItemId, true,
                        new SamsungIapHelper.OnGetPurchaseInfoListener() {
                            @Override
                            public void onGetPurchaseInfo(ErrorVo errorVo, PurchaseVo purchaseVo) {
                                if (errorVo.getErrorCode() == 0) {
                                    _presenter.setSamsungPaymentData(_productId, purchaseVo.getPurchaseId());
                                    ConfirmSamsungIAPAsyncTask samsungIAPAsyncTask = samsungIAPTransaction.new ConfirmSamsungIAPAsyncTask(_view, purchaseVo.getPurchaseId());
                                    samsungIAPAsyncTask.execute();
                                }
                            }
                        });
    }

    /**
     * An inner class, so it reads the enclosing transaction's presenter, product id, login and
     * listener. onResult reads the _response that onProcess stores.
     */
    private class ConfirmSamsungIAPAsyncTask extends AudiotekaBaseAsyncTask {
        private String _purchaseId;
        private String _response;

        public ConfirmSamsungIAPAsyncTask(IBaseView view, String samsungPurchaseId) {
            super(view, true);
            _purchaseId = samsungPurchaseId;
        }

        @Override
        public void onProcess() throws AudiotekaException {
            _response = (_presenter).getMobileServiceProxy().getPurchaseService().confirmSamsungPayment(_productId, _purchaseId, _userLogin);
            // Swaps double quotes for spaces and then trims, so a reply such as "\"OK\"" becomes
            // "OK" and still matches.
            _response = _response.replace('"', ' ');
            _response = _response.trim();
        }

        @Override
        public void onResult() {
            Lh.logBK("Confirm samsung payment: " + _productId + " " + _purchaseId + " " + _samsungStoreItemId + " response: " + _response);
            // With no listener set, the confirmation result is only logged.
            if (_onPaymentTransactionListener == null)
                return;
            // Both "ok" and "already_bought" count as success, compared without regard to case.
            // Any other reply text is passed to the listener as the error message.
            if (_response.equalsIgnoreCase("ok") || _response.equalsIgnoreCase("already_bought")) {
                _onPaymentTransactionListener.onPaymentTransactionSuccess();
            } else {
                _onPaymentTransactionListener.onPaymentTransactionError(_response);
            }
        }
    }


}
