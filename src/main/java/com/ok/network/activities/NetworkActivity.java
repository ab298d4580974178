/*
 * Shows a blocking no-internet screen that the user can leave only by retrying once a connection
 * exists. While it is in the started state it holds the shared Constants.suppressNetworkScreen
 * flag at true and clears the flag in onStop and onDestroy. A successful retry finishes the screen
 * with RESULT_OK, the result that MainActivity.onActivityResult checks for.
 */
package com.ok.network.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ok.network.R;
import com.ok.network.common.AppUtils;
import com.ok.network.common.Constants;

public class NetworkActivity extends AppCompatActivity {

    private Activity activity;

    // ---------- Helpers ----------

    private void setupRetryButton() {
        findViewById(R.id.tvTryAgain).setOnClickListener(view -> {
            // Only a connected check clears the flag, sets RESULT_OK and finishes; otherwise a
            // short error toast appears and the screen stays open.
            if (AppUtils.isNetworkConnected(activity, false, false)) {
                Constants.suppressNetworkScreen = false;
                setResult(RESULT_OK, new Intent());
                finish();
            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.error_network), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setupTitleBar() {
        // The back icon is hidden, matching the empty onBackPressed, so the retry button is the
        // only way out of this screen.
        findViewById(R.id.ivBack1).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.tvCommonTitle1)).setText(activity.getString(R.string.no_internet));
    }

    // ---------- Activity Lifecycle ----------

    @Override
    public void onBackPressed() {
        // Disable back - user must retry
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network);

        activity = this;
        // suppressNetworkScreen is true while this screen is visible and is cleared in onStop and
        // onDestroy.
        Constants.suppressNetworkScreen = true;

        setupTitleBar();
        setupRetryButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Constants.suppressNetworkScreen = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sets the flag again when the screen comes back to the foreground, after onStop cleared
        // it.
        Constants.suppressNetworkScreen = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Constants.suppressNetworkScreen = false;
    }
}
