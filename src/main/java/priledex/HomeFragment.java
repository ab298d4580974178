/*
 * Drives a home screen built around a mining countdown. It fetches the user's home details over
 * Retrofit and also receives them as a "getHomeDetails" socket event, then shows balance, referral
 * counts, hourly rate and a countdown. The countdown length comes from the server's remaining
 * time, read as milliseconds and capped at 24 hours. While the countdown ticks, the balance kept
 * in preferences under "currentBalance" grows by the hourly rate divided by 3600 each second, and
 * a pause cancels the countdown so that resuming can credit the missed seconds. When the countdown
 * ends, or the server reports mining with an out-of-range time, the total is sent back through
 * cronForMining, while interstitial and native ads are shown around the mining, invite and help
 * actions.
 */
package priledex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.facebook.ads.NativeAdLayout;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ok.network.R;
import com.ok.network.activities.BaseActivity;
import com.ok.network.activities.MainActivity;
import com.ok.network.activities.NetworkActivity;
import com.ok.network.activities.ShareAppActivity;
import com.ok.network.common.AdConfigProvider;
import com.ok.network.common.AppUtils;
import com.ok.network.common.Constants;
import com.ok.network.common.DebugLogger;
import com.ok.network.common.PrefsHelper;
import com.ok.network.common.SessionHolder;
import com.ok.network.common.SimpleListener;
import com.ok.network.model.CommonResponseModel;
import com.ok.network.model.addata.AdvertiseDataPojoClass;
import com.ok.network.retrofitApi.GetDataService;
import com.ok.network.retrofitApi.RetrofitClientInstance;
import com.tistory.zladnrms.roundablelayout.RoundableLayout;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import io.socket.emitter.Emitter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The socket listener reaches the fields below through runOnUiThread, so its view updates run on
 * the main thread like the lifecycle callbacks. The Retrofit callbacks and the CountDownTimer also
 * read and write these fields.
 */
public class HomeFragment extends Fragment {

    /**
     * Captured in onViewCreated. Every request, dialog, ad call and preference-driven label uses
     * it, so those paths assume the view has already been created.
     */
    private Activity activity;
    private ImageView miningButton, okLogo;
    private TextView activeUsersText, totalUsersText, earningRateText, totalBalanceText, timeText, timeMessageText;
    /**
     * Non-null means a countdown was started and has not been released through cancelCountdown.
     * Responses test it to decide whether to cancel first, and onResume reads null as the sign
     * that a pause cancelled it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Mirrors the server's mining flag after each successful fetch or start request.
     */
    boolean isMining;
    /**
     * Block holding the native ad; showNativeAd shows it or hides it in favour of okLogo.
     */
    private View mainSelectionView;
    private NativeAdLayout nativeAdLayout;
    private FrameLayout adPlaceholder;

    /**
     * Server values kept as strings. totalSeconds counts up once per tick, perHourRate feeds the
     * per-second credit and the rate label, and totalAmount mirrors the last balance written. A
     * non-numeric perHourRate makes the parses in updateBalance and onResume throw; both catch it.
     */
    private String totalSeconds = "0";
    private String perHourRate = "0";
    private String totalAmount = "0";
    /**
     * Stays empty until a successful fetch fills it. The icon click ignores null or blank values,
     * so tapping before that opens nothing.
     */
    private String telegramLink = "";

    /**
     * remainingMillis is the countdown's time left as of the last tick. pausedTime and resumedTime
     * are System.currentTimeMillis stamps that onResume uses to measure the time away.
     */
    long remainingMillis = 0, pausedTime = 0, resumedTime = 0;
    /**
     * attached follows onAttach and onDetach and gates startCountdown and the Glide load. counting
     * is true from the first tick until onFinish. visible is false between pause or stop and
     * resume. telegramOpening stays true for two seconds after the icon click so that pause and
     * stop leave the countdown running.
     */
    boolean attached = false, counting = false, visible = true, telegramOpening = false;
    /**
     * Only scheduleConnectionCheck posts to it. ensureConnected clears and replaces it, and
     * onDestroy clears it.
     */
    Handler handler = new Handler();  // Handler to handle the delayed task

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; bindViews looks the views up once the view
        // exists.
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    /**
     * Static, so it is shared by every instance and outlives any one fragment. Both team areas
     * call its onAction when it is set, and a tap does nothing while it is null.
     */
    public static SimpleListener teamClickListener;

    public static void setTeamClickListener(SimpleListener listener) {
        teamClickListener = listener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The activity is stored first because SessionHolder, the click handlers, the dialogs and
        // the requests all need it.
        activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            // A fresh SessionHolder replaces the shared one each time the view is created. If the
            // activity is gone or finishing, the existing shared holder is used as is, and it must
            // already exist for the next line.
            Constants.sessionHolder = new SessionHolder(activity);
        }
        // The listener is registered here, before onStart can ask the socket for home details.
        // onDestroy removes this same instance.
        Constants.sessionHolder.getSession().on("getHomeDetails", homeDetailsListener);
        bindViews(view);
        setupClickListeners(view);

        // The first-run dialog appears while the preference is absent, empty or "true" in any
        // letter case. Its OK button writes "false", which stops it from appearing again.
        if (AppUtils.isNullOrEmpty(PrefsHelper.getStringSetting("ISFIRSTTIME")) || PrefsHelper.getStringSetting("ISFIRSTTIME").equalsIgnoreCase("true")) {
            showFirstTimeDialog();
        }

