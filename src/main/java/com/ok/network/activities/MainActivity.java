/*
 * Hosts the app's four bottom tabs (Home, Spin, Team, More) and swaps one fragment at a time into
 * the fmContainer view. Each tab switch, whether from a tap, from HomeFragment's team listener or
 * from the reward_back launch path, follows the same steps: set the shared
 * Constants.suppressNetworkScreen flag, record selectedTab, replace the fragment, then recolor the
 * bar. onCreate must read the intent extras and bind the views before any switch, because
 * updateTabColors touches every tab view. A successful result from the network screen is passed on
 * to the static resultListener.
 */
package com.ok.network.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ok.network.R;
import com.ok.network.common.Constants;
import com.ok.network.common.SimpleListener;

import priledex.HomeFragment;
import priledex.MoreFragment;
import priledex.SpinFragment;
import priledex.TeamFragment;

public class MainActivity extends BaseActivity {

    private ImageView homeIcon, spinIcon, teamIcon, moreIcon;
    private TextView homeLabel, spinLabel, teamLabel, moreLabel;
    private LinearLayout homeTab, spinTab, teamTab, moreTab;
    /**
     * Set to this instance in onCreate and used as the Context by the helpers, so it stays null
     * until onCreate runs.
     */
    private Activity activity;
    /**
     * The tab now shown; the Spin, Team and More handlers compare against it so that tapping the
     * current tab does nothing.
     */
    private String selectedTab = Constants.tabHome;
    /**
     * Set only from the reward_back intent extra; onCreate uses it to open Spin first instead of
     * Home.
     */
    private boolean rewardBack = false;
    /**
     * Shared by all instances. setResultListener replaces any earlier listener, and a null
     * listener means network screen results are ignored.
     */
    public static SimpleListener resultListener;

    // ---------- Helpers ----------

    private void showFragment(Fragment fragment) {
        // replace removes whatever fragment fmContainer held, and nothing is added to the back
        // stack, so Back never returns to an earlier tab.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fmContainer, fragment);
        transaction.commit();
    }

    /**
     * Every tab is first reset to navy on white, then at most one is highlighted. A name that
     * matches none of the four constants leaves all tabs unhighlighted, and a null tab throws at
     * tab.equals.
     */
    private void updateTabColors(String tab) {
        // Reset all tabs
        homeIcon.setColorFilter(ContextCompat.getColor(activity, R.color.colornavyblue), PorterDuff.Mode.SRC_IN);
        spinIcon.setColorFilter(ContextCompat.getColor(activity, R.color.colornavyblue), PorterDuff.Mode.SRC_IN);
        teamIcon.setColorFilter(ContextCompat.getColor(activity, R.color.colornavyblue), PorterDuff.Mode.SRC_IN);
        moreIcon.setColorFilter(ContextCompat.getColor(activity, R.color.colornavyblue), PorterDuff.Mode.SRC_IN);

        homeLabel.setTextColor(activity.getResources().getColor(R.color.colornavyblue));
        spinLabel.setTextColor(activity.getResources().getColor(R.color.colornavyblue));
        teamLabel.setTextColor(activity.getResources().getColor(R.color.colornavyblue));
        moreLabel.setTextColor(activity.getResources().getColor(R.color.colornavyblue));

        homeTab.setBackground(getResources().getDrawable(R.drawable.squr_white_navigation_bar));
        spinTab.setBackground(getResources().getDrawable(R.drawable.squr_white_navigation_bar));
        teamTab.setBackground(getResources().getDrawable(R.drawable.squr_white_navigation_bar));
        moreTab.setBackground(getResources().getDrawable(R.drawable.squr_white_navigation_bar));

        // Highlight active tab
        if (tab.equals(Constants.tabHome)) {
            homeIcon.setColorFilter(ContextCompat.getColor(activity, R.color.colorWhite), PorterDuff.Mode.SRC_IN);
            homeLabel.setTextColor(activity.getResources().getColor(R.color.colorWhite));
            homeTab.setBackground(getResources().getDrawable(R.drawable.shape_rect_bottom_navigation_bar));

        } else if (tab.equals(Constants.tabSpin)) {
            spinIcon.setColorFilter(ContextCompat.getColor(activity, R.color.colorWhite), PorterDuff.Mode.SRC_IN);
            spinLabel.setTextColor(activity.getResources().getColor(R.color.colorWhite));
            spinTab.setBackground(getResources().getDrawable(R.drawable.shape_rect_bottom_navigation_bar));

        } else if (tab.equals(Constants.tabTeam)) {
            teamIcon.setColorFilter(ContextCompat.getColor(activity, R.color.colorWhite), PorterDuff.Mode.SRC_IN);
            teamLabel.setTextColor(activity.getResources().getColor(R.color.colorWhite));
            teamTab.setBackground(getResources().getDrawable(R.drawable.shape_rect_bottom_navigation_bar));

        } else if (tab.equals(Constants.tabMore)) {
            moreIcon.setColorFilter(ContextCompat.getColor(activity, R.color.colorWhite), PorterDuff.Mode.SRC_IN);
            moreLabel.setTextColor(activity.getResources().getColor(R.color.colorWhite));
            moreTab.setBackground(getResources().getDrawable(R.drawable.shape_rect_bottom_navigation_bar));
        }
    }

