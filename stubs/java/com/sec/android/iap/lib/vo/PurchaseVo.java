// Stand-in for the Samsung IAP library, which no registry serves: only the members the app calls.
package com.sec.android.iap.lib.vo;

public class PurchaseVo {
    private final String _purchaseId;

    public PurchaseVo(String purchaseId) {
        _purchaseId = purchaseId;
    }

    public String getPurchaseId() {
        return _purchaseId;
    }
}
