// Stand-in for com.google.firebase.messaging.FirebaseMessaging (push topic subscriptions).
// Why: Firebase cannot be had here (no push service, not served). subscribeToTopic and
// unsubscribeFromTopic keep this device's topic set in the SharedPreferences file
// "com.google.firebase.messaging" (key "topics", a string set), so the subscriptions outlive the
// process as they would on the push service.
// The Context comes from the stand-in FirebaseInitProvider (declared in the app manifest); as with
// real Firebase, getInstance() throws IllegalStateException when it was not started.
package com.google.firebase.messaging;

import android.content.SharedPreferences;

import com.google.firebase.provider.FirebaseInitProvider;

import java.util.HashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static final String PREFS_NAME = "com.google.firebase.messaging";
    private static final String KEY_TOPICS = "topics";

    private static final FirebaseMessaging instance = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        prefs(); // fails here, as real Firebase does, when Firebase was not started
        return instance;
    }

    // Looked up on every call, so the state always belongs to the running application.
    private static SharedPreferences prefs() {
        return FirebaseInitProvider.prefs(PREFS_NAME);
    }

    public synchronized void subscribeToTopic(String topic) {
        Set<String> topics = new HashSet<>(prefs().getStringSet(KEY_TOPICS, new HashSet<String>()));
        if (topics.add(topic)) {
            prefs().edit().putStringSet(KEY_TOPICS, topics).apply();
        }
    }

    public synchronized void unsubscribeFromTopic(String topic) {
        Set<String> topics = new HashSet<>(prefs().getStringSet(KEY_TOPICS, new HashSet<String>()));
        if (topics.remove(topic)) {
            prefs().edit().putStringSet(KEY_TOPICS, topics).apply();
        }
    }
}
