/**
 * Stand-in for the Facebook Audience Network SDK's AdView (not available here): an empty banner
 * as tall as its AdSize. It loads the way LoadAdConfig describes.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {

    private final String placementId;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        setMinimumHeight(Math.round(adSize.getHeight() * getResources().getDisplayMetrics().density));
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public LoadAdConfig.Builder buildLoadAdConfig() {
        return new LoadAdConfig.Builder();
    }

    public void loadAd(LoadAdConfig config) {
        // Unlike the SDK, no request is made; only the placement id decides the outcome.
        config.reportLoad(this, () -> { });
    }
}
