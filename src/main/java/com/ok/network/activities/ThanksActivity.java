/*
 * Shows a thank-you line, then two seconds later closes this screen and every screen below it in
 * the task.
 */
package com.ok.network.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.ok.network.R;

/**
 * Shown after Yes on the exit screen: thanks the user, then closes the app.
 */
public class ThanksActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thanks);
        ((TextView) findViewById(R.id.tvThanks)).setText(getString(R.string.thanks_message));
        // Posted on the main looper so the close runs on the UI thread after the 2000 ms delay.
        new Handler(Looper.getMainLooper()).postDelayed(this::finishAffinity, 2000);
    }
}
