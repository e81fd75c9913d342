// Stand-in for Firebase Messaging, whose served versions need Play Services 17 (the app keeps 8.4.0): only the members the app calls.
// Built from the extras of a delivered message: "google.message_id", "gcm.notification.title",
// "gcm.notification.body"; every other string extra is data.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    static final String KEY_MESSAGE_ID = "google.message_id";
    static final String KEY_TITLE = "gcm.notification.title";
    static final String KEY_BODY = "gcm.notification.body";

    private final String _messageId;
    private final Map<String, String> _data;
    private final Notification _notification;

    public RemoteMessage(Bundle extras) {
        Map<String, String> data = new HashMap<>();
        for (String key : extras.keySet()) {
            String value = extras.getString(key);
            if (value != null && !key.equals(KEY_MESSAGE_ID) && !key.startsWith("gcm.notification.")) {
                data.put(key, value);
            }
        }
        _messageId = extras.getString(KEY_MESSAGE_ID);
        _data = Collections.unmodifiableMap(data);
        _notification = extras.containsKey(KEY_TITLE) || extras.containsKey(KEY_BODY)
                ? new Notification(extras.getString(KEY_TITLE), extras.getString(KEY_BODY))
                : null;
    }

    public Map<String, String> getData() {
        return _data;
    }

    public String getMessageId() {
        return _messageId;
    }

    /** Null when the message carries no notification part. */
    public Notification getNotification() {
        return _notification;
    }

    public static class Notification {
        private final String _title;
        private final String _body;

        Notification(String title, String body) {
            _title = title;
            _body = body;
        }

        public String getTitle() {
            return _title;
        }

        public String getBody() {
            return _body;
        }
    }
}
