/**
 * Stand-in for the Facebook Audience Network SDK's NativeAd (not available here): a full native ad
 * with empty assets.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd extends NativeAdBase {

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void registerViewForInteraction(View view, MediaView mediaView, MediaView iconView,
                                           List<View> clickableViews) {
        // No clicks or impressions are reported here.
    }
}
