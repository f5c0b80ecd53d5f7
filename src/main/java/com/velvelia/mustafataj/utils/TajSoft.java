package com.velvelia.mustafataj.utils;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.velvelia.mustafataj.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Shared helpers: fragment navigation inside activityMain's flContaier, the back-to-exit rule,
 * restart, device checks, formatting and small UI helpers.
 */
public class TajSoft {

    /** A second back press within this time leaves the app. */
    private static final long EXIT_INTERVAL_MS = 2000;

    /** Makers and models of Android POS terminals with a built-in receipt printer. */
    private static final String[] PRINTER_DEVICE_MARKERS = {"SUNMI", "PAX", "TELPO", "NEXGO", "WIZARPOS"};

    // Starts one interval in the past so the very first back press never counts as the second.
    private static long lastBackPressTime = -EXIT_INTERVAL_MS;

    /**
     * Shows next over current: current is hidden (its onHiddenChanged runs), next is added to
     * flContaier, and the step goes on the back stack so back pops it and shows current again.
     * With fade true the change cross-fades.
     */
    public static void addNextFragment(Activity act, Fragment next, Fragment current, boolean fade) {
        FragmentTransaction ft = act.getFragmentManager().beginTransaction();
        if (fade) {
            ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out,
                    android.R.animator.fade_in, android.R.animator.fade_out);
        }
        // Hiding instead of replacing keeps current alive with its state, so popping the back
        // stack shows it again unchanged.
        ft.hide(current);
        // The simple class name is both tag and back-stack name, so two fragments of the same
        // class share a tag.
        ft.add(R.id.flContaier, next, next.getClass().getSimpleName());
        ft.addToBackStack(next.getClass().getSimpleName());
        // The commit runs later on the main thread. Committing after the activity has saved its
        // state throws.
        ft.commit();
    }

    public static void addNextFragmentFadeAnim(Activity act, Fragment next, Fragment current) {
        addNextFragment(act, next, current, true);
    }

    /**
     * Empties flContaier: removes the container's fragments first, then clears the back stack, so
     * popping it brings none of them back as added.
     */
    public static void removeAllFragments(Activity act) {
        FragmentManager fm = act.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (Fragment f : fm.getFragments()) {
            // Only fragments in flContaier are removed; any others held by the manager stay.
            if (f.getId() == R.id.flContaier) {
                ft.remove(f);
            }
        }
        // Synchronous, so the fragments are already gone when the pop below runs.
        ft.commitNow();
        if (fm.getBackStackEntryCount() > 0) {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, not just the top one.
            fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Returns true when this back press comes within two seconds of the previous one; otherwise
     * remembers it and asks for a second press with a toast.
     */
    public static boolean exitApp(Activity act) {
        // elapsedRealtime ignores changes to the wall clock, so changing the device time cannot
        // skip or block the check.
        long now = SystemClock.elapsedRealtime();
        // Presses at 10.0 s and 11.5 s are 1500 ms apart, which is under 2000, so the second press
        // exits. A press at 12.5 s would only show the toast again.
        if (now - lastBackPressTime < EXIT_INTERVAL_MS) {
            // Reset, so a later quick press sequence again needs two presses.
            lastBackPressTime = -EXIT_INTERVAL_MS;
            return true;
        }
        lastBackPressTime = now;
        showToast(act, R.string.press_back_again_to_exit);
        return false;
    }

    /** Starts the app again from its launcher activity in a new task (e.g. after a language change). */
    public static void doRestart(Context context) {
        // Requires the package to have a launcher activity; without one this returns null.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // CLEAR_TASK with NEW_TASK finishes the existing activities, so everything is rebuilt with
        // the current configuration.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /** True on a POS terminal with a printer, told by its maker or model name. */
    public static boolean isPrinterDevice() {
        // Upper-cased with Locale.US, so the match does not depend on the device language, for
        // example on the Turkish dotless i.
        String device = (Build.MANUFACTURER + " " + Build.BRAND + " " + Build.MODEL).toUpperCase(Locale.US);
        for (String marker : PRINTER_DEVICE_MARKERS) {
            // A substring match, so any maker, brand or model name that contains a marker counts.
            if (device.contains(marker)) {
                return true;
            }
        }
        return false;
    }

    /** Half-up rounding to the given number of decimal places, e.g. round(11.505, 2) = 11.51. */
    public static double round(double value, int places) {
        // valueOf goes through the double's shortest decimal text, so 11.505 is rounded as
        // written. new BigDecimal(11.505) would see 11.50499… and give 11.50.
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /**
     * Formats a time in the device's time zone. Digits stay ASCII whatever the app language, as
     * the text is also sent to the server.
     */
    public static String getDateCurrentTimeZone(long millis, String pattern) {
        // A new formatter on each call, since SimpleDateFormat is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getDefault());
        return format.format(new Date(millis));
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void hideDefaultKeyboard(Activity act) {
        View view = act.getCurrentFocus();
        if (view == null) {
            // With nothing focused, the decor view's token still identifies the window whose
            // keyboard is hidden.
            view = act.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isMail(String text) {
        // Null gives false instead of an exception.
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    public static void setSystemBarColor(Activity act, int colorRes) {
        Window window = act.getWindow();
        // A translucent status bar ignores the colour. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed
        // for setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(act, colorRes));
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
