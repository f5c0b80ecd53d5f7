/*
 * Launcher screen: opens the main screen when the session holds a login, otherwise the login
 * screen, then closes itself.
 */
package com.velvelia.mustafataj;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.velvelia.mustafataj.activities.ThemedActivity;

/**
 * Launcher: opens the main screen for a stored login, otherwise the login screen.
 */
public class activitySplash extends ThemedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Posting to the main looper runs the switch on a later loop turn, after onCreate has
        // returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                openNextScreen();
            }
        });
    }

    private void openNextScreen() {
        Intent intent = new Intent(this, MyApplication.sessions.isLoggedIn() ? activityMain.class : activityLogin.class);
        // The code is forwarded only when present; activityLogin then reads it with an empty
        // default.
        String promoCode = getIntent().getStringExtra("PromoCode");
        if (promoCode != null)
            intent.putExtra("PromoCode", promoCode);
        startActivity(intent);
        finish();
    }
}
