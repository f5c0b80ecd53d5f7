package com.velvelia.mustafataj.activities;

import android.app.Fragment;
import android.content.Context;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velvelia.mustafataj.MyApplication;
import com.velvelia.mustafataj.R;
import com.velvelia.mustafataj.utils.LocaleHelper;

/**
 * Base of the app's screens: starts each one in the saved language and keeps the main toolbar.
 */
public class ThemedActivity extends AppCompatActivity {

    protected Toolbar toolbar;
    protected Fragment mainFragment;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Null only right after a logout, until the next screen stores the language again.
        String lang = MyApplication.sessions.getLanguage();
        // attachBaseContext runs before onCreate, so the locale has to be applied here for this
        // screen's resources to use it.
        super.attachBaseContext(lang != null ? LocaleHelper.setLocale(newBase, lang) : newBase);
    }

    protected void initializeMainToolbar(String title) {
        // This must run after setContentView, and the layout needs a view with the id toolbar.
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        changeToolbarTitle(title);
    }

    /**
     * A toolbar with its own title view (tvToolbarTitle, as activity_main has) shows the title
     * there, so the screen never shows two titles; otherwise the action bar title is used.
     */
    protected void changeToolbarTitle(String title) {
        // No toolbar, or a toolbar without tvToolbarTitle, falls through to the action bar title.
        TextView tvToolbarTitle = toolbar != null ? toolbar.findViewById(R.id.tvToolbarTitle) : null;
        if (tvToolbarTitle != null) {
            tvToolbarTitle.setText(title);
            if (getSupportActionBar() != null)
                getSupportActionBar().setTitle("");
        } else if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    protected void changeToolbarTitle(int resId) {
        changeToolbarTitle(getString(resId));
    }
}
