// Stand-in for Firebase Messaging, whose served versions need Play Services 17 (the app keeps 8.4.0): only the members the app calls.
// Topic subscriptions are kept in memory; no message arrives through them.
package com.google.firebase.messaging;

import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final String TAG = "FirebaseMessaging";
    private static final FirebaseMessaging _instance = new FirebaseMessaging();

    private final Set<String> _topics = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return _instance;
    }

    public void subscribeToTopic(String topic) {
        checkTopic(topic);
        synchronized (_topics) {
            _topics.add(topic);
            Log.i(TAG, "Subscribed to " + topic + ", topics " + _topics);
        }
    }

    public void unsubscribeFromTopic(String topic) {
        checkTopic(topic);
        synchronized (_topics) {
            _topics.remove(topic);
            Log.i(TAG, "Unsubscribed from " + topic + ", topics " + _topics);
        }
    }

    private static void checkTopic(String topic) {
        if (topic == null || topic.isEmpty()) {
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        }
    }
}
