/*
 * Loads one address from the intent into an in-screen WebView and picks the toolbar title from a
 * boolean extra; back simply leaves the screen.
 */
package com.ok.network.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ok.network.R;
import com.ok.network.common.Constants;

/**
 * Shows the page at the linkKey extra, titled as the terms (termFlagKey true) or the privacy policy.
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // An absent flag reads as false, so the title falls back to the privacy policy.
        boolean terms = getIntent().getBooleanExtra(Constants.termFlagKey, false);
        ((TextView) findViewById(R.id.tvCommonTitle1)).setText(getString(terms ? R.string.terms_conditions : R.string.privacy_policy));
        findViewById(R.id.ivBack1).setOnClickListener(v -> onBackPressed());

        WebView webView = findViewById(R.id.webView);
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(Constants.linkKey));
    }
}
