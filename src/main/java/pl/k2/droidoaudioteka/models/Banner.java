/*
 * Banner record that is read from JSON through Gson using the SerializedName keys, and also stored
 * by ORMLite in table t_banner_data. The banner id is its primary key in column _id, while image
 * URL and deeplink are plain columns set by Gson, ORMLite or the setters.
 */
package pl.k2.droidoaudioteka.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "t_banner_data")
public class Banner {
    @DatabaseField(columnName = "_id", id = true)
    @SerializedName("BannerId")
    private String _bannerId;

    @DatabaseField
    @SerializedName("ImageUrl")
    private String _imageUrl;

    @DatabaseField
    @SerializedName("Deeplink")
    private String _deeplink;

    public String getBannerId() {
        return _bannerId;
    }

    public void setBannerId(String imageUrl) {
        _bannerId = imageUrl;
    }

    public String getImageUrl() {
        return _imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        _imageUrl = imageUrl;
    }

    public String getDeeplink() {
        return _deeplink;
    }

    public void setDeeplink(String deeplink) {
        _deeplink = deeplink;
    }

}
