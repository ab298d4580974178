/*
 * Reads the saved login result once on create and uses its referral code both for the on-screen
 * label and inside the share text, so the two always match. The share button hands a plain-text
 * intent to the system picker.
 */
package com.ok.network.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ok.network.R;
import com.ok.network.common.PrefsHelper;
import com.ok.network.model.loginPageApi.Result;

/**
 * Shows the user's referral code and shares an invite text with it through the system share sheet.
 */
public class ShareAppActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_app);
        ((TextView) findViewById(R.id.tvCommonTitle1)).setText(getString(R.string.share_app));
        findViewById(R.id.ivBack1).setOnClickListener(v -> onBackPressed());

        Result user = PrefsHelper.getLoginResult();
        // A missing login result or code falls back to an empty string, so neither the label nor
        // the shared text can show "null".
        String code = user == null || user.getReferralCode() == null ? "" : user.getReferralCode();
        ((TextView) findViewById(R.id.tvReferralCode)).setText(code);
        findViewById(R.id.tvShare).setOnClickListener(v -> {
            Intent send = new Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, getString(R.string.share_invite_text, code));
            // createChooser always shows the picker instead of jumping to a remembered default
            // app.
            startActivity(Intent.createChooser(send, getString(R.string.share_app)));
        });
    }
}
