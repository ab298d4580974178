/*
 * Shows the logged-in user's news list and, on a tap, opens NewsDetailsActivity with the chosen
 * item, showing an interstitial ad on alternate taps. onCreate binds the views and starts a single
 * news request when the network check passes. The response code decides among the list, an update
 * prompt, a logout or a message dialog. onStart preloads an interstitial and tries to show and
 * load a native ad in the llMainSelection section. The ok-network image is shown whenever that ad
 * fails or closes, and hidden when it loads.
 */
package com.ok.network.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.NativeAdLayout;
import com.ok.network.R;
import com.ok.network.common.AdConfigProvider;
import com.ok.network.common.AppUtils;
import com.ok.network.common.Constants;
import com.ok.network.common.PrefsHelper;
import com.ok.network.model.AllObjectDetailsModel;
import com.ok.network.model.CommonResponseModel;
import com.ok.network.model.addata.AdvertiseDataPojoClass;
import com.ok.network.retrofitApi.GetDataService;
import com.ok.network.retrofitApi.RetrofitClientInstance;

import java.util.ArrayList;
import java.util.Objects;

import priledex.AdManager;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import priledex.NativeAdManager;
import priledex.NewsAdapter;

public class NewsActivity extends BaseActivity {

    private RecyclerView newsList;
    private ImageView okNetworkImage;
    private TextView noDataText;
    private Activity activity;
    private NewsAdapter newsAdapter;
    private View mainSelection;
    private NativeAdLayout nativeAdContainer;
    private FrameLayout adPlaceholder;
    /**
     * Filled only by appending the successful response, and never cleared; the click listener
     * reads from it by adapter position.
     */
    private ArrayList<AllObjectDetailsModel> newsItems = new ArrayList<>();

    /**
     * Loads a native ad for the slot, and only a successful load calls showNativeAd to show it. A
     * config without account type or id does nothing.
     */
    private void loadNativeAd(int position) {
        // The native ad settings for this slot come from AdConfigProvider; if the account type or
        // id is null, no request is made.
        AdvertiseDataPojoClass adDetails = AdConfigProvider.getNativeAd(position);
        if (adDetails.getAccountType() != null && adDetails.getId() != null) {
            NativeAdManager.getInstance().loadAds(activity, adDetails.getAccountType(), adDetails.getId(), new NativeAdManager.AdCallback() {

                @Override
                public void onAdFailed(String message) {
                    Log.e("Ads Exit Dlg==>", "" + message);
                }

                @Override
                public void onAdClosed() {
                    Log.e("Ads Exit Dlg ==>", "Close fb Yes");
                }

                @Override
                public void onAdLoaded(String message) {
                    Log.e("Ads Exit Dlg==>", "" + message);
                    // A successful load calls showNativeAd for the same position, which is what
                    // makes a freshly loaded ad appear.
                    showNativeAd(position);
                }

            }, position);
        }
    }

    /**
     * Uses the ad settings for the slot and asks NativeAdManager to fill nativeAdContainer and
     * adPlaceholder. Only onAdLoaded shows the ad section, while a failure or close puts the
     * ok-network image back in its place.
     */
    private void showNativeAd(int position) {
        AdvertiseDataPojoClass adDetails = AdConfigProvider.getNativeAd(position);
        if (adDetails.getAccountType() != null && adDetails.getId() != null) {
            NativeAdManager.getInstance().showAds(activity, adDetails.getAccountType(), position, new NativeAdManager.AdCallback() {

                @Override
                public void onAdFailed(String message) {
                    okNetworkImage.setVisibility(View.VISIBLE);
                    mainSelection.setVisibility(View.GONE);
                    Log.e("Display Nativ Ads==>", "" + message);
                }

                @Override
                public void onAdClosed() {
                    okNetworkImage.setVisibility(View.VISIBLE);
                    mainSelection.setVisibility(View.GONE);
                    Log.e("Resmeg ==>", "Close fb Yes");
                }

                @Override
                public void onAdLoaded(String message) {
                    Log.e("Display Nativ Ads==>", "" + message);
                    okNetworkImage.setVisibility(View.GONE);
                    mainSelection.setVisibility(View.VISIBLE);
                }

            }, nativeAdContainer, adPlaceholder);
        }
    }

    // ---------- Helpers ----------

    private void setupBackButton() {
        findViewById(R.id.ivBack1).setOnClickListener(view -> onBackPressed());
    }

    private void bindViews() {
        newsList = findViewById(R.id.rvNews);
        okNetworkImage = findViewById(R.id.ivOkNetwork);
        noDataText = findViewById(R.id.tvNoData);
        mainSelection = findViewById(R.id.llMainSelection);
        nativeAdContainer = mainSelection.findViewById(R.id.native_ad_container);
        adPlaceholder = mainSelection.findViewById(R.id.fl_adplaceholder);

        // The list is configured before any data arrives. If the connectivity check fails,
        // loadNews is never called, so no request is made and the list stays in its layout state.
        AppUtils.setupAutoMeasureList(activity, newsList);

        if (AppUtils.isNetworkConnected(activity, true, false)) {
            loadNews();
        }
    }

    private void setupTitle() {
        ((TextView) findViewById(R.id.tvCommonTitle1)).setText(activity.getString(R.string.news));
    }

    // ---------- API Call ----------

