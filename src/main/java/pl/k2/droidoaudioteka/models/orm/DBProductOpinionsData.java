/*
 * Maps one row of the ORMLite table t_product_opinion_data, which holds a product id as primary
 * key and that product's opinions as a single string column. The empty constructor lets ORMLite
 * build instances when it reads rows.
 */
package pl.k2.droidoaudioteka.models.orm;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "t_product_opinion_data")
public class DBProductOpinionsData {
    public final static String C_PRODUCT_ID = "c_product_id";

    public DBProductOpinionsData() {

    }

    public DBProductOpinionsData(String productId, String opinions) {
        _productId = productId;
        _opinions = opinions;
    }

    /**
     * Because of id = true, the table has at most one row per product id.
     */
    @DatabaseField(columnName = C_PRODUCT_ID, id = true)
    private String _productId;

    /**
     * No column name is given, so ORMLite uses the field name as the column name.
     */
    @DatabaseField
    private String _opinions;

    public String get_opinions() {
        return _opinions;
    }

    public void set_opinions(String opinions) {
        this._opinions = opinions;
    }

    public String get_productId() {
        return _productId;
    }

    public void set_productId(String productId) {
        this._productId = productId;
    }

}
