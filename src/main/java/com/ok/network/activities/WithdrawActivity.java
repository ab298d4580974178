/*
 * Shows balance and withdrawal values that were saved to preferences earlier; it makes no network
 * call, so it reflects whatever was last stored. The same stored message fills the label and the
 * dialog the button opens.
 */
package com.ok.network.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.TextView;

import com.ok.network.R;
import com.ok.network.common.AppUtils;
import com.ok.network.common.PrefsHelper;

/**
 * The balance and the withdrawal terms that the home screen stored from the server; the button is
 * enabled only when the server allows withdrawals.
 */
public class WithdrawActivity extends BaseActivity {

    /**
     * "%.3f" uses the device locale for the decimal separator, hence the suppression; it prints
     * three decimals, e.g. 12.5 as 12.500.
     */
    @SuppressLint("DefaultLocale")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        ((TextView) findViewById(R.id.tvCommonTitle1)).setText(getString(R.string.withdraw));
        findViewById(R.id.ivBack1).setOnClickListener(v -> onBackPressed());

        // Kept in a local so the button's dialog shows exactly the label's text.
        String message = PrefsHelper.getStringSetting("MIN_WITHDRAW_MESSAGE");
        ((TextView) findViewById(R.id.tvTotalBalance)).setText(String.format("%.3f", PrefsHelper.getFloatPref("currentBalance")));
        ((TextView) findViewById(R.id.tvMinWithdraw)).setText(getString(R.string.minimum_withdraw, PrefsHelper.getStringSetting("MIN_WITHDRAW")));
        ((TextView) findViewById(R.id.tvWithdrawMessage)).setText(message);

        TextView withdrawButton = findViewById(R.id.btnWithdraw);
        // Only the stored string "1" enables the button; any other value leaves it disabled.
        withdrawButton.setEnabled("1".equals(PrefsHelper.getStringSetting("BUTTON_ENABLE")));
        // A tap only shows the stored message; no request is sent.
        withdrawButton.setOnClickListener(v -> AppUtils.showAlertDialog(this, getString(R.string.app_name), message));
    }
}
