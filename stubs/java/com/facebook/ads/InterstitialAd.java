/**
 * Stand-in for the Facebook Audience Network SDK's InterstitialAd (not available here): it loads
 * the way LoadAdConfig describes, and show() shows nothing: it reports displayed and then
 * dismissed on the main looper. A shown ad is used up.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private final String placementId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public LoadAdConfig.Builder buildLoadAdConfig() {
        return new LoadAdConfig.Builder();
    }

    public void loadAd(LoadAdConfig config) {
        loaded = false;
        listener = config.listener;
        // Unlike the SDK, no request is made: isAdLoaded becomes true on the looper just before
        // onAdLoaded, decided by the placement id alone.
        config.reportLoad(this, () -> loaded = true);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** Returns false when no ad is loaded. */
    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener instanceof InterstitialAdListener) {
                ((InterstitialAdListener) listener).onInterstitialDisplayed(this);
                ((InterstitialAdListener) listener).onInterstitialDismissed(this);
            }
        });
        return true;
    }
}
