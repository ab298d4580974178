/**
 * Stand-in for the Facebook Audience Network SDK's NativeBannerAd (not available here): a native
 * banner with empty assets.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeBannerAd extends NativeAdBase {

    public NativeBannerAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void registerViewForInteraction(View view, MediaView iconView, List<View> clickableViews) {
        // No clicks or impressions are reported here.
    }
}
