/*
 * Records one purchase as a row in t_purchases_history: product id, price, channel and currency.
 * ORMLite generates the numeric id on insert, so several rows may share one product id.
 */
package pl.k2.droidoaudioteka.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "t_purchases_history")
public class PurchasesHistoryElement {
    /**
     * Column name exposed so queries can filter rows by product id.
     */
    public static final String C_PRODUCT_ID = "c_product_id";

    @DatabaseField(columnName = "_id", generatedId = true)
    private int _id;

    @DatabaseField(columnName = C_PRODUCT_ID)
    private String _productId;

    @DatabaseField
    private double _price;

    @DatabaseField
    private String _channel;

    @DatabaseField
    private String _currency;

    /**
     * No-argument constructor that ORMLite uses to build instances when reading rows.
     */
    public PurchasesHistoryElement() {}

    public PurchasesHistoryElement(String productId, double price, String channel, String currency) {
        _productId = productId;
        _price = price;
        _channel = channel;
        _currency = currency;
    }

    public int getId() {
        return _id;
    }

    public void setId(int id) {
        _id = id;
    }

    public String getProductId() {
        return _productId;
    }

    public double getPrice() {
        return _price;
    }

    public String getChannel() {
        return _channel;
    }

    public String getCurrency() {
        return _currency;
    }
}