    private void loadNews() {
        showProgress(activity, activity.getString(R.string.loading));

        // The request client carries the saved login token. getLoginResult must be non-null, or
        // Objects.requireNonNull throws NullPointerException before anything is enqueued.
        String loginToken = PrefsHelper.getStringSetting("token_login");
        GetDataService service = RetrofitClientInstance.createClient(activity, loginToken).create(GetDataService.class);

        service.getNews(Objects.requireNonNull(PrefsHelper.getLoginResult()).getUserId()).enqueue(new Callback<CommonResponseModel>() {
            @Override
            public void onFailure(Call<CommonResponseModel> call, Throwable t) {
                dismissProgress();
                AppUtils.showAlertDialog(activity, activity.getResources().getString(R.string.app_name), activity.getResources().getString(R.string.regular_maintenance_time));
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<CommonResponseModel> call, Response<CommonResponseModel> response) {
                // The progress dialog is closed first on every response path, and also in
                // onFailure, so it never stays on screen.
                dismissProgress();

                if (response.isSuccessful() && response.body() != null) {
                    CommonResponseModel model = response.body();

                    // successCode shows the news, RESPONSE_UPDATE prompts an update and
                    // RESPONSE_SESSION_ENDED logs out. Any other code shows its message, or nothing
                    // if the message is blank.
                    if (model.getResponseCode().equals(Constants.successCode)) {
                        newsItems.addAll(model.getResult().getData());

                        // An empty data list shows the no-data text in place of the list, and no
                        // adapter or click listener is set.
                        if (newsItems.size() > 0) {
                            noDataText.setVisibility(View.GONE);
                            newsList.setVisibility(View.VISIBLE);

                            newsAdapter = new NewsAdapter(activity, newsItems);
                            newsList.setAdapter(newsAdapter);

                            newsAdapter.setOnItemClickListener(position -> {
                                // The item is read before any ad is shown, so the details screen
                                // opens with the item that was tapped even if it opens later from
                                // the ad callback.
                                AllObjectDetailsModel newsItem = newsItems.get(position);

                                // Interstitial on every other tap
                                if (Constants.newsClickCount % 2 == 0) {
                                    Constants.newsClickCount += 1;
                                    AdvertiseDataPojoClass adDetails = AdConfigProvider.getInterstitialAd();

                                    // If the interstitial settings have a null or empty id, the
                                    // details screen opens at once, so the ad is never required
                                    // for navigation.
                                    if (adDetails.getAccountType() != null && adDetails.getId() != null && !adDetails.getId().equalsIgnoreCase("")) {
                                        AdManager.getInstance().showInterstitial(activity, adDetails.getAccountType(), adDetails.getId(), adDetails.getAccountNo(),
                                                message -> {
                                                    Log.d("ads -- inter", message);
                                                    if (activity != null && !activity.isFinishing()) {
                                                        startActivity(new Intent(activity, NewsDetailsActivity.class).putExtra("newsdata", newsItem));
                                                    }
                                                }, true, true);
                                    } else {
                                        if (activity != null && !activity.isFinishing()) {
                                            startActivity(new Intent(activity, NewsDetailsActivity.class).putExtra("newsdata", newsItem));
                                        }
                                    }
                                } else {
                                    Constants.newsClickCount += 1;
                                    if (activity != null && !activity.isFinishing()) {
                                        startActivity(new Intent(activity, NewsDetailsActivity.class).putExtra("newsdata", newsItem));
                                    }
                                }
                            });
                        } else {
                            noDataText.setVisibility(View.VISIBLE);
                            newsList.setVisibility(View.GONE);
                        }

                    } else if (model.getResponseCode().equals(Constants.RESPONSE_UPDATE)) {
                        if (!AppUtils.isBlank(model.getResult().getAndroidVersion())) {
                            // parseInt throws NumberFormatException for a value that is not blank
                            // and not an integer.
                            Constants.androidVersion = Integer.parseInt(model.getResult().getAndroidVersion());
                        }
                        showUpdateDialog(activity, model.getResponseMessage());

                    } else if (model.getResponseCode().equals(Constants.RESPONSE_SESSION_ENDED)) {
                        if (!AppUtils.isBlank(model.getResult().getAndroidVersion())) {
                            Constants.androidVersion = Integer.parseInt(model.getResult().getAndroidVersion());
                        }
                        if (activity != null && !activity.isFinishing()) {
                            logout(activity, model.getResponseMessage());
                        }

                    } else if (!AppUtils.isBlank(model.getResponseMessage())) {
                        AppUtils.showAlertDialog(activity, activity.getResources().getString(R.string.app_name), model.getResponseMessage());
                    }
                } else {
                    // A non-successful HTTP status or an empty body shows the generic error,
                    // without looking at any response code.
                    AppUtils.showAlertDialog(activity, activity.getResources().getString(R.string.app_name), activity.getString(R.string.something_went_wrong));
                }
            }
        });
    }

    // ---------- Activity Lifecycle ----------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        activity = this;

        setupTitle();
        bindViews();
        setupBackButton();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each time the screen starts, an interstitial is preloaded, if its id is set, so one can
        // be ready for the tap handler.
        AdvertiseDataPojoClass adDetails = AdConfigProvider.getInterstitialAd();

        if (adDetails.getAccountType() != null && adDetails.getId() != null && !adDetails.getId().equalsIgnoreCase("")) {
            AdManager.getInstance().loadInterstitial(activity, adDetails.getAccountType(), adDetails.getId(), adDetails.getAccountNo(), true);
        }

        // Called directly here and again from loadNativeAd once that load succeeds.
        showNativeAd(Constants.defaultPosition);
        loadNativeAd(Constants.defaultPosition);
    }
}
