/*
 * Exit confirmation screen with three actions. Yes shows the interstitial when one is configured
 * and then opens ThanksActivity, Rate opens the app's Play Store page, and No leaves through the
 * overridden back handler. onStart preloads the interstitial, loads a banner into bannerContainer,
 * and shows and then loads the native ad at Constants.alternatePosition. Each ad callback swaps
 * its ad view with a static image, so a failed or closed ad falls back to exitImage or
 * bottomBanner.
 */
package com.ok.network.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAdLayout;
import com.ok.network.R;
import com.ok.network.common.AdConfigProvider;
import com.ok.network.common.AppUtils;
import com.ok.network.common.Constants;
import com.ok.network.model.addata.AdvertiseDataPojoClass;

import priledex.AdManager;
import priledex.BannerAdManager;
import priledex.NativeAdManager;

/**
 * Exit confirmation screen. Back is ignored until the No button sets backAllowed.
 */
public class ExitAppActivity extends BaseActivity {
    private ImageView exitImage, bottomBanner;
    private LinearLayout bannerContainer;
    private TextView yesButton, rateButton, noButton;
    private Activity activity;
    /**
     * Starts false for each new activity; only the No button sets it.
     */
    private boolean backAllowed = false;
    private View mainSelectionView;
    private NativeAdLayout nativeAdContainer;
    private FrameLayout adPlaceholder;

       @Override
    public void onBackPressed() {
        // Back does nothing while backAllowed is false, so the user has to pick one of the three
        // buttons.
        if (backAllowed) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit_app);
        activity = ExitAppActivity.this;

        bindViews();

        setClickListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdvertiseDataPojoClass InterstitialAdDetails = AdConfigProvider.getInterstitialAd();
        // Preload; the Yes button checks the same three conditions before showing it.
        if (InterstitialAdDetails.getAccountType() != null && InterstitialAdDetails.getId() != null && !InterstitialAdDetails.getId().equalsIgnoreCase("")) {
            AdManager.getInstance().loadInterstitial(activity, InterstitialAdDetails.getAccountType(), InterstitialAdDetails.getId(), InterstitialAdDetails.getAccountNo(), true);
        }
        loadBannerAd();
        // The native ad here uses alternatePosition, whereas the contact screen uses
        // defaultPosition; show runs before load, as in that screen.
        showNativeAd(Constants.alternatePosition);
        loadNativeAd(Constants.alternatePosition);
    }

    private void bindViews() {
        yesButton = findViewById(R.id.tvYes);
        rateButton = findViewById(R.id.tvRateApps);
        noButton = findViewById(R.id.tvNo);
        exitImage = findViewById(R.id.ivExit);
        bottomBanner = findViewById(R.id.ivBottomBanner);
        bannerContainer = findViewById(R.id.llBanner);

        mainSelectionView = findViewById(R.id.llMainSelection);
        nativeAdContainer = mainSelectionView.findViewById(R.id.native_ad_container);
        adPlaceholder = mainSelectionView.findViewById(R.id.fl_adplaceholder);

        rateButton.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.move_bottom_to_top1));
        yesButton.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.move_bottom_to_top2));
        noButton.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.move_bottom_to_top3));
    }

    private void setClickListeners() {
        yesButton.setOnClickListener(view -> {
            // Disabled while the handler runs to block repeated taps.
            AppUtils.setClickableDelayed(yesButton, false);

            AdvertiseDataPojoClass InterstitialAdDetails = AdConfigProvider.getInterstitialAd();
            if (InterstitialAdDetails.getAccountType() != null && InterstitialAdDetails.getId() != null && !InterstitialAdDetails.getId().equalsIgnoreCase("")) {
                AdManager.getInstance().showInterstitial(activity, InterstitialAdDetails.getAccountType(), InterstitialAdDetails.getId(), InterstitialAdDetails.getAccountNo(), s -> {
                    Log.d("ads -- inter", s);
                    // The callback can arrive after the activity has begun finishing;
                    // ThanksActivity is started only from a live activity.
                    if (activity != null && !activity.isFinishing()) {
                        startActivity(new Intent(activity, ThanksActivity.class));
                    }
                }, true, true);
            } else {
                if (activity != null && !activity.isFinishing()) {
                    startActivity(new Intent(activity, ThanksActivity.class));
                }
            }
            // This re-enables the button as soon as showInterstitial returns, not when the ad closes.
            AppUtils.setClickableDelayed(yesButton, true);
        });

        rateButton.setOnClickListener(view -> {
            AppUtils.setClickableDelayed(rateButton, false);
            /*open application on play store*/
            try {
                // Fixed package id; when no app handles the URL, ActivityNotFoundException is
                // logged and the tap does nothing.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ok.network"));
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            AppUtils.setClickableDelayed(rateButton, true);
        });

        noButton.setOnClickListener(view -> {
            // Must be set before onBackPressed, otherwise the override ignores the call.
            backAllowed = true;
            AppUtils.setClickableDelayed(noButton, false);
            onBackPressed();
            AppUtils.setClickableDelayed(noButton, true);
        });
    }

    private void loadBannerAd() {
        AdvertiseDataPojoClass BannerAdDetails = AdConfigProvider.getBannerAd();
        if (BannerAdDetails.getAccountType() != null && BannerAdDetails.getId() != null) {
            // Only the account type and id are checked; the ad size is passed in its string form.
            BannerAdManager.getInstance().loadBanner(activity, BannerAdDetails.getAccountType(), BannerAdDetails.getAd_size().toString(), BannerAdDetails.getId(), new BannerAdManager.BannerAdListener() {
                @Override
                public void onAdFailed(String error) {
                    Log.e("Error banner", error);
                    // On failure the banner area hides and the static bottom image shows in its
                    // place.
                    if (bannerContainer != null) {
                        bannerContainer.setVisibility(View.GONE);
                        bottomBanner.setVisibility(View.VISIBLE);
                        bannerContainer.removeAllViews();
                    }
                }

                @Override
                public void onAdLoaded(View adView) {
                    if (bannerContainer != null) {
                        bannerContainer.setVisibility(View.VISIBLE);
                        bottomBanner.setVisibility(View.GONE);
                        // Old views are removed first, so a new load replaces the banner rather
                        // than stacking a second one.
                        bannerContainer.removeAllViews();
                        bannerContainer.addView(adView);
                    }
                }

                @Override
                public void onAdClosed() {

                }
            }, BannerAdDetails.getAccountNo());
        }
    }

    private void loadNativeAd(int position) {
        AdvertiseDataPojoClass exitAppAdData = AdConfigProvider.getNativeAd(position);
        if (exitAppAdData.getAccountType() != null && exitAppAdData.getId() != null) {
            // A loaded ad is displayed by calling showNativeAd for the same position.
            NativeAdManager.getInstance().loadAds(activity, exitAppAdData.getAccountType(), exitAppAdData.getId(), new NativeAdManager.AdCallback() {
                @Override
                public void onAdLoaded(String message) {
                    Log.e("Ads Exit Dlg==>", message + "");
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

    private void showNativeAd(int position) {
        AdvertiseDataPojoClass adDetails = AdConfigProvider.getNativeAd(position);
        if (adDetails.getAccountType() != null && adDetails.getId() != null) {
            // On load the ad replaces exitImage; on close or failure exitImage returns and the ad
            // area hides.
            NativeAdManager.getInstance().showAds(activity, adDetails.getAccountType(), position, new NativeAdManager.AdCallback() {
                @Override
                public void onAdLoaded(String message) {
                    Log.e("Display Nativ Ads==>", message + "");
                    mainSelectionView.setVisibility(View.VISIBLE);
                    exitImage.setVisibility(View.GONE);
                }

                @Override
                public void onAdClosed() {
                    mainSelectionView.setVisibility(View.GONE);
                    exitImage.setVisibility(View.VISIBLE);
                    Log.e("Resmeg ==>", "Close fb Yes");
                }

                @Override
                public void onAdFailed(String message) {
                    mainSelectionView.setVisibility(View.GONE);
                    exitImage.setVisibility(View.VISIBLE);
                    Log.e("Display Nativ Ads==>", message + "");
                }
            }, nativeAdContainer, adPlaceholder);
        }
    }
}
