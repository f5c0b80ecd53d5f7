package com.velvelia.mustafataj.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Switches the language the app's resources are read in.
 */
public class LocaleHelper {

    /** Makes lang (e.g. "ar", "en") the default locale of the context and of the application. */
    public static Context setLocale(Context context, String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        updateResources(context.getResources(), locale);
        // The application's resources are updated too, so strings read through the application
        // context follow the same language.
        updateResources(context.getApplicationContext().getResources(), locale);
        return context;
    }

    private static void updateResources(Resources resources, Locale locale) {
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        // The layout direction follows the locale, so a right-to-left language also flips the
        // layout.
        config.setLayoutDirection(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
