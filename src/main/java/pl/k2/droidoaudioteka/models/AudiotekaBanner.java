package pl.k2.droidoaudioteka.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * The home screen banner, read with Gson from the home server's banner file and cached as the one
 * row with id 0 of t_audioteka_banner. The local mp3 path and the update time are set by the app.
 */
@DatabaseTable(tableName = "t_audioteka_banner")
public class AudiotekaBanner {
    @DatabaseField(columnName = "_id", id = true)
    private int _id = 0;

    @DatabaseField
    @SerializedName("title")
    private String _title;

    @DatabaseField
    @SerializedName("message")
    private String _message;

    @DatabaseField
    @SerializedName("promoText")
    private String _promoText;

    @DatabaseField
    @SerializedName("imageUrl")
    private String _imageUrl;

    @DatabaseField
    @SerializedName("deeplink")
    private String _deeplink;

    @DatabaseField
    @SerializedName("mp3FileLink")
    private String _mp3FileLink;

    @DatabaseField
    private String _mp3LocalPath;

    @DatabaseField
    private Date _updateTime;

    public String getTitle() {
        return _title;
    }

    public String getMessage() {
        return _message;
    }

    public String getPromoText() {
        return _promoText;
    }

    public String getImageUrl() {
        return _imageUrl;
    }

    /**
     * Null or empty means the banner only plays its sample.
     */
    public String getDeeplink() {
        return _deeplink;
    }

    public String getMp3FileLink() {
        return _mp3FileLink;
    }

    public String getMp3LocalPath() {
        return _mp3LocalPath;
    }

    public void setMp3LocalPath(String mp3LocalPath) {
        _mp3LocalPath = mp3LocalPath;
    }

    public Date getUpdateTime() {
        return _updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        _updateTime = updateTime;
    }
}
