package pl.k2.droidoaudioteka.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Date;

/**
 * The promoted collections section of the home screen, read with Gson from the home server's
 * collections file and cached as the one row with id 0.
 */
@DatabaseTable(tableName = "t_promoted_collections_data")
public class PromotedCollectionsData {
    @DatabaseField(columnName = "_id", id = true)
    private int _id = 0;

    @DatabaseField
    @SerializedName("title")
    private String _title;

    /**
     * The whole list is stored as one serialized blob.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    @SerializedName("collections")
    private ArrayList<PromotedCollection> _collections;

    @DatabaseField
    private Date _updateTime;

    public String getTitle() {
        return _title;
    }

    public ArrayList<PromotedCollection> getCollections() {
        return _collections;
    }

    public Date getUpdateTime() {
        return _updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        _updateTime = updateTime;
    }
}
