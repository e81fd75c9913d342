package pl.k2.droidoaudioteka.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * One tile of the promoted collections on the home screen. It is cached inside
 * PromotedCollectionsData, so it must stay Serializable.
 */
@DatabaseTable(tableName = "t_promoted_collection")
public class PromotedCollection implements Serializable {
    private static final long serialVersionUID = 1L;

    @DatabaseField(generatedId = true, columnName = "_id")
    private int _id;

    /**
     * The collection id that the catalogue's collection call takes.
     */
    @DatabaseField
    @SerializedName("collectionId")
    private String _collectionId;

    @DatabaseField
    @SerializedName("title")
    private String _title;

    @DatabaseField
    @SerializedName("imageUrl")
    private String _imageUrl;

    @DatabaseField
    private Date _updateTime;

    public String getCollectionId() {
        return _collectionId;
    }

    public String getTitle() {
        return _title;
    }

    public String getImageUrl() {
        return _imageUrl;
    }

    public void setUpdateTime(Date updateTime) {
        _updateTime = updateTime;
    }
}
