// Stand-in for the Samsung IAP library, which no registry serves: only the members the app calls.
// There is no Samsung store here, so every payment answers unpaid: an ErrorVo with a non-zero
// code and no PurchaseVo, on the main thread. A test in this package may replace _instance.
package com.sec.android.iap.lib.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sec.android.iap.lib.vo.ErrorVo;
import com.sec.android.iap.lib.vo.PurchaseVo;

public class SamsungIapHelper {
    public static final int IAP_MODE_COMMERCIAL = 0;

    private static final int ERROR_PAYMENT_NOT_POSSIBLE = 1;

    static SamsungIapHelper _instance;

    private final Handler _handler = new Handler(Looper.getMainLooper());
    private final int _mode;

    public interface OnGetPurchaseInfoListener {
        void onGetPurchaseInfo(ErrorVo errorVo, PurchaseVo purchaseVo);
    }

    protected SamsungIapHelper(Context context, int mode) {
        _mode = mode;
    }

    public static synchronized SamsungIapHelper getInstance(Context context, int mode) {
        if (_instance == null || _instance._mode != mode) {
            _instance = new SamsungIapHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context, mode);
        }
        return _instance;
    }

    public void startPayment(String itemGroupId, String itemId, boolean showSuccessDialog,
                             OnGetPurchaseInfoListener listener) {
        Log.i("SamsungIapHelper", "Payment for " + itemGroupId + "/" + itemId + " is not possible: no Samsung store");
        ErrorVo error = new ErrorVo(ERROR_PAYMENT_NOT_POSSIBLE, "Payment is not possible on this device");
        _handler.post(() -> listener.onGetPurchaseInfo(error, null));
    }
}
