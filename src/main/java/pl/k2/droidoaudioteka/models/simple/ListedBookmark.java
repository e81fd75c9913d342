/*
 * Holds one bookmark row for display: title, book position, an automatic flag, event type,
 * creation date and device name. It can be copied from a Bookmark. Rows sort newest first by
 * creation date, and the date is formatted as day, month and year followed by 24-hour time with
 * seconds.
 */
package pl.k2.droidoaudioteka.models.simple;

import android.text.format.Time;

import java.util.Date;

import pl.k2.droidoaudioteka.models.Bookmark;

public class ListedBookmark implements Comparable<ListedBookmark> {
    private String _title;
    private long _bookTime;
    private boolean _isAutomatic;
    private String _eventType;
    private Date _date;
    private String _deviceName;

    public ListedBookmark() {
    }

    public ListedBookmark(String title, int time, boolean isAutomatic, Date creationTime, String eventType, String deviceName) {
        _title = title;
        _bookTime = time;
        _isAutomatic = isAutomatic;
        _date = creationTime;
        _eventType = eventType;
        _deviceName = deviceName;
    }

    /**
     * Copies only the title, position and date. Event type and device name stay null, and the row
     * is marked as not automatic.
     */
    public ListedBookmark(Bookmark bookmark) {
        _title = bookmark.getTitle();
        _bookTime = (int) bookmark.getBookTime();
        _isAutomatic = false;
        _date = bookmark.getCreationTime();

    }

    public String getTitle() {
        return _title;
    }

    public void setTitle(String _title) {
        this._title = _title;
    }

    public long getBookTime() {
        return _bookTime;
    }

    public void setBookTime(long _bookTime) {
        this._bookTime = _bookTime;
    }

    public boolean isAutomatic() {
        return _isAutomatic;
    }

    public void setAutomatic(boolean _isAutomatic) {
        this._isAutomatic = _isAutomatic;
    }

    public String getEventType() {
        return _eventType;
    }

    public void setEventType(String _eventType) {
        this._eventType = _eventType;
    }

    public void setDeviceName(String deviceName) {
        this._deviceName = deviceName;
    }

    public String getDeviceName() {
        return this._deviceName;
    }

    /**
     * Reverses the natural date order by comparing the other date to this one, so the later
     * bookmark sorts first. A null date on either side throws.
     */
    @Override
    public int compareTo(ListedBookmark another) {
        // newest first
        return another._date.compareTo(_date);
    }

    /**
     * android.text.format.Time renders the date in the device's default time zone. Each strftime
     * field is zero-padded, so the string always has the same length.
     */
    public String getDate() {
        Time now = new Time();
        now.set(_date.getTime());

        String time = now.format("%d.%m.%Y %H:%M:%S");

        return time;
    }
}
