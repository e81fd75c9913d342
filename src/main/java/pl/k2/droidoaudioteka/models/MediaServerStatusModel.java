package pl.k2.droidoaudioteka.models;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the media server status call. Any status other than "ok" comes with a message for the
 * user.
 */
public class MediaServerStatusModel {
    @SerializedName("Status")
    private String _status;

    @SerializedName("Message")
    private String _message;

    public String getStatus() {
        return _status;
    }

    public String getMessage() {
        return _message;
    }
}
