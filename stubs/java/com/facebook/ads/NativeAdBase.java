/**
 * Stand-in for the Facebook Audience Network SDK's NativeAdBase (not available here): the part
 * shared by NativeAd and NativeBannerAd. A loaded ad has empty assets: blank texts and no call to
 * action.
 */
package com.facebook.ads;

import android.content.Context;

public abstract class NativeAdBase implements Ad {

    private final String placementId;
    private boolean loaded;

    /**
     * The context is ignored here; the SDK's ad keeps it to load and show the ad.
     */
    public NativeAdBase(Context context, String placementId) {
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
        config.reportLoad(this, () -> loaded = true);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void unregisterView() {
        // Views are not tracked here, so there is nothing to release.
    }

    public String getAdvertiserName() {
        return "";
    }

    public String getAdBodyText() {
        return "";
    }

    public String getAdSocialContext() {
        return "";
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getAdCallToAction() {
        return "";
    }

    public String getSponsoredTranslation() {
        return "";
    }
}
