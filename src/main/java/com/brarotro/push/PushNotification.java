package com.brarotro.push;

import android.os.Parcel;
import android.os.Parcelable;

import com.brarotro.push.lib.BrarotroPushNotification;

/**
 * A received push message. It travels in intent extras under "com.brarotro.push"; the fields and
 * the parcel format are those of {@link BrarotroPushNotification}.
 */
public class PushNotification extends BrarotroPushNotification {

    public static final Parcelable.Creator<PushNotification> CREATOR = new Parcelable.Creator<PushNotification>() {

        @Override
        public PushNotification createFromParcel(Parcel in) {
            return new PushNotification(in);
        }

        @Override
        public PushNotification[] newArray(int size) {
            return new PushNotification[size];
        }
    };

    public PushNotification() {
    }

    private PushNotification(Parcel in) {
        super(in);
    }

    public String getMessage() {
        return message;
    }

    /**
     * The page to show in MediaActivity (its extra "url"), or "".
     */
    public String getUrl() {
        return url;
    }

    /**
     * Rich media HTML to show in MediaActivity (its extra "mediaData"), or "".
     */
    public String getMediaData() {
        return mediaData;
    }
}
