/*
 * Stores the purchase id obtained for a product in t_samsung_payment_data. The product id is the
 * primary key, so there is one row per product id.
 */
package pl.k2.droidoaudioteka.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "t_samsung_payment_data")
public class SamsungPaymentData {
    /**
     * Column name exposed for queries on the product id.
     */
    public static final String PRODUCT_ID = "product_id";

    @DatabaseField(columnName = PRODUCT_ID, id = true)
    private String _productId;

    @DatabaseField
    private String _purchaseId;

    /**
     * Needed by ORMLite to create instances when loading rows.
     */
    public SamsungPaymentData() {

    }

    public SamsungPaymentData(String productId, String purchaseId) {
        _productId = productId;
        _purchaseId = purchaseId;
    }

    public String getProductId() {
        return _productId;
    }

    public void setProductId(String productId) {
        this._productId = productId;
    }

    public String getPurchaseId() {
        return _purchaseId;
    }

    public void setPurchaseId(String purchaseId) {
        this._purchaseId = purchaseId;
    }
}
