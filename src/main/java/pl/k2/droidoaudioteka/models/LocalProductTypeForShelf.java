/*
 * Shelf product stored in its own ORMLite table, tagged with the source it came from.
 */
package pl.k2.droidoaudioteka.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="t_local_product_types_for_shelf")
public class LocalProductTypeForShelf extends ProductTypeForShelf {

    public static final int LOCAL_PRODUCT_TYPE_UNKNOWN=0;
    public static final int LOCAL_PRODUCT_TYPE_GOOGLE_IAP=1;

    /**
     * Stays UNKNOWN (0) unless set; GOOGLE_IAP is 1.
     */
    @DatabaseField
    private int _localProductType=LOCAL_PRODUCT_TYPE_UNKNOWN;

    public void setLocalProductType(int paymentType){
        _localProductType=paymentType;
    }

    public int getLocalProductType()
    {
        return _localProductType;
    }
}
