/*
 * Shows a "how it works" screen with a title, an animated description and a back button, and fills
 * a native ad slot on it. On each start it first shows any ad already available for the default
 * position, then requests a new one whose load callback shows it. The ad outcome toggles two
 * views: a loaded ad reveals the ad section and hides the fallback image, while a failure or close
 * does the reverse. The callbacks use the view fields, so onCreate must assign them before onStart
 * runs.
 */
package com.ok.network.activities;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.NativeAdLayout;
import com.ok.network.R;
import com.ok.network.common.AdConfigProvider;
import com.ok.network.common.Constants;
import com.ok.network.model.addata.AdvertiseDataPojoClass;

import priledex.NativeAdManager;

public class HowItWorksActivity extends AppCompatActivity {

    /**
     * Set to this in onCreate and used as the context for strings, animations and every ad call.
     */
    private Activity activity;


    private ImageView okNetworkImage;
    /**
     * Holds both ad views. Its visibility is always the opposite of okNetworkImage once a show
     * callback has run.
     */
    private View mainSelectionView;
    private FrameLayout adPlaceholder;
    private NativeAdLayout nativeAdContainer;


    /**
     * Skips silently when the config for this position lacks an account type or id. Failure and
     * close only log, so the views keep whatever state the last show left.
     */
    private void loadNativeAd(int position) {

        AdvertiseDataPojoClass advertiseData = AdConfigProvider.getNativeAd(position);
        if (advertiseData.getAccountType() != null && advertiseData.getId() != null) {

            NativeAdManager.getInstance().loadAds(activity, advertiseData.getAccountType(), advertiseData.getId(), new NativeAdManager.AdCallback() {
                @Override
                public void onAdFailed(String displayAdsId) {
                    Log.e("Ads Exit Dlg==>", "" + displayAdsId);
                }

                @Override
                public void onAdClosed() {
                    Log.e("Ads Exit Dlg ==>", "Close fb Yes");
                }

                @Override
                public void onAdLoaded(String displayAdsId) {
                    Log.e("Ads Exit Dlg==>", "" + displayAdsId);
                    showNativeAd(position);
                }
            }, position);
        }

    }

    /**
     * Re-reads the config instead of taking it as a parameter, so onStart can call it on its own.
     * Only the account type and position go to showAds, not the ad id.
     */
    private void showNativeAd(int position) {
        AdvertiseDataPojoClass advertiseData = AdConfigProvider.getNativeAd(position);
        if (advertiseData.getAccountType() != null && advertiseData.getId() != null) {

            NativeAdManager.getInstance().showAds(activity, advertiseData.getAccountType(), position, new NativeAdManager.AdCallback() {
                @Override
                public void onAdFailed(String displayAdsId) {

                    okNetworkImage.setVisibility(View.VISIBLE);
                    mainSelectionView.setVisibility(View.GONE);
                    Log.e("Display Nativ Ads==>", "" + displayAdsId);
                }

                @Override
                public void onAdClosed() {
                    okNetworkImage.setVisibility(View.VISIBLE);
                    mainSelectionView.setVisibility(View.GONE);
                    Log.e("Resmeg ==>", "Close fb Yes");
                }

                @Override
                public void onAdLoaded(String displayAdsId) {
                    Log.e("Display Nativ Ads==>", "" + displayAdsId);
                    okNetworkImage.setVisibility(View.GONE);
                    mainSelectionView.setVisibility(View.VISIBLE);
                }
            }, nativeAdContainer, adPlaceholder);
        }
    }


    private void setupBackButton() {
        findViewById(R.id.ivBack1).setOnClickListener(view -> onBackPressed());
    }

    private void initViews() {
        findViewById(R.id.tvDesc).setAnimation(AnimationUtils.loadAnimation(activity, R.anim.s_scale_alpha_1));
        okNetworkImage = findViewById(R.id.ivOkNetwork);
        mainSelectionView = findViewById(R.id.llMainSelection);

        // Both ad views are looked up inside mainSelectionView, not the whole layout.
        nativeAdContainer = mainSelectionView.findViewById(R.id.native_ad_container);
        adPlaceholder = mainSelectionView.findViewById(R.id.fl_adplaceholder);


    }

    private void setupTitle() {
        ((TextView) findViewById(R.id.tvCommonTitle1)).setText(activity.getString(R.string.how_it_works));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_how_it_works);
        // Must come before setupTitle and initViews, which read activity for resources.
        activity = this;

        setupTitle();
        initViews();
        setupBackButton();
    }

    @Override
    protected void onStart() {
        super.onStart();

        showNativeAd(Constants.defaultPosition);
        // Fetches a new ad for the same position, and once it loads, showNativeAd runs again to
        // show it. The call above only shows what is already available. Both run on every onStart,
        // so each return to this screen asks for an ad again.
        loadNativeAd(Constants.defaultPosition);
    }

}
