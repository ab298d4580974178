/*
 * Shows the user's transaction history together with a mining balance that grows live on screen.
 * onCreate sets the toolbar and binds views, and when online loadHistory fetches the list for the
 * stored user id. On success it fills the RecyclerView and writes the total and mined amounts to
 * preferences; when the server reports mining with a remaining time in range, it also starts a
 * one-second countdown. Each tick, updateBalanceDisplay adds one second's share of the hourly rate
 * to both stored floats and redraws them, and when the countdown ends updateUserBalance reports
 * the stored balance to the server. onStart shows and loads a native ad, which swaps the history
 * image for the ad container.
 */
package com.ok.network.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.NativeAdLayout;
import com.ok.network.R;
import com.ok.network.common.AdConfigProvider;
import com.ok.network.common.AppUtils;
import com.ok.network.common.Constants;
import com.ok.network.common.DebugLogger;
import com.ok.network.common.PrefsHelper;
import com.ok.network.model.AllObjectDetailsModel;
import com.ok.network.model.CommonResponseModel;
import com.ok.network.model.addata.AdvertiseDataPojoClass;
import com.ok.network.retrofitApi.GetDataService;
import com.ok.network.retrofitApi.RetrofitClientInstance;

import java.util.ArrayList;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import internal.HistoryAdapter;
import priledex.NativeAdManager;

public class HistoryActivity extends BaseActivity {

    private Activity activity;
    private RecyclerView historyList;
    private ImageView historyImage;
    private TextView totalBalanceText, currentBalanceText, notFoundText;
    private LinearLayout miningLayout;
    private View mainSelectionView;
    private NativeAdLayout nativeAdLayout;
    private FrameLayout adPlaceholder;

    /**
     * At most one countdown is kept here; cancelMiningTimer stops it and nulls the field, and
     * onDestroy calls it so no tick runs after the screen is gone.
     */
    private CountDownTimer miningTimer;
    /**
     * Kept as the strings the server sends. perHourMining stays "0" until a non-empty rate
     * arrives, so ticks before that add nothing.
     */
    private String perHourMining = "0", totalPoint = "0", currentMining = "0";
    /**
     * The same list instance is handed to each HistoryAdapter, so the adapter shows exactly what
     * has been appended here.
     */
    private ArrayList<AllObjectDetailsModel> historyItems = new ArrayList<>();

    /**
     * Called after a successful load; when no rows came back, the list is replaced by the
     * not-found text.
     */
    private void updateEmptyState() {
        if (historyItems.size() == 0) {
            historyList.setVisibility(View.GONE);
            notFoundText.setVisibility(View.VISIBLE);
        } else {
            historyList.setVisibility(View.VISIBLE);
            notFoundText.setVisibility(View.GONE);
        }
    }

