// Stand-in for com.google.firebase.iid.FirebaseInstanceId (the push service's device token).
// Why: Firebase cannot be had here (no push service, not served). getToken() gives a token made
// once on this device (a random UUID) and kept in the SharedPreferences file
// "com.google.firebase.iid" (key "token"), so the same token is sent on every later call and run.
// The Context comes from the stand-in FirebaseInitProvider (declared in the app manifest); as with
// real Firebase, getInstance() throws IllegalStateException when it was not started.
package com.google.firebase.iid;

import android.content.SharedPreferences;

import com.google.firebase.provider.FirebaseInitProvider;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final String PREFS_NAME = "com.google.firebase.iid";
    private static final String KEY_TOKEN = "token";

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        prefs(); // fails here, as real Firebase does, when Firebase was not started
        return instance;
    }

    // Looked up on every call, so the state always belongs to the running application.
    private static SharedPreferences prefs() {
        return FirebaseInitProvider.prefs(PREFS_NAME);
    }

    public synchronized String getToken() {
        String token = prefs().getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs().edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }
}
