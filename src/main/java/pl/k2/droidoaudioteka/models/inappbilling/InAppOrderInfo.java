/*
 * Carries the fields of one in-app purchase order: order id, package name, product id, purchase
 * time, purchase state, developer payload and purchase token. All values come in through the
 * constructor, and each has a plain getter and setter, so the object is a mutable holder with no
 * logic of its own and nothing ties the fields together.
 */
package pl.k2.droidoaudioteka.models.inappbilling;

import pl.k2.droidoaudioteka.common.Consts;

/**
 * Single payment / order info.
 */
public class InAppOrderInfo {
    private String _orderId;
    private String _packageName;
    private String _productId;
    /**
     * Kept as the long it was given; no unit or range is enforced here.
     */
    private long _purchaseTime;
    /**
     * Typed as the Consts.PurchaseState enum rather than a raw code, so only values of that enum
     * or null can be held.
     */
    private Consts.PurchaseState _purchaseState;
    private String _developerPayload;
    private String _purchaseToken;

    /**
     * No argument is checked, so nulls and empty strings are stored as given and come back
     * unchanged from the getters.
     */
    public InAppOrderInfo(String orderId, String packageName, String productId, long purchaseTime, Consts.PurchaseState purchaseState,
                          String developerPayload, String purchaseToken) {
        this._orderId = orderId;
        this._packageName = packageName;
        this._productId = productId;
        this._purchaseTime = purchaseTime;
        this._purchaseState = purchaseState;
        this._developerPayload = developerPayload;
        this._purchaseToken = purchaseToken;
    }

    public String getOrderId() {
        return _orderId;
    }

    public void setOrderId(String orderId) {
        this._orderId = orderId;
    }

    public String getPackageName() {
        return _packageName;
    }

    public void setPackageName(String packageName) {
        this._packageName = packageName;
    }

    public String getProductId() {
        return _productId;
    }

    public void setProductId(String productId) {
        this._productId = productId;
    }

    public long getPurchaseTime() {
        return _purchaseTime;
    }

    public void setPurchaseTime(long purchaseTime) {
        this._purchaseTime = purchaseTime;
    }

    public Consts.PurchaseState getPurchaseState() {
        return _purchaseState;
    }

    public void setPurchaseState(Consts.PurchaseState purchaseState) {
        this._purchaseState = purchaseState;
    }

    public String getDeveloperPayload() {
        return _developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this._developerPayload = developerPayload;
    }

    public String getPurchaseToken() {
        return _purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this._purchaseToken = purchaseToken;
    }
}
