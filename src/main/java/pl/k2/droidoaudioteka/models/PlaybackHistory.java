package pl.k2.droidoaudioteka.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * One listening event of the server's play history (a virtual bookmark), kept per product in
 * t_playback_history. Start and stop are positions in the whole book, in ms.
 */
@DatabaseTable(tableName = "t_playback_history")
public class PlaybackHistory {
    public static final String C_PRODUCT_ID = "C_PRODUCT_ID";

    @DatabaseField(generatedId = true, columnName = "_id")
    private int _id;

    @DatabaseField(columnName = C_PRODUCT_ID)
    private String _productId;

    @DatabaseField
    private long _startTime;

    @DatabaseField
    private long _stopTime;

    @DatabaseField
    private Date _eventDate;

    @DatabaseField
    private String _eventType;

    @DatabaseField
    private String _os;

    @DatabaseField
    private String _deviceModel;

    @DatabaseField
    private String _deviceName;

    /**
     * False until the server has accepted the entry.
     */
    @DatabaseField
    private boolean _synchronized;

    /**
     * When the player began the stretch this entry describes. Only the player uses it, so it is
     * not stored.
     */
    private Date _startedDate;

    public String getProductId() {
        return _productId;
    }

    public void setProductId(String productId) {
        _productId = productId;
    }

    public long getStartTime() {
        return _startTime;
    }

    public void setStartTime(long startTime) {
        _startTime = startTime;
    }

    public long getStopTime() {
        return _stopTime;
    }

    public void setStopTime(long stopTime) {
        _stopTime = stopTime;
    }

    public Date getEventDate() {
        return _eventDate;
    }

    public void setEventDate(Date eventDate) {
        _eventDate = eventDate;
    }

    public String getEventType() {
        return _eventType;
    }

    public void setEventType(String eventType) {
        _eventType = eventType;
    }

    public String getOs() {
        return _os;
    }

    public void setOs(String os) {
        _os = os;
    }

    public String getDeviceModel() {
        return _deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        _deviceModel = deviceModel;
    }

    public String getDeviceName() {
        return _deviceName;
    }

    public void setDeviceName(String deviceName) {
        _deviceName = deviceName;
    }

    public boolean isSynchronized() {
        return _synchronized;
    }

    public void setSynchronized(boolean isSynchronized) {
        _synchronized = isSynchronized;
    }

    public Date getStartedDate() {
        return _startedDate;
    }

    public void setStartedDate(Date startedDate) {
        _startedDate = startedDate;
    }
}