    private void setupTabClicks() {
        // Home has no already-selected check, so each tap replaces the screen with a fresh
        // HomeFragment. The other tabs do nothing when already current. Home clears
        // suppressNetworkScreen, while Spin, Team and More set it.
        homeTab.setOnClickListener(view -> {
            Constants.suppressNetworkScreen = false;
            selectedTab = Constants.tabHome;
            showFragment(new HomeFragment());
            updateTabColors(selectedTab);
        });

        spinTab.setOnClickListener(view -> {
            if (!selectedTab.equals(Constants.tabSpin)) {
                Constants.suppressNetworkScreen = true;
                selectedTab = Constants.tabSpin;
                showFragment(new SpinFragment());
                updateTabColors(selectedTab);
            }
        });

        teamTab.setOnClickListener(view -> {
            if (!selectedTab.equals(Constants.tabTeam)) {
                Constants.suppressNetworkScreen = true;
                selectedTab = Constants.tabTeam;
                showFragment(new TeamFragment());
                updateTabColors(selectedTab);
            }
        });

        moreTab.setOnClickListener(view -> {
            if (!selectedTab.equals(Constants.tabMore)) {
                Constants.suppressNetworkScreen = true;
                selectedTab = Constants.tabMore;
                showFragment(new MoreFragment());
                updateTabColors(selectedTab);
            }
        });
    }

    /**
     * Must run before setupTabClicks and any updateTabColors call, since both use these fields
     * without null checks.
     */
    private void bindViews() {
        homeIcon = findViewById(R.id.ivHome);
        spinIcon = findViewById(R.id.ivSpin);
        teamIcon = findViewById(R.id.ivTeam);
        moreIcon = findViewById(R.id.ivMore);

        homeTab = findViewById(R.id.llHome);
        spinTab = findViewById(R.id.llSpin);
        teamTab = findViewById(R.id.llTeam);
        moreTab = findViewById(R.id.llMore);

        homeLabel = findViewById(R.id.tvHome);
        spinLabel = findViewById(R.id.tvSpin);
        teamLabel = findViewById(R.id.tvTeam);
        moreLabel = findViewById(R.id.tvMore);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // If the extra is missing, rewardBack keeps its false default and the activity starts on
        // Home.
        if (intent.hasExtra("reward_back")) {
            rewardBack = intent.getBooleanExtra("reward_back", false);
        }
    }

    public static void setResultListener(SimpleListener listener) {
        resultListener = listener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Fires the listener only for a successful result of the network screen; other request
        // codes and cancelled results are dropped.
        if (resultCode == Activity.RESULT_OK && requestCode == Constants.networkRequestCode) {
            if (resultListener != null) {
                resultListener.onAction();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so Back does not close this screen; it only opens
        // ExitAppActivity, and does nothing once the activity is finishing.
        if (activity != null && !activity.isFinishing()) {
            startActivity(new Intent(activity, ExitAppActivity.class));
        }
    }

    // ---------- Activity Lifecycle ----------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        activity = this;

        // The extras must be read before the initial tab is chosen below, and the views must be
        // bound before setupTabClicks and updateTabColors use them.
        readIntentExtras();
        bindViews();
        setupTabClicks();

        // Home tab unless returning from a reward
        if (!rewardBack) {
            selectedTab = Constants.tabHome;
            showFragment(new HomeFragment());
            updateTabColors(selectedTab);
        }

        // Home fragment can ask to switch to the Team tab
        HomeFragment.setTeamClickListener(() -> {
            Constants.suppressNetworkScreen = true;
            selectedTab = Constants.tabTeam;
            showFragment(new TeamFragment());
            updateTabColors(selectedTab);
        });

        // Returning from a reward → go to Spin tab
        if (rewardBack) {
            // Example: launched with reward_back true, the Home block above is skipped, and Spin
            // becomes both selectedTab and the shown fragment, with the network screen suppressed.
            Constants.suppressNetworkScreen = true;
            selectedTab = Constants.tabSpin;
            showFragment(new SpinFragment());
            updateTabColors(selectedTab);
        }
    }
}
