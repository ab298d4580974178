/**
 * Stand-in for the Google Mobile Ads SDK's AdView (not available here): an empty banner as tall
 * as its AdSize. loadAd reports onAdLoaded on the main looper, or onAdFailedToLoad when the ad
 * unit id is blank.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        setMinimumHeight(Math.round(adSize.getHeight() * getResources().getDisplayMetrics().density));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener == null) return;
            // A blank id is reported as a failed load here, while the SDK throws when the ad size
            // or unit id is unset before loadAd.
            if (AdRequest.isBlank(adUnitId)) {
                adListener.onAdFailedToLoad(
                        new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Ad unit id is blank"));
            } else {
                adListener.onAdLoaded();
            }
        });
    }
}
