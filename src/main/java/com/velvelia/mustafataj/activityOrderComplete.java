package com.velvelia.mustafataj;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velvelia.mustafataj.activities.ThemedActivity;

/**
 * Shown after a recharge request is sent; its button goes back to the main screen, which the
 * request screen closed.
 */
public class activityOrderComplete extends ThemedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_complete);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.acbContinue)
    void goToHome() {
        // A new main screen is started because the request screen already closed the old one.
        // finish keeps this screen off the back stack.
        startActivity(new Intent(this, activityMain.class));
        finish();
    }
}