        // The callback handed to MainActivity fetches the home details again whenever it is
        // invoked, provided the network check passes.
        MainActivity.setResultListener(() -> {
            if (AppUtils.isNetworkConnected(activity, true, false)) {
                fetchHomeDetails();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attached = true;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Any native ad already held for the default position is shown at once. loadNativeAd then
        // requests a new one and shows it again when it arrives.
        showNativeAd(Constants.defaultPosition);
        loadNativeAd(Constants.defaultPosition);

        Log.e("TAG_____CHECK", "onStart: ");

        // The interstitial is preloaded only when the config names an account type and a non-empty
        // id. The mining and invite taps show it later using the same config.
        AdvertiseDataPojoClass interstitial = AdConfigProvider.getInterstitialAd();
        if (interstitial.getAccountType() != null && interstitial.getId() != null && !interstitial.getId().equalsIgnoreCase("")) {
            AdManager.getInstance().loadInterstitial(activity, interstitial.getAccountType(), interstitial.getId(), interstitial.getAccountNo(), true);
        }

        // Each start refreshes the screen from the server and then makes sure the socket is
        // connected. Both paths can reset the countdown, and each one cancels a running countdown
        // before starting another.
        if (AppUtils.isNetworkConnected(activity, true, false)) {
            fetchHomeDetails();
        }

        if (AppUtils.isNetworkConnected(activity, false, false)) {
            ensureConnected();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        visible = true;

        // Only a countdown that the pause cancelled is made up for; one left running by the
        // Telegram click has counted the time itself
        if (counting && countDownTimer == null) {
            try {
                // Calculate additional coins earned during the time the app was paused
                resumedTime = System.currentTimeMillis();
                // The gap is measured from the latest pause or stop stamp and is also taken off
                // remainingMillis, which is clamped at 0. For example, an absence of 700 000 ms
                // against 600 000 ms left ends at 0, and no countdown restarts.
                long timeSpentInBackground = resumedTime - pausedTime;  // Time spent in background (in milliseconds)
                // Integer division drops the part second, so 1 999 ms counts as 1 second.
                int seconds = (int) (timeSpentInBackground / 1000);  // Convert time to seconds
                // Example: 100 s away at perHourRate "36" gives 100 × 36 / 3600 = 1.0 coin. A
                // remainingMillis of 600 000 then becomes 500 000, and the countdown restarts from
                // there.
                double additionalCoins = seconds * Double.parseDouble(perHourRate) / 3600;  // Coins earned during the time spent in the background

                // Adjust remaining time
                remainingMillis -= timeSpentInBackground;  // Subtract time spent in background

                // Convert currentBalance to double before adding
                String prefAmount = String.valueOf(PrefsHelper.getFloatPref("currentBalance").floatValue());
                double amount = 0;
                // amount stays 0 when the stored value turns into an empty string.
                if (!AppUtils.isNullOrEmpty(prefAmount)) {
                    amount = Double.parseDouble(prefAmount);
                }

                // Modify the current balance by adding additionalCoins
                double currentBalance = amount;
                // The sum goes back to float through its decimal string when saved, so any
                // precision beyond float is lost.
                currentBalance += additionalCoins; // Add additional coins to balance

                // Update the current balance in preferences
                PrefsHelper.saveFloat("currentBalance", Float.valueOf(String.valueOf(currentBalance)));

                // If the remaining time is negative, we need to make sure it is handled properly
                if (remainingMillis < 0)
                    remainingMillis = 0;  // Reset remaining time if it's already exceeded the countdown time

                // Log the new balance and remaining time for debugging purposes
                Log.e("TAG__", "onResume:-amount> " + amount);
                Log.e("TAG__", "onResume:-> " + currentBalance);
                Log.e("TAG__", "additionalCoin:-> " + additionalCoins);


                // Start countdown with compensated remaining time (if any time remains)
                if (remainingMillis > 0)
                    startCountdown(remainingMillis);  // Resume countdown

            } catch (Exception e) {
                // Any failure here, such as a non-numeric perHourRate, abandons the whole
                // compensation and leaves the countdown stopped.
                e.printStackTrace();
            }
        }
    }

    /**
     * Stamps the pause time and cancels the countdown, which is what lets onResume credit the gap.
     * Within two seconds of the icon click, the countdown instead keeps ticking and crediting on
     * its own.
     */
    @Override
    public void onPause() {
        super.onPause();
        visible = false;
        // Check if pause is not caused by the Telegram icon click
        if (!telegramOpening) {
            pausedTime = System.currentTimeMillis();
            cancelCountdown();  // Pause the countdown if the app is paused
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        attached = false;
    }

    /**
     * Runs after onPause with the same steps. When both run, pausedTime ends up as the stop time.
     * cancelCountdown has anything left to cancel here only if onPause skipped it and the
     * two-second icon window has since closed.
     */
    @Override
    public void onStop() {
        super.onStop();
        visible = false;
        // Check if pause is not caused by the Telegram icon click
        if (!telegramOpening) {
            pausedTime = System.currentTimeMillis();
            cancelCountdown();  // Pause the countdown if the app is paused
        }
    }

    /**
     * Removes the same listener instance that onViewCreated registered and drops pending
     * connection checks on the field handler. Callbacks posted on the separate Handlers created
     * elsewhere are not removed by this.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Remove the listener when the fragment is destroyed
        DebugLogger.logWarning("onDestroy===========>", "-------------HOME FRAG--------------------");
        Constants.sessionHolder.getSession().off("getHomeDetails", homeDetailsListener);
        handler.removeCallbacksAndMessages(null);
    }

    private void bindViews(View view) {
        // Telegram icon setup
        ImageView telegramIcon = view.findViewById(R.id.ivTelegram);
        telegramIcon.setVisibility(View.VISIBLE);

        // The icon is disabled for one second against repeated taps. telegramOpening stays true
        // for two seconds, so the pause and stop that follow leaving the app keep the countdown
        // alive.
        telegramIcon.setOnClickListener(v -> {
            telegramIcon.setClickable(false);
            telegramOpening = true;

            try {
                // telegramLink is the URL or deep link for Telegram
                if (telegramLink != null && telegramLink.trim().length() > 0) {
                    Intent telegramIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(telegramLink));
                    // If no app can open the link, startActivity throws inside the try and the
                    // error is only printed.
                    activity.startActivity(telegramIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            new Handler().postDelayed(() -> telegramIcon.setClickable(true), 1000);
            new Handler().postDelayed(() -> telegramOpening = false, 2000);
        });

        // Other UI elements setup
        activeUsersText = view.findViewById(R.id.tvActiveUser);
        totalUsersText = view.findViewById(R.id.tvTotalUser);
        earningRateText = view.findViewById(R.id.tvEarningRate);
        totalBalanceText = view.findViewById(R.id.tvTotalBalance);
        timeText = view.findViewById(R.id.tvTime);
        miningButton = view.findViewById(R.id.ivMining);
        timeMessageText = view.findViewById(R.id.tvTimeMessage);
        okLogo = view.findViewById(R.id.ivOkNetwork);

        // The ad views are looked up inside llMainSelection, the block that showNativeAd hides or
        // shows.
        mainSelectionView = view.findViewById(R.id.llMainSelection);
        nativeAdLayout = mainSelectionView.findViewById(R.id.native_ad_container);
        adPlaceholder = mainSelectionView.findViewById(R.id.fl_adplaceholder);
    }

    private void setupClickListeners(View view) {
        // Handle invite button click
        LinearLayout llInvite = view.findViewById(R.id.llInvite);
        // Disabled for one second after a tap. With a configured interstitial, the share screen
        // opens from the ad callback and so waits for the ad flow; otherwise it opens at once.
        llInvite.setOnClickListener(v -> {
            llInvite.setClickable(false);
            new Handler().postDelayed(() -> llInvite.setClickable(true), 1000);

            AdvertiseDataPojoClass inAd = AdConfigProvider.getInterstitialAd();
            if (inAd != null && inAd.getAccountType() != null && inAd.getId() != null && !inAd.getId().equalsIgnoreCase("")) {
                AdManager.getInstance().showInterstitial(activity, inAd.getAccountType(), inAd.getId(), inAd.getAccountNo(), s -> {
                    Log.d("ads -- inter", s);
                    startActivity(new Intent(activity, ShareAppActivity.class));
                }, true, true);
            } else {
                startActivity(new Intent(activity, ShareAppActivity.class));
            }
        });

        // Mining button click
        miningButton.setOnClickListener(v -> {
            // Mining starts only when the network check passes, so a tap offline does nothing. As
            // with invite, startMining runs from the interstitial callback when an ad is
            // configured.
            if (AppUtils.isNetworkConnected(activity, true, false)) {
                AdvertiseDataPojoClass inAd = AdConfigProvider.getInterstitialAd();
                if (inAd.getAccountType() != null && inAd.getId() != null && !inAd.getId().equalsIgnoreCase("")) {
                    AdManager.getInstance().showInterstitial(getActivity(), inAd.getAccountType(), inAd.getId(), inAd.getAccountNo(), s -> {
                        DebugLogger.logWarning("ads -- inter", s);
                        startMining();
                    }, true, true);
                } else {
                    startMining();
                }
            }
        });

        // Whole card click (cardllTeam)
        view.findViewById(R.id.cardllTeam).setOnClickListener(v -> {
            AppUtils.setClickableDelayed(view.findViewById(R.id.cardllTeam), false);
            // Both team areas forward to the shared static listener, wrapped in the AppUtils
            // clickable calls.
            if (teamClickListener != null) teamClickListener.onAction();
            AppUtils.setClickableDelayed(view.findViewById(R.id.cardllTeam), true);
        });

        // Bottom-left team section (llEarningTeam)
        view.findViewById(R.id.llEarningTeam).setOnClickListener(v -> {
            AppUtils.setClickableDelayed(view.findViewById(R.id.llEarningTeam), false);
            if (teamClickListener != null) teamClickListener.onAction();
            AppUtils.setClickableDelayed(view.findViewById(R.id.llEarningTeam), true);
        });

        // help button click
        view.findViewById(R.id.ivHelp).setOnClickListener(v -> {
            AppUtils.setClickableDelayed(view.findViewById(R.id.ivHelp), false);
            // The dialog is built fresh on each tap.
            showHelpDialog();
            AppUtils.setClickableDelayed(view.findViewById(R.id.ivHelp), true);
        });
    }

    /**
     * Requests home details for the stored USERS_ID using the stored login token. On failure the
     * idle prompt is shown and the time hidden. On the success code it stores side values,
     * refreshes labels and sets the countdown from getIsMining and getRemainingSecond. Update and
     * session-ended codes show the update dialog or log out, and any other code shows the server's
     * message.
     */
    private void fetchHomeDetails() {
        // Show a progress dialog while fetching details
        BaseActivity.showProgress(activity, activity.getString(R.string.loading));

        // Retrofit API call to get home details
        GetDataService apiService = RetrofitClientInstance.createClient(activity, PrefsHelper.getStringSetting("token_login")).create(GetDataService.class);
        Call<CommonResponseModel> call = apiService.getHomeDetails(PrefsHelper.getStringSetting("USERS_ID"));

        call.enqueue(new Callback<CommonResponseModel>() {
            @Override
            public void onFailure(Call<CommonResponseModel> call, Throwable t) {
                // Both callbacks dismiss the progress dialog first, matching the showProgress at
                // the top of the method.
                BaseActivity.dismissProgress();
                if (activity != null && !activity.isFinishing()) {
                    timeMessageText.setVisibility(View.VISIBLE);
                    timeMessageText.setText(activity.getResources().getString(R.string.click_Ok_to_start_mining));
                }
                timeText.setVisibility(View.GONE);

                // A failure leaves any running countdown untouched; only the prompt, the time
                // label and the alert change.
                AppUtils.showAlertDialog(activity, activity.getResources().getString(R.string.app_name), activity.getResources().getString(R.string.regular_maintenance_time));

                t.printStackTrace();
            }

            @Override
            @SuppressLint("DefaultLocale")
            public void onResponse(Call<CommonResponseModel> call, Response<CommonResponseModel> response) {
                BaseActivity.dismissProgress();

                // A non-2xx status or an empty body gets the generic error alert.
                if (response.isSuccessful() && response.body() != null) {
                    CommonResponseModel result = response.body();

                    // Handle successful response
                    if (result.getResponseCode().equals(Constants.successCode)) {
                        // Store spin details
                        if (result.getResult().getGetSpinData() != null) {
                            PrefsHelper.saveSpinDetails(result.getResult().getGetSpinData());
                        }

                        // Stored as received, which may be null or blank; the icon click checks
                        // for both.
                        telegramLink = result.getResult().getTelegram_link();

                        // This only re-enables the button. A mining result leaves the button as it
                        // was, and onTick disables it each second while counting.
                        if (result.getResult() != null && !result.getResult().getIsMining()) {
                            miningButton.setEnabled(true);
                            miningButton.setClickable(true);
                            miningButton.setFocusable(true);
                        }

                        // Update per-hour rate and total seconds if available
                        if (!AppUtils.isBlank(Objects.requireNonNull(result.getResult()).getPerHourMining())) {
                            // A blank value keeps the previous rate or seconds count.
                            perHourRate = result.getResult().getPerHourMining();
                        }

                        if (!AppUtils.isBlank(result.getResult().getTotalSec())) {
                            totalSeconds = result.getResult().getTotalSec();
                        }

                        // These three are written without the blank check used for the values
                        // around them.
                        PrefsHelper.storeString("BUTTON_ENABLE", result.getResult().getIs_buttonenable());
                        PrefsHelper.storeString("MIN_WITHDRAW_MESSAGE", result.getResult().getWithdraw_text());
                        PrefsHelper.storeString("MIN_WITHDRAW", result.getResult().getMinimum_withdrow());

                        // Update total balance if available
                        if (!AppUtils.isBlank(result.getResult().getTotalAmount())) {
                            // The server total replaces the locally accrued balance, so later
                            // ticks credit from the server's figure. For example, "12.34567" is
                            // shown as 12.346.
                            PrefsHelper.saveFloat("currentBalance", Float.parseFloat(result.getResult().getTotalAmount()));
                            totalAmount = result.getResult().getTotalAmount();
                            double amount = Double.parseDouble(result.getResult().getTotalAmount());
                            totalBalanceText.setText(String.format("%.3f", amount));
                        }

                        // Update user counts if available
                        if (!AppUtils.isBlank(result.getResult().getRefUserCount())) {
                            activeUsersText.setText(result.getResult().getRefUserCount());
                        }

                        if (!AppUtils.isBlank(result.getResult().getRefTotalUserCount())) {
                            totalUsersText.setText(result.getResult().getRefTotalUserCount());
                        }

                        // Handle countdown timer updates
                        if (countDownTimer != null) {
                            // A running countdown is always cancelled first, so the server's
                            // remaining time replaces the local one rather than a second timer
                            // being started alongside it.
                            cancelCountdown();

                            // Update countdown timer if mining is active and remaining seconds are valid
                            if (result.getResult().getIsMining() && Long.parseLong(result.getResult().getRemainingSecond()) > 0 && Long.parseLong(result.getResult().getRemainingSecond()) <= 86400000L) {

                                // getRemainingSecond is read as milliseconds and must parse as a
                                // long; the accepted range is 1 to 86 400 000 ms, which is 24
                                // hours. Example: 3 723 000 gives 1 hour, 62 − 60 = 2 minutes and
                                // 3723 − 3720 = 3 seconds, shown as 01:02:03.
                                String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(Long.parseLong(result.getResult().getRemainingSecond())), TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(result.getResult().getRemainingSecond())) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(Long.parseLong(result.getResult().getRemainingSecond()))), TimeUnit.MILLISECONDS.toSeconds(Long.parseLong(result.getResult().getRemainingSecond())) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(result.getResult().getRemainingSecond()))));

                                timeText.setText(hms);

                                // Start countdown if mining is active
                                if (result.getResult().getIsMining()) {
                                    if (activity != null && !activity.isFinishing()) {
                                        timeMessageText.setVisibility(View.VISIBLE);
                                        timeMessageText.setText(activity.getResources().getString(R.string.mining_will_stop_after));
                                    }

                                    timeText.setVisibility(View.VISIBLE);

                                    updateMiningIcon(true);
                                    // The countdown starts from the same millisecond value shown
                                    // above. startCountdown itself does nothing if the fragment
                                    // has detached meanwhile.
                                    startCountdown(Long.parseLong(result.getResult().getRemainingSecond()));
                                }
                            } else {
                                // Handle mining stopping or timer expired
                                if (result.getResult().getIsMining() && (Long.parseLong(result.getResult().getRemainingSecond()) < 0 || Long.parseLong(result.getResult().getRemainingSecond()) > 86400000L)) {

                                    // Mining with a remaining time that is negative or beyond 24
                                    // hours counts as expired. The time 86 400 000 ms formats as
                                    // 24:00:00, but the label is hidden, the idle prompt shown and
                                    // the server's total reported. Exactly 0 does not land here
                                    // but in the idle branch.
                                    String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(86400000L), TimeUnit.MILLISECONDS.toMinutes(86400000L) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(86400000L)), TimeUnit.MILLISECONDS.toSeconds(86400000L) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(86400000L)));

                                    timeText.setText(hms);

                                    // Update UI and trigger mining message if mining has stopped
                                    if (activity != null && !activity.isFinishing()) {
                                        timeMessageText.setVisibility(View.VISIBLE);
                                        timeMessageText.setText(activity.getResources().getString(R.string.click_Ok_to_start_mining));
                                    }

                                    timeText.setVisibility(View.GONE);
                                    updateMiningIcon(false);

                                    // Trigger mining status update if network is available
                                    if (AppUtils.isNetworkConnected(activity, true, false)) {
                                        // The flag string only tags the log line inside
                                        // setUserForMining; each call site passes its own value.
                                        setUserForMining(result.getResult().getTotalAmount(), "4");
                                    }
                                } else {
                                    // Handle case where timer is idle
                                    if (activity != null && !activity.isFinishing()) {
                                        // Reached when not mining, or when mining with exactly 0
                                        // left. It shows the idle prompt and hides the time, with
                                        // no report to the server.
                                        timeMessageText.setVisibility(View.VISIBLE);
                                        timeMessageText.setText(activity.getResources().getString(R.string.click_Ok_to_start_mining));
                                    }

                                    timeText.setVisibility(View.GONE);
                                    updateMiningIcon(false);

                                    // The hidden clock still gets 24:00:00, so it holds that text
                                    // until a countdown tick redraws it.
                                    String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(86400000L), TimeUnit.MILLISECONDS.toMinutes(86400000L) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(86400000L)), TimeUnit.MILLISECONDS.toSeconds(86400000L) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(86400000L)));

                                    timeText.setText(hms);
                                }
                            }
                        } else {
                            // No countdown timer is running
                            if (result.getResult().getIsMining() && Long.parseLong(result.getResult().getRemainingSecond()) > 0 && Long.parseLong(result.getResult().getRemainingSecond()) <= 86400000L) {

                                // Same decision as the branch above, with no countdown to cancel
                                // first. Only the log flag passed to setUserForMining differs.
                                String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(Long.parseLong(result.getResult().getRemainingSecond())), TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(result.getResult().getRemainingSecond())) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(Long.parseLong(result.getResult().getRemainingSecond()))), TimeUnit.MILLISECONDS.toSeconds(Long.parseLong(result.getResult().getRemainingSecond())) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(result.getResult().getRemainingSecond()))));

                                timeText.setText(hms);

                                // Start countdown if mining is active
                                if (result.getResult().getIsMining()) {
                                    if (activity != null && !activity.isFinishing()) {
                                        timeMessageText.setVisibility(View.VISIBLE);
                                        timeMessageText.setText(activity.getResources().getString(R.string.mining_will_stop_after));
                                    }

                                    timeText.setVisibility(View.VISIBLE);

                                    updateMiningIcon(true);
                                    startCountdown(Long.parseLong(result.getResult().getRemainingSecond()));
                                }
                            } else {
                                // Handle mining stopping or timer expired
                                if (result.getResult().getIsMining() && (Long.parseLong(result.getResult().getRemainingSecond()) < 0 || Long.parseLong(result.getResult().getRemainingSecond()) > 86400000L)) {

                                    String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(86400000L), TimeUnit.MILLISECONDS.toMinutes(86400000L) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(86400000L)), TimeUnit.MILLISECONDS.toSeconds(86400000L) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(86400000L)));

                                    timeText.setText(hms);

                                    // Update UI and trigger mining message if mining has stopped
                                    if (activity != null && !activity.isFinishing()) {
                                        timeMessageText.setVisibility(View.VISIBLE);
                                        timeMessageText.setText(activity.getResources().getString(R.string.click_Ok_to_start_mining));
                                    }

                                    timeText.setVisibility(View.GONE);
                                    updateMiningIcon(false);

                                    // Trigger mining status update if network is available
                                    if (AppUtils.isNetworkConnected(activity, true, false)) {
                                        // Log flag "5" marks the expired case reached with no
                                        // countdown running.
                                        setUserForMining(result.getResult().getTotalAmount(), "5");
                                    }
                                } else {
                                    // Handle case where timer is idle
                                    if (activity != null && !activity.isFinishing()) {
                                        timeMessageText.setVisibility(View.VISIBLE);
                                        timeMessageText.setText(activity.getResources().getString(R.string.click_Ok_to_start_mining));
                                    }

                                    timeText.setVisibility(View.GONE);
                                    updateMiningIcon(false);

                                    String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(86400000L), TimeUnit.MILLISECONDS.toMinutes(86400000L) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(86400000L)), TimeUnit.MILLISECONDS.toSeconds(86400000L) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(86400000L)));

                                    timeText.setText(hms);
                                }
                            }
                        }

                        // Store mining status and update earning rate
                        isMining = result.getResult().getIsMining();
                        // The label is rebuilt from perHourRate after every successful response,
                        // so a blank rate keeps showing the previous one.
                        updateEarningRate();
                    } else if (result.getResponseCode().equals(Constants.RESPONSE_UPDATE)) {
                        // Handle version update requirement
                        if (!AppUtils.isBlank(result.getResult().getAndroidVersion())) {
                            // The version must parse as an int. It is stored in the shared
                            // Constants before the update dialog is shown.
                            Constants.androidVersion = Integer.parseInt(result.getResult().getAndroidVersion());
                        }
                        BaseActivity.showUpdateDialog(activity, result.getResponseMessage());
                    } else if (result.getResponseCode().equals(Constants.RESPONSE_SESSION_ENDED)) {
                        // Handle logout requirement
                        if (!AppUtils.isBlank(result.getResult().getAndroidVersion())) {
                            Constants.androidVersion = Integer.parseInt(result.getResult().getAndroidVersion());
                        }
                        if (activity != null && !activity.isFinishing()) {
                            // Logout happens only while the activity is alive; otherwise the ended
                            // session is ignored here.
                            BaseActivity.logout(activity, result.getResponseMessage());
                        }
                    } else {
                        if (!AppUtils.isBlank(result.getResponseMessage())) {
                            // Other codes show the server's message if it has text, and nothing
                            // otherwise.
                            AppUtils.showAlertDialog(activity, activity.getString(R.string.app_name), result.getResponseMessage());
                        }
                    }
                } else {
                    // Handle unsuccessful response
                    AppUtils.showAlertDialog(activity, activity.getString(R.string.app_name), activity.getString(R.string.something_went_wrong));
                }
            }
        });
    }

    private void updateEarningRate() {
        // Example: perHourRate "36" yields "+ 36 " followed by the per_hr string.
        String rateText = "+ " + perHourRate + " " + activity.getString(R.string.per_hr);
        earningRateText.setText(rateText);
    }

    /**
     * Credits one second's worth of the hourly rate on each tick. It reads and writes the balance
     * in preferences, so the value carries over between ticks, responses and onResume. Example:
     * rate "36" gives 0.01 per second, so a stored 10.000 becomes 10.010 and is shown as "10.010".
     */
    @SuppressLint("DefaultLocale")
    private void updateBalance() {
        float currentBalance = 0.0F;
        try {
            // Calculate the coin gained for every second
            float coinPerSecond = Float.parseFloat(perHourRate) / 3600.0f;
            // Checks the string form of the stored float; when that is blank, the credit starts
            // from 0.
            if (!AppUtils.isBlank(PrefsHelper.getFloatPref("currentBalance").toString())) {
                currentBalance = PrefsHelper.getFloatPref("currentBalance");
            }

            // Add the coin gained for every second
            currentBalance += coinPerSecond;

            // Display the updated balance in the TextView
            totalBalanceText.setText(String.format("%.3f", currentBalance));

            // Save the updated balance in PrefsHelper
            PrefsHelper.saveFloat("currentBalance", currentBalance);
            // totalAmount takes the float's string form, for example "10.01".
            totalAmount = currentBalance + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes sure the socket session is connected. When it already is, pending checks on the field
     * handler are cancelled. Otherwise it connects, asks for home details two seconds later if the
     * connection is up by then, and schedules a check in five seconds. That check calls back here
     * while the network check passes, so attempts repeat every five seconds until the session
     * connects.
     */
    private void ensureConnected() {
        // Creates the shared holder only when none exists yet.
        if (Constants.sessionHolder == null) {
            Constants.sessionHolder = new SessionHolder(activity);
        }

        if (Constants.sessionHolder.getSession().connected()) {
            // Already connected
            DebugLogger.logWarning("24/06 connected", "connected");
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        } else {
            // Try to connect
            DebugLogger.logWarning("24/06 connect new", "connect new -- ");
            Constants.sessionHolder.getSession().connect();

            // Request home details once the connection has had time to open
            new Handler().postDelayed(() -> {
                // The request goes out only if the connection opened within the two seconds, and
                // the answer arrives through homeDetailsListener. This Handler is separate from
                // the field, so onDestroy does not cancel it.
                if (Constants.sessionHolder.getSession().connected()) {
                    Constants.sessionHolder.getSession().emit("getHomeDetails", PrefsHelper.getStringSetting("USERS_ID"));
                }
            }, 2000);
            // The field handler is cleared and replaced before scheduling, so at most one
            // connection check is pending on it.
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = new Handler();
            }
            scheduleConnectionCheck();
        }
    }

    /**
     * Sends totalAmount to cronForMining for the stored user; flag appears only in the log. A
     * success code is only logged. Update, session-ended and other codes get the same handling as
     * in fetchHomeDetails.
     */
    private void setUserForMining(String totalAmount, String flag) {
        Log.e("TAG__", "setUserForMining: " + flag);
        BaseActivity.showProgress(activity, activity.getString(R.string.loading));

        GetDataService apiService = RetrofitClientInstance.createClient(activity, PrefsHelper.getStringSetting("token_login")).create(GetDataService.class);
        // Uses the same token and USERS_ID preferences as the other requests.
        Call<CommonResponseModel> call = apiService.cronForMining(PrefsHelper.getStringSetting("USERS_ID"), totalAmount);

        call.enqueue(new Callback<CommonResponseModel>() {
            @Override
            public void onFailure(Call<CommonResponseModel> call, Throwable t) {
                BaseActivity.dismissProgress();
                AppUtils.showAlertDialog(activity, activity.getResources().getString(R.string.app_name), activity.getResources().getString(R.string.regular_maintenance_time));
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<CommonResponseModel> call, Response<CommonResponseModel> response) {
                BaseActivity.dismissProgress();
                if (response.isSuccessful() && response.body() != null) {
                    CommonResponseModel result = response.body();
                    if (result.getResponseCode().equals(Constants.successCode)) {
                        DebugLogger.logWarning("success", "===success=== ");

                    } else if (result.getResponseCode().equals(Constants.RESPONSE_UPDATE)) {
                        if (!AppUtils.isBlank(result.getResult().getAndroidVersion())) {
                            Constants.androidVersion = Integer.parseInt(result.getResult().getAndroidVersion());
                        }
                        BaseActivity.showUpdateDialog(activity, result.getResponseMessage());
                    } else if (result.getResponseCode().equals(Constants.RESPONSE_SESSION_ENDED)) {
                        if (!AppUtils.isBlank(result.getResult().getAndroidVersion())) {
                            Constants.androidVersion = Integer.parseInt(result.getResult().getAndroidVersion());
                        }
                        if (activity != null && !activity.isFinishing()) {
                            BaseActivity.logout(activity, result.getResponseMessage());
                        }
                    } else {
                        if (!AppUtils.isBlank(result.getResponseMessage())) {
                            AppUtils.showAlertDialog(activity, activity.getString(R.string.app_name), result.getResponseMessage());
                        }
                    }
                } else {
                    // Handle unsuccessful or empty response
                    AppUtils.showAlertDialog(activity, activity.getString(R.string.app_name), activity.getString(R.string.something_went_wrong));
                }
            }
        });
    }

    // Sets up and loads the exit advertisement.
    private void loadNativeAd(int type) {
        // Needs an account type and id in the config. When the ad loads, it calls showNativeAd for
        // the same position so the new ad replaces the fallback logo. Failures and closes are only
        // logged.
        AdvertiseDataPojoClass adDetails = AdConfigProvider.getNativeAd(type);
        if (adDetails.getAccountType() != null && adDetails.getId() != null) {
            NativeAdManager.getInstance().loadAds(activity, adDetails.getAccountType(), adDetails.getId(), new NativeAdManager.AdCallback() {
                @Override
                public void onAdFailed(String s) {
                    Log.e("Ads Exit Dlg==>", s + "");
                }

                @Override
                public void onAdClosed() {
                    Log.e(" Ads Exit Dlg ==>", "Close fb Yes");
                }

                @Override
                public void onAdLoaded(String s) {
                    Log.e("Ads Exit Dlg==>", s + "");
                    showNativeAd(type);
                }
            }, type);
        }
    }

    // Sets up and loads the native ad content.
    private void showNativeAd(int currentPosition) {
        // Only the account type, not the id, is passed to showAds along with the position. A
        // failure or close hides the ad block and shows okLogo, and a load does the reverse, so
        // after any callback exactly one of the two is visible.
        AdvertiseDataPojoClass nativeAd = AdConfigProvider.getNativeAd(currentPosition);
        if (nativeAd.getAccountType() != null && nativeAd.getId() != null) {
            NativeAdManager.getInstance().showAds(activity, nativeAd.getAccountType(), currentPosition, new NativeAdManager.AdCallback() {
                @Override
                public void onAdFailed(String s) {
                    mainSelectionView.setVisibility(View.GONE);
                    okLogo.setVisibility(View.VISIBLE);
                    Log.e("Display Nativ Ads==>", s + "");
                }

                @Override
                public void onAdClosed() {
                    mainSelectionView.setVisibility(View.GONE);
                    okLogo.setVisibility(View.VISIBLE);
                    Log.e("Resmeg ==>", "Close fb Yes");

                }

                @Override
                public void onAdLoaded(String s) {
                    Log.e("Display Nativ Ads==>", s + "");
                    mainSelectionView.setVisibility(View.VISIBLE);
                    okLogo.setVisibility(View.GONE);
                }
            }, nativeAdLayout, adPlaceholder);
        }
    }

    /**
     * Builds a full-screen, non-cancelable help dialog that only its close button dismisses. The
     * ad area is first filled from any ad already held for the default position; then a new load
     * is requested and shown when it arrives.
     */
    private void showHelpDialog() {
        Dialog dialog = new Dialog(activity, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_help);
        // requireNonNull throws if the dialog has no window; the getWindow calls below rely on
        // this check.
        Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.DialogAnimation;

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);

        RoundableLayout roundableLayout = dialog.findViewById(R.id.roundLayoutNative);
        View adContainerLayout = dialog.findViewById(R.id.llMainSelection);
        NativeAdLayout adLayout = adContainerLayout.findViewById(R.id.native_ad_container);
        FrameLayout adPlaceholder = adContainerLayout.findViewById(R.id.fl_adplaceholder);

        dialog.findViewById(R.id.ivClose).setOnClickListener(view -> dialog.dismiss());

        // The first call shows whatever ad is already available; the load below repeats it once a
        // new ad arrives.
        loadHelpNativeAd(adContainerLayout, adPlaceholder, adLayout, roundableLayout);

        AdvertiseDataPojoClass adDetails = AdConfigProvider.getNativeAd(Constants.defaultPosition);
        if (adDetails.getAccountType() != null && adDetails.getId() != null) {
            NativeAdManager.getInstance().loadAds(activity, adDetails.getAccountType(), adDetails.getId(), new NativeAdManager.AdCallback() {
                @Override
                public void onAdFailed(String s) {
                    Log.e("Ads Exit Dlg==>", s + "");
                }

                @Override
                public void onAdClosed() {
                    Log.e(" Ads Exit Dlg ==>", "Close fb Yes");
                }

                @Override
                public void onAdLoaded(String s) {
                    Log.e("Ads Exit Dlg==>", s + "");
                    loadHelpNativeAd(adContainerLayout, adPlaceholder, adLayout, roundableLayout);
                }
            }, Constants.defaultPosition);
        }

        // Shown only after the listeners and ad requests are set up; the ad callbacks may still
        // arrive while it is open.
        dialog.show();
    }

    /**
     * Follows the same pattern as showNativeAd, but on the dialog's own views and with no fallback
     * logo. A failure or close hides both the rounded frame and the ad block, and a load shows
     * both.
     */
    private void loadHelpNativeAd(View adContainerLayout, FrameLayout adPlaceholder, NativeAdLayout adLayout, RoundableLayout roundableLayout) {
        AdvertiseDataPojoClass nativeAd = AdConfigProvider.getNativeAd(Constants.defaultPosition);
        if (nativeAd.getAccountType() != null && nativeAd.getId() != null) {
            NativeAdManager.getInstance().showAds(activity, nativeAd.getAccountType(), Constants.defaultPosition, new NativeAdManager.AdCallback() {
                @Override
                public void onAdFailed(String s) {
                    roundableLayout.setVisibility(View.GONE);
                    adContainerLayout.setVisibility(View.GONE);
                    Log.e("Display Nativ Ads==>", s + "");
                }

                @Override
                public void onAdClosed() {
                    roundableLayout.setVisibility(View.GONE);
                    adContainerLayout.setVisibility(View.GONE);
                    Log.e("Resmeg ==>", "Close fb Yes");
                }

                @Override
                public void onAdLoaded(String s) {
                    Log.e("Display Nativ Ads==>", s + "");
                    roundableLayout.setVisibility(View.VISIBLE);
                    adContainerLayout.setVisibility(View.VISIBLE);
                }
            }, adLayout, adPlaceholder);
        }
    }

    /**
     * Asks the server to turn mining on for the stored user. On success it asks the socket for
     * fresh details if connected, shows the server's message, switches the icon and stores the
     * current time as start_time. It then applies the same value and countdown handling as
     * fetchHomeDetails, using log flags 1 and 2, and all other outcomes match the fetch.
     */
    private void startMining() {

        // Show a progress dialog while the request runs
        BaseActivity.showProgress(activity, activity.getString(R.string.loading));

        // Retrofit API call to start mining
        GetDataService apiService = RetrofitClientInstance.createClient(activity, PrefsHelper.getStringSetting("token_login")).create(GetDataService.class);
        Call<CommonResponseModel> call = apiService.turnOnMining(PrefsHelper.getStringSetting("USERS_ID"));

        call.enqueue(new Callback<CommonResponseModel>() {
            @Override
            public void onFailure(Call<CommonResponseModel> call, Throwable t) {
                BaseActivity.dismissProgress();
                if (activity != null && !activity.isFinishing()) {
                    timeMessageText.setVisibility(View.VISIBLE);
                    timeMessageText.setText(activity.getResources().getString(R.string.click_Ok_to_start_mining));
                }
                timeText.setVisibility(View.GONE);

                AppUtils.showAlertDialog(activity, activity.getResources().getString(R.string.app_name), activity.getResources().getString(R.string.regular_maintenance_time));

                t.printStackTrace();
            }

            @SuppressLint("DefaultLocale")
            @Override
            public void onResponse(Call<CommonResponseModel> call, Response<CommonResponseModel> response) {
                BaseActivity.dismissProgress();

                if (response.isSuccessful() && response.body() != null) {
                    CommonResponseModel result = response.body();

                    if (result.getResponseCode().equals(Constants.successCode)) {


                        // The socket answer and this response can each start a countdown. Each
                        // path cancels a running one first, so whichever arrives later sets the
                        // clock.
                        if (Constants.sessionHolder.getSession().connected()) {
                            // Ask the server to push fresh home details
                            DebugLogger.logWarning("22/06 connected", "connectedturn_OnMining");
                            Constants.sessionHolder.getSession().emit("getHomeDetails", PrefsHelper.getStringSetting("USERS_ID"));
                        }
                        AppUtils.showToast(activity, result.getResponseMessage());
                        // start_time, stored next, is cleared again in onFinish.
                        updateMiningIcon(true);

                        // Save the current time to persistent storage when mining starts
                        PrefsHelper.storeString("start_time", AppUtils.getCurrentDateTime());

                        // Update per-hour rate and total seconds if available
                        if (!AppUtils.isBlank(result.getResult().getPerHourMining())) {
                            perHourRate = result.getResult().getPerHourMining();
                        }

                        if (!AppUtils.isBlank(result.getResult().getTotalSec())) {
                            totalSeconds = result.getResult().getTotalSec();
                        }

                        // Update total balance if available
                        if (!AppUtils.isBlank(result.getResult().getTotalAmount())) {
                            PrefsHelper.saveFloat("currentBalance", Float.parseFloat(result.getResult().getTotalAmount()));
                            totalAmount = result.getResult().getTotalAmount();
                            double amount = Double.parseDouble(result.getResult().getTotalAmount());
                            totalBalanceText.setText(String.format("%.3f", amount));
                        }

                        // Update user counts if available
                        if (!AppUtils.isBlank(result.getResult().getRefUserCount())) {
                            activeUsersText.setText(result.getResult().getRefUserCount());
                        }

                        if (!AppUtils.isBlank(result.getResult().getRefTotalUserCount())) {
                            totalUsersText.setText(result.getResult().getRefTotalUserCount());
                        }

                        // Handle countdown timer updates
                        if (countDownTimer != null) {
                            cancelCountdown();

                            // Update countdown timer if mining is active and remaining seconds are valid
                            if (result.getResult().getIsMining() && Long.parseLong(result.getResult().getRemainingSecond()) > 0 && Long.parseLong(result.getResult().getRemainingSecond()) <= 86400000L) {

                                String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(Long.parseLong(result.getResult().getRemainingSecond())), TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(result.getResult().getRemainingSecond())) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(Long.parseLong(result.getResult().getRemainingSecond()))), TimeUnit.MILLISECONDS.toSeconds(Long.parseLong(result.getResult().getRemainingSecond())) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(result.getResult().getRemainingSecond()))));

                                timeText.setText(hms);

                                // Start countdown if mining is active
                                if (result.getResult().getIsMining()) {
                                    if (activity != null && !activity.isFinishing()) {
                                        timeMessageText.setVisibility(View.VISIBLE);
                                        timeMessageText.setText(activity.getResources().getString(R.string.mining_will_stop_after));
                                    }

                                    timeText.setVisibility(View.VISIBLE);

                                    updateMiningIcon(true);
                                    startCountdown(Long.parseLong(result.getResult().getRemainingSecond()));
                                }
                            } else {
                                // Handle mining stopping or timer expired
                                if (result.getResult().getIsMining() && (Long.parseLong(result.getResult().getRemainingSecond()) < 0 || Long.parseLong(result.getResult().getRemainingSecond()) > 86400000L)) {

                                    String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(86400000L), TimeUnit.MILLISECONDS.toMinutes(86400000L) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(86400000L)), TimeUnit.MILLISECONDS.toSeconds(86400000L) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(86400000L)));

                                    timeText.setText(hms);

                                    // Update UI and trigger mining message if mining has stopped
                                    if (activity != null && !activity.isFinishing()) {
                                        timeMessageText.setVisibility(View.VISIBLE);
                                        timeMessageText.setText(activity.getResources().getString(R.string.click_Ok_to_start_mining));
                                    }

                                    timeText.setVisibility(View.GONE);
                                    updateMiningIcon(false);

                                    // Trigger mining status update if network is available
                                    if (AppUtils.isNetworkConnected(activity, true, false)) {
                                        // Log flag "1" marks the expired case after start with a
                                        // countdown that had to be cancelled.
                                        setUserForMining(result.getResult().getTotalAmount(), "1");
                                    }
                                } else {
                                    // Handle case where timer is idle
                                    if (activity != null && !activity.isFinishing()) {
                                        timeMessageText.setVisibility(View.VISIBLE);
                                        timeMessageText.setText(activity.getResources().getString(R.string.click_Ok_to_start_mining));
                                    }

                                    timeText.setVisibility(View.GONE);
                                    updateMiningIcon(false);

                                    String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(86400000L), TimeUnit.MILLISECONDS.toMinutes(86400000L) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(86400000L)), TimeUnit.MILLISECONDS.toSeconds(86400000L) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(86400000L)));

                                    timeText.setText(hms);
                                }
                            }
                        } else {
                            // No countdown timer is running
                            if (result.getResult().getIsMining() && Long.parseLong(result.getResult().getRemainingSecond()) > 0 && Long.parseLong(result.getResult().getRemainingSecond()) <= 86400000L) {

                                String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(Long.parseLong(result.getResult().getRemainingSecond())), TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(result.getResult().getRemainingSecond())) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(Long.parseLong(result.getResult().getRemainingSecond()))), TimeUnit.MILLISECONDS.toSeconds(Long.parseLong(result.getResult().getRemainingSecond())) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(result.getResult().getRemainingSecond()))));

                                timeText.setText(hms);

                                // Start countdown if mining is active
                                if (result.getResult().getIsMining()) {
                                    if (activity != null && !activity.isFinishing()) {
                                        timeMessageText.setVisibility(View.VISIBLE);
                                        timeMessageText.setText(activity.getResources().getString(R.string.mining_will_stop_after));
                                    }

                                    timeText.setVisibility(View.VISIBLE);

                                    updateMiningIcon(true);
                                    startCountdown(Long.parseLong(result.getResult().getRemainingSecond()));
                                }
                            } else {
                                // Handle mining stopping or timer expired
                                if (result.getResult().getIsMining() && (Long.parseLong(result.getResult().getRemainingSecond()) < 0 || Long.parseLong(result.getResult().getRemainingSecond()) > 86400000L)) {

                                    String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(86400000L), TimeUnit.MILLISECONDS.toMinutes(86400000L) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(86400000L)), TimeUnit.MILLISECONDS.toSeconds(86400000L) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(86400000L)));

                                    timeText.setText(hms);

                                    // Update UI and trigger mining message if mining has stopped
                                    if (activity != null && !activity.isFinishing()) {
                                        timeMessageText.setVisibility(View.VISIBLE);
                                        timeMessageText.setText(activity.getResources().getString(R.string.click_Ok_to_start_mining));
                                    }

                                    timeText.setVisibility(View.GONE);
                                    updateMiningIcon(false);

                                    // Trigger mining status update if network is available
                                    if (AppUtils.isNetworkConnected(activity, true, false)) {
                                        // Log flag "2" marks the expired case after start with no
                                        // countdown running.
                                        setUserForMining(result.getResult().getTotalAmount(), "2");
                                    }
                                } else {
                                    // Handle case where timer is idle
                                    if (activity != null && !activity.isFinishing()) {
                                        timeMessageText.setVisibility(View.VISIBLE);
                                        timeMessageText.setText(activity.getResources().getString(R.string.click_Ok_to_start_mining));
                                    }

                                    timeText.setVisibility(View.GONE);
                                    updateMiningIcon(false);

                                    String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(86400000L), TimeUnit.MILLISECONDS.toMinutes(86400000L) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(86400000L)), TimeUnit.MILLISECONDS.toSeconds(86400000L) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(86400000L)));

                                    timeText.setText(hms);
                                }
                            }
                        }

                        // Store mining status and update earning rate
                        isMining = result.getResult().getIsMining();
                        updateEarningRate();
                    } else if (result.getResponseCode().equals(Constants.RESPONSE_UPDATE)) {
                        // Handle version update requirement
                        if (!AppUtils.isBlank(result.getResult().getAndroidVersion())) {
                            Constants.androidVersion = Integer.parseInt(result.getResult().getAndroidVersion());
                        }
                        BaseActivity.showUpdateDialog(activity, result.getResponseMessage());
                    } else if (result.getResponseCode().equals(Constants.RESPONSE_SESSION_ENDED)) {
                        // Handle logout requirement
                        if (!AppUtils.isBlank(result.getResult().getAndroidVersion())) {
                            Constants.androidVersion = Integer.parseInt(result.getResult().getAndroidVersion());
                        }
                        if (activity != null && !activity.isFinishing()) {
                            BaseActivity.logout(activity, result.getResponseMessage());
                        }
                    } else {
                        if (!AppUtils.isBlank(result.getResponseMessage())) {
                            AppUtils.showAlertDialog(activity, activity.getResources().getString(R.string.app_name), result.getResponseMessage());
                        }
                    }
                } else {
                    AppUtils.showAlertDialog(activity, activity.getResources().getString(R.string.app_name), activity.getString(R.string.something_went_wrong));
                }
            }
        });
    }

    /**
     * Runs a one-second CountDownTimer from timeLeft milliseconds and keeps it in countDownTimer;
     * callers cancel any previous timer first. Each tick records the time left, redraws the clock,
     * disables the button and credits the balance. The finish re-enables the button, clears
     * start_time and reports the displayed balance.
     */
    private void startCountdown(long timeLeft) {
        // An answer that arrives after the fragment is gone starts no countdown, as none would stop it
        if (!attached) return;
        // The first onTick fires right at start. For example, a timeLeft of 5 000 ticks about once
        // a second down toward 0 and then calls onFinish.
        countDownTimer = new CountDownTimer(timeLeft, 1000) {
            @Override
            public void onFinish() {
                // Resets to idle: counting is cleared, the clock is set to oo_oo_oo and then
                // hidden, the button is re-enabled and the idle prompt is shown.
                counting = false;
                timeText.setText(activity.getString(R.string.oo_oo_oo));
                updateMiningIcon(false);
                miningButton.setEnabled(true);
                miningButton.setClickable(true);
                miningButton.setFocusable(true);
                if (activity != null && !activity.isFinishing()) {
                    timeMessageText.setVisibility(View.VISIBLE);
                    timeMessageText.setText(activity.getResources().getString(R.string.click_Ok_to_start_mining));
                }
                timeText.setVisibility(View.GONE);

                // Clear the saved mining start time
                PrefsHelper.storeString("start_time", "");

                if (AppUtils.isNetworkConnected(activity, false, false)) {
                    // The reported amount is the text on screen, formatted to three decimals by
                    // updateBalance or a response, and the log flag is "3". The socket request
                    // below also runs only under this network check.
                    setUserForMining(totalBalanceText.getText().toString().trim(), "3");

                    if (Constants.sessionHolder.getSession().connected()) {
                        // Ask the server to push fresh home details
                        Constants.sessionHolder.getSession().emit("getHomeDetails", PrefsHelper.getStringSetting("USERS_ID"));
                    }
                }
            }

            @Override
            @SuppressLint("DefaultLocale")
            public void onTick(long millisUntilFinished) {
                // Set on every tick, so after a single tick onResume knows a countdown was running
                // when the pause cancelled it.
                counting = true;
                remainingMillis = millisUntilFinished;
                @SuppressLint("DefaultLocale") String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished), TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                timeText.setText(hms);
                miningButton.setEnabled(false);
                miningButton.setClickable(false);
                miningButton.setFocusable(false);
                // Offline, the tick credits nothing. The first offline tick while visible opens
                // NetworkActivity for a result and cancels this timer, and suppressNetworkScreen
                // keeps later ticks from opening it again while it stays set. cancel leaves
                // countDownTimer non-null, so onResume does not restart it, while a later response
                // or socket event goes through the cancel-and-restart path.
                if (AppUtils.isNetworkConnected(activity, false, false)) {
                    updateBalance();
                } else {
                    if (visible && activity != null && !activity.isFinishing() && !Constants.suppressNetworkScreen) {
                        Constants.suppressNetworkScreen = true;
                        countDownTimer.cancel();
                        activity.startActivityForResult(new Intent(activity, NetworkActivity.class), Constants.networkRequestCode);
                    }
                }
                try {
                    // totalSeconds counts up by one each tick; a non-numeric value is printed and
                    // left unchanged.
                    int seconds = Integer.parseInt(totalSeconds);
                    seconds++;
                    totalSeconds = String.valueOf(seconds);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Shows a non-cancelable dialog with a transparent background and a dimmed backdrop. Only its
     * OK button closes it, and that button also records ISFIRSTTIME as "false".
     */
    public void showFirstTimeDialog() {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_first_time_message);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }

        Objects.requireNonNull(dialog.getWindow()).addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        dialog.findViewById(R.id.btnOK).setOnClickListener(view -> {
            dialog.dismiss();

            PrefsHelper.storeString("ISFIRSTTIME", "false");
        });
        dialog.show();
    }

    /**
     * Socket callback for "getHomeDetails". It moves to the UI thread, takes the first argument as
     * a JSONObject and applies it only while the network check passes. Any exception from applying
     * it, including a failed parse, is caught and printed.
     */
    private final Emitter.Listener homeDetailsListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            activity.runOnUiThread(() -> {
                JSONObject data = (JSONObject) args[0];
                String response = data.toString();
                DebugLogger.logWarning("22/06 datadatadata", response + " -- ");

                try {
                    if (AppUtils.isNetworkConnected(activity, true, false)) {
                        applyHomeDetails(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    };

    /**
     * Applies a pushed home-details payload. Unlike the Retrofit handlers, it does not redraw the
     * balance label, shows an in-range time even when not mining, never reports through
     * setUserForMining and leaves the time label's visibility alone. A zero or out-of-range time
     * simply shows 24:00:00 with the idle prompt.
     */
    private void applyHomeDetails(JSONObject data) {
        String response = data.toString();
        JsonParser jp = new JsonParser();
        // The JSON text is parsed again with Gson's JsonParser so that Gson can map it onto
        // CommonResponseModel.
        JsonElement je = jp.parse(response);

        // Parse JSON into a CommonResponseModel object
        CommonResponseModel item = new Gson().fromJson(je, CommonResponseModel.class);

        if (item != null) {
            if (item.getResponseCode().equals(Constants.successCode)) {

                // Update per-hour rate if available
                if (!AppUtils.isBlank(item.getResult().getPerHourMining())) {
                    perHourRate = item.getResult().getPerHourMining();
                }

                // Update total balance if available
                if (!AppUtils.isBlank(item.getResult().getTotalAmount())) {
                    // Replacing the stored balance means the next tick of a running countdown
                    // credits from the pushed total and redraws the label with it.
                    PrefsHelper.saveFloat("currentBalance", Float.parseFloat(item.getResult().getTotalAmount()));
                    totalAmount = item.getResult().getTotalAmount();
                }

                // Update user counts if available
                if (!AppUtils.isBlank(item.getResult().getRefUserCount())) {
                    activeUsersText.setText(item.getResult().getRefUserCount());
                }

                if (!AppUtils.isBlank(item.getResult().getRefTotalUserCount())) {
                    totalUsersText.setText(item.getResult().getRefTotalUserCount());
                }

                // Handle countdown timer updates
                if (countDownTimer != null) {
                    // As in the Retrofit paths, a running countdown is cancelled before the pushed
                    // time is applied.
                    cancelCountdown();

                    // Update countdown timer if remaining seconds are valid
                    if (Long.parseLong(item.getResult().getRemainingSecond()) > 0 && Long.parseLong(item.getResult().getRemainingSecond()) <= 86400000L) {

                        // Range and formatting follow the Retrofit path: milliseconds, accepted
                        // from 1 to 86 400 000. An in-range time is shown even when not mining,
                        // but only a mining result starts the countdown.
                        String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(Long.parseLong(item.getResult().getRemainingSecond())), TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(item.getResult().getRemainingSecond())) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(Long.parseLong(item.getResult().getRemainingSecond()))), TimeUnit.MILLISECONDS.toSeconds(Long.parseLong(item.getResult().getRemainingSecond())) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(item.getResult().getRemainingSecond()))));

                        timeText.setText(hms);

                        // Start countdown if mining is active
                        if (item.getResult().getIsMining()) {
                            if (activity != null && !activity.isFinishing()) {
                                timeMessageText.setVisibility(View.VISIBLE);
                                timeMessageText.setText(activity.getResources().getString(R.string.mining_will_stop_after));
                            }

                            updateMiningIcon(true);
                            startCountdown(Long.parseLong(item.getResult().getRemainingSecond()));
                        }
                    } else {

                        if (activity != null && !activity.isFinishing()) {
                            timeMessageText.setVisibility(View.VISIBLE);
                            timeMessageText.setText(activity.getResources().getString(R.string.click_Ok_to_start_mining));
                        }

                        // Zero, negative or oversized times show 24:00:00 with the idle prompt,
                        // and no countdown is started.
                        String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(86400000L), TimeUnit.MILLISECONDS.toMinutes(86400000L) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(86400000L)), TimeUnit.MILLISECONDS.toSeconds(86400000L) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(86400000L)));

                        timeText.setText(hms);
                    }
                } else {
                    // No countdown timer is running
                    if (Long.parseLong(item.getResult().getRemainingSecond()) > 0 && Long.parseLong(item.getResult().getRemainingSecond()) <= 86400000L) {

                        String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(Long.parseLong(item.getResult().getRemainingSecond())), TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(item.getResult().getRemainingSecond())) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(Long.parseLong(item.getResult().getRemainingSecond()))), TimeUnit.MILLISECONDS.toSeconds(Long.parseLong(item.getResult().getRemainingSecond())) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(Long.parseLong(item.getResult().getRemainingSecond()))));

                        timeText.setText(hms);

                        // Start countdown if mining is active
                        if (item.getResult().getIsMining()) {
                            if (activity != null && !activity.isFinishing()) {
                                timeMessageText.setVisibility(View.VISIBLE);
                                timeMessageText.setText(activity.getResources().getString(R.string.mining_will_stop_after));
                            }

                            updateMiningIcon(true);
                            startCountdown(Long.parseLong(item.getResult().getRemainingSecond()));
                        }
                    } else {

                        if (activity != null && !activity.isFinishing()) {
                            timeMessageText.setVisibility(View.VISIBLE);
                            timeMessageText.setText(activity.getResources().getString(R.string.click_Ok_to_start_mining));
                        }

                        String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(86400000L), TimeUnit.MILLISECONDS.toMinutes(86400000L) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(86400000L)), TimeUnit.MILLISECONDS.toSeconds(86400000L) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(86400000L)));

                        timeText.setText(hms);
                    }
                }

                // The rate label refreshes after every successful push, whatever the countdown
                // outcome.
                updateEarningRate();
            } else {
                if (activity != null && !activity.isFinishing()) {
                    timeMessageText.setVisibility(View.VISIBLE);
                    timeMessageText.setText(activity.getResources().getString(R.string.click_Ok_to_start_mining));
                }

                // Non-success codes read getResponseMsg here, whereas the Retrofit paths read
                // getResponseMessage. An empty message shows nothing.
                if (!item.getResponseMsg().isEmpty()) {
                    AppUtils.showAlertDialog(activity, getString(R.string.app_name), item.getResponseMsg());
                }
            }
        }
    }

    /**
     * Posts one check on the field handler, five seconds out. The check re-enters ensureConnected
     * only while the network check passes, which either ends the cycle once connected or schedules
     * the next check.
     */
    private void scheduleConnectionCheck() {
        // Check the connection again after 5 seconds (5000 milliseconds)
        handler.postDelayed(() -> {
            if (AppUtils.isNetworkConnected(activity, false, false)) {
                DebugLogger.logWarning("24/06 handler call 5 seconds -====>", "=====");

                ensureConnected();
            }
        }, 5000);  // 5000 milliseconds = 5 seconds
    }

    /**
     * Stops and releases the timer. Setting the field to null is what lets onResume and the
     * response handlers tell that no countdown is running; called with no timer, it does nothing.
     */
    public void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    // Method to update the ImageView icon
    private void updateMiningIcon(boolean isMining) {
        // Both states end on R.drawable.ic_ok_g. The mining state loads it through Glide, and only
        // while attached with a live activity; the idle state sets it directly.
        if (isMining) {
            if (attached && activity != null && !activity.isFinishing()) {
                Glide.with(activity).load(R.drawable.ic_ok_g).into(miningButton);
            }

        } else {
            miningButton.setImageResource(R.drawable.ic_ok_g);
        }
    }

}
