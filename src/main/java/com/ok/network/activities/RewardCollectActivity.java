/*
 * Displays the amount passed in the "reward" extra and, on collect, returns to the existing main
 * screen rather than stacking a new one, then closes itself.
 */
package com.ok.network.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ok.network.R;

/**
 * Shows the points won on the wheel; collecting returns to the main screen on the Spin tab.
 */
public class RewardCollectActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_collect);
        ((TextView) findViewById(R.id.tvReward)).setText(getString(R.string.you_won, getIntent().getStringExtra("reward")));
        findViewById(R.id.tvCollect).setOnClickListener(v -> {
            // CLEAR_TOP removes the screens above an existing main screen instead of creating a
            // second one.
            startActivity(new Intent(this, MainActivity.class)
                    .putExtra("reward_back", true)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        });
    }
}
