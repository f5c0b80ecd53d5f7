/*
 * Wraps one private SharedPreferences file that holds login flags, language, profile and
 * payment-related fields, with a getter and setter for each key. Some setters use the shared
 * editor with a synchronous commit, and others use a fresh editor with apply, so their writes may
 * reach disk at different times. The constructor reads a stored version and wipes the whole file
 * when that version is above 18, then writes version 1 back. The profile is stored as a Gson JSON
 * string and rebuilt on each read.
 */
package com.velvelia.mustafataj.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.velvelia.mustafataj.models.UserProfile;
import com.google.gson.Gson;

public class SessionManager {

    private static String TAG = "SessionManager";

    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Sharedpref file name
    private static final String PREF_NAME = "Filetto";

    // All Shared Preferences Keys
    private static final String FIRST_RUN = "app_first_run";
    private static final String KEY_IS_LOGGEDIN = "isLoggedIn";
    private static final String KEY_LANGUAGE = "app_language";
    private static final String USER_PROFILE = "user_profile";
    private static final String USER_FBID = "user_firebaseid";
    private static final String USER_TRANS_NAME = "user_trans_name";
    private static final String USER_TRANS_BANK_ACCOUNT = "user_trans_acc_no";
    private static final String USER_PAN = "user_pan";
    private static final String USER_EXDATE = "user_exdate";
    private static final String USER_COMMUNICATION_CODE = "secret_code";
    private static final String KEY_VERSION = "appVersion";
    private final static String KEY_2FA_DIALOG = "show2FaAuthDialog";

    /**
     * Default that getSupportVersion returns when no version has been stored, and the value
     * written back after a wipe.
     */
    int SESSIONS_SUPPORTED_VERSION = 1;

    // Constructor
    public SessionManager(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
        int v = getSupportVersion();
        // With nothing stored, v is 1, which is not above 18, so nothing is cleared. A stored 19
        // would clear everything and reset the version to 1.
        int fileVersion = 18;
        // A stored version newer than this one clears the session
        if (fileVersion < v) {
            Log.e(TAG, "Old version, logout!");
            // Clears every key before the version is written again, so the new version survives
            // the wipe.
            UserLogut();
            setSupportVersion(SESSIONS_SUPPORTED_VERSION);
        }
    }

    public void setLogin(boolean isLoggedIn) {

        pref.edit().putBoolean(KEY_IS_LOGGEDIN, isLoggedIn).apply();

        Log.d(TAG, "User login session modified!");
    }

    public void set2faDialog(boolean show) {

        pref.edit().putBoolean(KEY_2FA_DIALOG, show).apply();

        Log.d(TAG, "2faDialog session modified!");
    }

    /**
     * Stores false, so isFirstRun, which defaults to true, reports false from then on.
     */
    public void setFirstRun() {
        editor.putBoolean(FIRST_RUN, false);
        editor.commit();
        Log.e(TAG, "First Run: " + true);
    }

    public String getLanguage() {
        return pref.getString(KEY_LANGUAGE, null);
    }

    public void setLanguage(String lang) {
        editor.putString(KEY_LANGUAGE, lang);
        editor.commit();
        Log.e(TAG, "set Language: " + lang);
    }

    public String getUserTransName(String def) {
        return pref.getString(USER_TRANS_NAME, def);
    }

    public void setUserTransName(String name) {
        editor.putString(USER_TRANS_NAME, name);
        editor.commit();
        Log.e(TAG, "USER_TRANS_NAME: " + name);
    }

    public String getUserTransBankAccount(String def) {
        return pref.getString(USER_TRANS_BANK_ACCOUNT, def);
    }

    public void setUserTransBankAccount(String accNo) {
        editor.putString(USER_TRANS_BANK_ACCOUNT, accNo);
        editor.commit();
        Log.e(TAG, "USER_TRANS_NAME: " + accNo);
    }


    /**
     * Defaults to true, so the dialog shows until set2faDialog(false) has been stored.
     */
    public boolean is2FaDialog() {
        return pref.getBoolean(KEY_2FA_DIALOG, true);
    }

    public boolean isFirstRun() {
        return pref.getBoolean(FIRST_RUN, true);
    }

    public void setUserPan(String pan) {
        // Only the last four digits are kept, so the full card number never reaches the
        // preferences file.
        editor.putString(USER_PAN, pan.substring(Math.max(0, pan.length() - 4)));
        editor.commit();
        Log.e(TAG, "set Pan");
    }

    public String getUserPan() {
        return pref.getString(USER_PAN, "");
    }

    public void setUserExdate(String exdate) {
        editor.putString(USER_EXDATE, exdate);
        editor.commit();
        Log.e(TAG, "set ExDate");
    }

    public String getUserExdate() {
        return pref.getString(USER_EXDATE, "");
    }

    /**
     * The log reads the value back after commit, so both numbers it prints are the new version.
     */
    public void setSupportVersion(int version) {
        editor.putInt(KEY_VERSION, version);
        editor.commit();
        Log.d(TAG, "Changed Support from version " + getSupportVersion() + " to version: " + version);

    }

    public int getSupportVersion() {
        return pref.getInt(KEY_VERSION, SESSIONS_SUPPORTED_VERSION);
    }

    /**
     * Removes every key in the file, not just the login flag. Language, the first-run flag, the
     * version and the stored card fields all return to their defaults.
     */
    public void UserLogut() {
        editor.clear();
        editor.commit();
        Log.d(TAG, "User Logout !");
    }

    public boolean isLoggedIn() {
        return pref.getBoolean(KEY_IS_LOGGEDIN, false);
    }

    /**
     * Returns null when this key has not been stored.
     */
    public String getUserCommunicationCode() {
        return pref.getString(USER_COMMUNICATION_CODE, null);
    }

    /**
     * Returns null without writing anything when user is null. Otherwise it serializes the whole
     * object to JSON and returns the same instance it was given.
     */
    public UserProfile setUserProfile(UserProfile user) {

        if (user == null)
            return null;

        String json = new Gson().toJson(user, UserProfile.class);

        pref.edit().putString(USER_PROFILE, json).apply();
        Log.e(TAG, "set Profile: " + user.toString());
        return user;
    }

    public void clearProfile() {
        // Putting null for a key removes that key through the editor, so getProfile then returns
        // null.
        pref.edit().putString(USER_PROFILE, null).apply();
    }

    public UserProfile getProfile() {
        String json = pref.getString(USER_PROFILE, null);

        if (json == null)
            return null;

        // Each call parses the JSON into a fresh UserProfile object.
        return new Gson().fromJson(json, UserProfile.class);
    }

}
