package com.brarotro.push.lib;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * BrarotroPushNotification is a class which represent pushNotification message related data.
 */
public abstract class BrarotroPushNotification implements Parcelable {

    /**
     * Identification number of the displayed notification
     */
    protected int notificationId = -1;

    /**
     * String id of message
     */
    protected String id;

    /**
     * MIME type of message, <i>text/html</i> or <i>text/plain</i> are supported
     */
    protected String mimeType;

    /**
     * Message text
     */
    protected String message;

    /**
     * Message title
     */
    protected String title;

    /**
     * URL of the message, if present
     */
    protected String url;

    /**
     * Indicates if message sound is allowed
     */
    protected boolean sound;

    /**
     * Indicates if message vibrations are allowed
     */
    protected boolean vibrate;

    /**
     * Indicates if message lights are allowed
     */
    protected boolean lights;

    /**
     * Additional info of the message, if present
     */
    protected String additionalInfo;

    /**
     * Media data related to message content
     */
    protected String mediaData;

    /**
     * Fields start at their defaults, with notificationId -1 until an id is assigned.
     */
    public BrarotroPushNotification() {
    }

    /**
     * Rebuilds the fields in exactly the order writeToParcel wrote them.
     */
    protected BrarotroPushNotification(Parcel in) {
        readFromParcel(in);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match readFromParcel field for field, including title before
        // message. Any mismatch shifts every later value.
        dest.writeInt(notificationId);
        dest.writeString(id);
        dest.writeString(mimeType);
        dest.writeString(title);
        dest.writeString(message);
        dest.writeString(url);
        // Booleans travel as single bytes; on read, any nonzero byte becomes true.
        dest.writeByte((byte) (sound ? 1 : 0));
        dest.writeByte((byte) (vibrate ? 1 : 0));
        dest.writeByte((byte) (lights ? 1 : 0));
        dest.writeString(additionalInfo);
        dest.writeString(mediaData);
    }

    private void readFromParcel(Parcel in) {
        notificationId = in.readInt();
        id = in.readString();
        mimeType = in.readString();
        title = in.readString();
        message = in.readString();
        url = in.readString();
        sound = (in.readByte() != 0);
        vibrate = (in.readByte() != 0);
        lights = (in.readByte() != 0);
        additionalInfo = in.readString();
        mediaData = in.readString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents() {
        // The parcel holds no file descriptors.
        return 0;
    }
}
