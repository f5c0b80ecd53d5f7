package com.velvelia.mustafataj.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvelia.mustafataj.R;

/**
 * Opens the page given in the "webUrl" extra (the card payment page) inside the app.
 */
public class activityWebView extends ThemedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        initializeMainToolbar(getString(R.string.app_name));
        // This relies on initializeMainToolbar having set the layout's toolbar as the action bar;
        // without that, the action bar is null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        WebView webView = findViewById(R.id.webView);
        // The payment page runs scripts and its links must stay in this screen.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("webUrl"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up behaves like Back and returns to whichever screen opened this one.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
