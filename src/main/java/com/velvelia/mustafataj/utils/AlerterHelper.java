package com.velvelia.mustafataj.utils;

import android.app.Activity;
import android.widget.Toast;

/**
 * Shows error, info and warning messages to the user as toasts; errors stay longer.
 */
public class AlerterHelper {

    /**
     * Toasts need a thread with a Looper, so these helpers are called from the UI thread.
     */
    public static void showError(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    public static void showInfo(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Warnings stay long like errors, so only info messages disappear quickly.
     */
    public static void showWarning(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