    /**
     * The mining row stays hidden until the answer decides whether to show it.
     * Objects.requireNonNull throws a NullPointerException before any request is made if no login
     * result is stored.
     */
    private void loadHistory() {
        BaseActivity.showProgress(activity, activity.getString(R.string.loading));
        miningLayout.setVisibility(View.GONE);
        GetDataService service = RetrofitClientInstance.createClient(activity, PrefsHelper.getStringSetting("token_login")).create(GetDataService.class);
        service.getHistoryList(Objects.requireNonNull(PrefsHelper.getLoginResult()).getUserId()).enqueue(new Callback<CommonResponseModel>() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onResponse(Call<CommonResponseModel> call, Response<CommonResponseModel> response) {
                BaseActivity.dismissProgress();
                if (response.isSuccessful() && response.body() != null) {
                    CommonResponseModel model = response.body();
                    if (model.getResponseCode().equals(Constants.successCode)) {
                        // Rows are appended to the existing list, and a fresh adapter over that
                        // list is set each time.
                        historyItems.addAll(model.getResult().getData());
                        HistoryAdapter historyAdapter = new HistoryAdapter(activity, historyItems);
                        historyList.setAdapter(historyAdapter);
                        // Both branches do the same work, except that an existing countdown is
                        // cancelled first, so two timers never tick at the same time.
                        if (miningTimer != null) {
                            cancelMiningTimer();
                            if (model.getResult().getIsMining()) {
                                // The countdown starts only when the remaining value parses to
                                // more than 0 and at most 86400000; that value is given to
                                // CountDownTimer as its length in milliseconds. A value outside
                                // this range leaves the mining row hidden, and Long.parseLong
                                // throws on a non-numeric string.
                                if (Long.parseLong(model.getResult().getRemainingSecond()) > 0 && Long.parseLong(model.getResult().getRemainingSecond()) <= 86400000) {
                                    if (model.getResult().getIsMining()) {
                                        miningLayout.setVisibility(View.VISIBLE);
                                        startMiningCountdown(Long.parseLong(model.getResult().getRemainingSecond()));
                                    } else {
                                        miningLayout.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                DebugLogger.logDebug("06/08", "setUserForMining call");
                            }
                        } else {

                            if (model.getResult().getIsMining()) {
                                if (Long.parseLong(model.getResult().getRemainingSecond()) > 0 && Long.parseLong(model.getResult().getRemainingSecond()) <= 86400000) {
                                    if (model.getResult().getIsMining()) {
                                        miningLayout.setVisibility(View.VISIBLE);
                                        startMiningCountdown(Long.parseLong(model.getResult().getRemainingSecond()));
                                    } else {
                                        miningLayout.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                DebugLogger.logDebug("06/08", "setUserForMining call");
                            }
                        }
                        // The rate is replaced only by a non-empty value, so an empty one keeps
                        // the previous rate for the ticks.
                        if (model.getResult().getPerHourMining() != null && !model.getResult().getPerHourMining().isEmpty()) {
                            perHourMining = model.getResult().getPerHourMining();

                        }
                        // The stored float is what updateBalanceDisplay grows each second, so
                        // every load resets the running balance to the server's total. For
                        // example, "12.5" is saved as 12.5f and shown as "12.500" followed by the
                        // ok string.
                        if (!AppUtils.isBlank(model.getResult().getTotalPoint())) {
                            PrefsHelper.saveFloat("currentBalance", Float.parseFloat(model.getResult().getTotalPoint()));
                            totalPoint = model.getResult().getTotalPoint();
                            totalBalanceText.setText(String.format("%.3f", (Double.parseDouble(model.getResult().getTotalPoint()))) + " " + activity.getString(R.string.ok));
                        }

                        // The mined amount is handled the same way and shown with a leading plus,
                        // so "0.25" becomes "+0.250".
                        if (!AppUtils.isBlank(model.getResult().getCurrentMining())) {
                            PrefsHelper.saveFloat("currentHistoryBalance", Float.parseFloat(model.getResult().getCurrentMining()));
                            currentMining = String.valueOf(model.getResult().getCurrentMining());
                            currentBalanceText.setText("+" + String.format("%.3f", (Double.parseDouble(model.getResult().getCurrentMining()))));
                        }

                        updateEmptyState();
                    } else if (model.getResponseCode().equals(Constants.RESPONSE_UPDATE)) {
                        if (!AppUtils.isBlank(model.getResult().getAndroidVersion())) {
                            Constants.androidVersion = Integer.parseInt(model.getResult().getAndroidVersion());
                        }
                        BaseActivity.showUpdateDialog(activity, model.getResponseMessage());
                    } else if (model.getResponseCode().equals(Constants.RESPONSE_SESSION_ENDED)) {
                        if (!AppUtils.isBlank(model.getResult().getAndroidVersion())) {
                            Constants.androidVersion = Integer.parseInt(model.getResult().getAndroidVersion());
                        }
                        // Logout runs only while the activity is not finishing, since the answer
                        // can arrive as the screen closes.
                        if (activity != null && !activity.isFinishing()) {
                            BaseActivity.logout(activity, model.getResponseMessage());
                        }
                    } else if (!AppUtils.isBlank(model.getResponseMessage())) {
                        AppUtils.showAlertDialog(activity, getString(R.string.app_name), model.getResponseMessage());
                    }
                } else {
                    // A non-2xx answer or an empty body shows the generic error, while a transport
                    // failure below shows the maintenance message instead.
                    AppUtils.showAlertDialog(activity, getString(R.string.app_name), activity.getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<CommonResponseModel> call, Throwable throwable) {
                BaseActivity.dismissProgress();
                AppUtils.showAlertDialog(activity, activity.getResources().getString(R.string.app_name), activity.getResources().getString(R.string.regular_maintenance_time));
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Runs on each countdown tick. With a perHourMining of "3.6", the rate is 0.001 per second, so
     * a stored balance of 10.000 is shown as 10.001 after one tick and a mined amount of 0.250 as
     * "+ 0.251". Both results are written back, so the next tick and updateUserBalance start from
     * the grown values; any parse failure is caught, and that tick then changes nothing.
     */
    @SuppressLint("DefaultLocale")
    private void updateBalanceDisplay() {
        try {
            float miningRatePerSecond = Float.parseFloat(perHourMining) / 3600f;
            float updatedBalance = 0;
            // If getFloatPref returns null, toString throws here, and the catch below leaves the
            // display unchanged for this tick.
            if (!AppUtils.isBlank(PrefsHelper.getFloatPref("currentBalance").toString())) {
                updatedBalance = PrefsHelper.getFloatPref("currentBalance");
            }

            float updatedMiningPoints = 0;

            if (!AppUtils.isBlank(PrefsHelper.getFloatPref("currentHistoryBalance").toString())) {
                updatedMiningPoints = PrefsHelper.getFloatPref("currentHistoryBalance");
            }
            updatedBalance += miningRatePerSecond;
            updatedMiningPoints += miningRatePerSecond;

            totalBalanceText.setText(String.format("%.3f", updatedBalance));
            currentBalanceText.setText("+ " + String.format("%.3f", updatedMiningPoints));

            // The float is formatted to text and parsed straight back, so the string fields and
            // the stored floats hold the same value.
            totalPoint = "" + updatedBalance;
            currentMining = "" + updatedMiningPoints;

            PrefsHelper.saveFloat("currentBalance", Float.parseFloat(totalPoint));
            PrefsHelper.saveFloat("currentHistoryBalance", Float.parseFloat(currentMining));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the views and also starts the first load, which is why activity must already be set;
     * the ad views sit inside llMainSelection and are looked up through it.
     */
    private void bindViews() {
        historyList = findViewById(R.id.rvHistory);
        historyImage = findViewById(R.id.ivHistory);
        totalBalanceText = findViewById(R.id.tvTotalBalance);
        currentBalanceText = findViewById(R.id.tvCurrentBalance);
        notFoundText = findViewById(R.id.tvHistoryNotFound);
        miningLayout = findViewById(R.id.llCurrentMining);

        mainSelectionView = findViewById(R.id.llMainSelection);
        nativeAdLayout = mainSelectionView.findViewById(R.id.native_ad_container);
        adPlaceholder = mainSelectionView.findViewById(R.id.fl_adplaceholder);

        AppUtils.setupAutoMeasureList(activity, historyList);

        // When offline, nothing is loaded and updateEmptyState is never called, so the list and
        // not-found text keep the visibility the layout gives them.
        if (AppUtils.isNetworkConnected(activity, true, false)) {
            loadHistory();
        }
    }

    private void setupToolbar() {
        ((TextView) findViewById(R.id.tvCommonTitle1)).setText(activity.getString(R.string.transaction_history));
        findViewById(R.id.ivBack1).setOnClickListener(v -> onBackPressed());
    }

    /**
     * Reports the locally grown balance from the currentBalance preference for the id stored under
     * USERS_ID; its only caller is the countdown's onFinish. A success only writes a debug log and
     * changes nothing on screen.
     */
    private void updateUserBalance() {
        BaseActivity.showProgress(activity, activity.getString(R.string.loading));
        GetDataService service = RetrofitClientInstance.createClient(activity, PrefsHelper.getStringSetting("token_login")).create(GetDataService.class);
        service.cronForMining(PrefsHelper.getStringSetting("USERS_ID"), String.valueOf(PrefsHelper.getFloatPref("currentBalance"))).enqueue(new Callback<CommonResponseModel>() {
            @Override
            public void onResponse(Call<CommonResponseModel> call, Response<CommonResponseModel> response) {
                BaseActivity.dismissProgress();
                if (response.isSuccessful() && response.body() != null) {
                    CommonResponseModel model = response.body();
                    if (model.getResponseCode().equals(Constants.successCode)) {
                        DebugLogger.logDebug("success", "===success=== ");
                    } else if (model.getResponseCode().equals(Constants.RESPONSE_UPDATE)) {
                        if (!AppUtils.isBlank(model.getResult().getAndroidVersion())) {
                            Constants.androidVersion = Integer.parseInt(model.getResult().getAndroidVersion());
                        }
                        BaseActivity.showUpdateDialog(activity, model.getResponseMessage());
                    } else if (model.getResponseCode().equals(Constants.RESPONSE_SESSION_ENDED)) {
                        if (!AppUtils.isBlank(model.getResult().getAndroidVersion())) {
                            Constants.androidVersion = Integer.parseInt(model.getResult().getAndroidVersion());
                        }
                        if (activity != null && !activity.isFinishing()) {
                            BaseActivity.logout(activity, model.getResponseMessage());
                        }
                    } else if (!AppUtils.isBlank(model.getResponseMessage())) {
                        AppUtils.showAlertDialog(activity, getString(R.string.app_name), model.getResponseMessage());
                    }
                } else {
                    AppUtils.showAlertDialog(activity, getString(R.string.app_name), activity.getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<CommonResponseModel> call, Throwable throwable) {
                BaseActivity.dismissProgress();
                AppUtils.showAlertDialog(activity, activity.getResources().getString(R.string.app_name), activity.getResources().getString(R.string.regular_maintenance_time));
                throwable.printStackTrace();
            }
        });
    }

    private void startMiningCountdown(long timeInMillis) {
        // An answer that arrives after the screen is closed starts no countdown, as none would stop it
        if (isDestroyed()) return;
        miningTimer = new CountDownTimer(timeInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateBalanceDisplay();
            }

            @Override
            public void onFinish() {

                // When the countdown ends offline, no update is sent, but start_time is still
                // cleared below.
                if (AppUtils.isNetworkConnected(activity, true, false)) {
                    updateUserBalance();
                }
                PrefsHelper.storeString("start_time", "");
            }
        }.start();
    }

    // Loads the ad for the given position and shows it once it has loaded
    private void loadNativeAd(int position) {

        // This method and showNativeAd both read the configuration for the same position and do
        // nothing when its account type or id is missing.
        AdvertiseDataPojoClass adDetails = AdConfigProvider.getNativeAd(position);

        if (adDetails.getAccountType() != null && adDetails.getId() != null) {
            NativeAdManager.getInstance().loadAds(activity, adDetails.getAccountType(), adDetails.getId(), new NativeAdManager.AdCallback() {
                @Override
                public void onAdLoaded(String message) {
                    Log.e("Ads Exit Dlg==>", message + "");

                    // Showing is chained on a finished load; onStart also calls showNativeAd once
                    // before this load starts.
                    showNativeAd(position);
                }

                @Override
                public void onAdClosed() {
                    Log.e(" Ads Exit Dlg ==>", "Close fb Yes");
                }

                @Override
                public void onAdFailed(String message) {
                    Log.e("Ads Exit Dlg==>", message + "");
                }
            }, position);
        }
    }


    /**
     * Keeps the ad container and the history image mutually exclusive: a shown ad hides the image,
     * and a closed or failed ad brings it back.
     */
    private void showNativeAd(int position) {
        AdvertiseDataPojoClass adDetails = AdConfigProvider.getNativeAd(position);
        if (adDetails.getAccountType() != null && adDetails.getId() != null) {
            NativeAdManager.getInstance().showAds(activity, adDetails.getAccountType(), position, new NativeAdManager.AdCallback() {
                @Override
                public void onAdLoaded(String message) {
                    Log.e("Display Nativ Ads==>", message + "");
                    mainSelectionView.setVisibility(View.VISIBLE);
                    historyImage.setVisibility(View.GONE);
                }

                @Override
                public void onAdClosed() {
                    mainSelectionView.setVisibility(View.GONE);
                    historyImage.setVisibility(View.VISIBLE);

                    Log.e("Resmeg ==>", "Close fb Yes");
                }

                @Override
                public void onAdFailed(String message) {
                    mainSelectionView.setVisibility(View.GONE);
                    historyImage.setVisibility(View.VISIBLE);
                    Log.e("Display Nativ Ads==>", message + "");
                }
            }, nativeAdLayout, adPlaceholder);
        }
    }

    /**
     * Does nothing when no countdown exists. Nulling the field lets loadHistory tell whether a
     * countdown is already running.
     */
    public void cancelMiningTimer () {
        if (miningTimer != null) {
            miningTimer.cancel();
            miningTimer = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        activity = this;
        setupToolbar();
        bindViews();
    }
    /**
     * onStart runs on every return to the screen, so the ad is shown and reloaded each time, while
     * the history loads only once from onCreate.
     */
    @Override
    protected void onStart() {
        super.onStart();
        showNativeAd(Constants.defaultPosition);
        loadNativeAd(Constants.defaultPosition);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown, so its ticks stop writing preferences and its finish sends no
        // balance update after the screen is destroyed.
        cancelMiningTimer();
    }


}
