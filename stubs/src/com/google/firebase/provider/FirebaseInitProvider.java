// Stand-in for com.google.firebase.provider.FirebaseInitProvider (how Firebase gets the
// application Context at start, before Application.onCreate).
// Why: Firebase cannot be had here (no push service). The stand-ins FirebaseInstanceId and
// FirebaseMessaging keep their state in SharedPreferences and take the Context from this provider,
// as real Firebase does. The app manifest must declare it (no manifest merging in this build):
//   <provider android:name="com.google.firebase.provider.FirebaseInitProvider"
//       android:authorities="com.velvelia.mustafataj.firebaseinitprovider" android:exported="false" />
package com.google.firebase.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

public class FirebaseInitProvider extends ContentProvider {

    private static Context appContext;

    /**
     * The application's preferences file of that name. Throws, as real Firebase does, when this
     * provider was not started.
     */
    public static SharedPreferences prefs(String name) {
        if (appContext == null) {
            throw new IllegalStateException("Firebase is not initialized in this process: declare com.google.firebase.provider.FirebaseInitProvider in the manifest");
        }
        return appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public boolean onCreate() {
        appContext = getContext().getApplicationContext();
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
