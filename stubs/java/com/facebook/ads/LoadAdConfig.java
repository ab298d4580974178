/**
 * Stand-in for the Facebook Audience Network SDK's load configuration (not available here): it
 * carries the listener into loadAd, and reports the load on the main looper. A blank placement id
 * is reported as an error; any other id loads an ad with empty assets.
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public class LoadAdConfig {

    final AdListener listener;

    private LoadAdConfig(AdListener listener) {
        this.listener = listener;
    }

    /** Posts the result of a load of ad; markLoaded runs just before onAdLoaded. */
    void reportLoad(Ad ad, Runnable markLoaded) {
        new Handler(Looper.getMainLooper()).post(() -> {
            String placementId = ad.getPlacementId();
            // Only a blank id fails here; the SDK can also fail for other reasons, such as no
            // fill.
            if (placementId == null || placementId.trim().isEmpty()) {
                if (listener != null) listener.onError(ad, new AdError("Placement id is blank"));
            } else {
                markLoaded.run();
                if (listener != null) listener.onAdLoaded(ad);
            }
        });
    }

    public static class Builder {

        private AdListener listener;

        public Builder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadAdConfig build() {
            return new LoadAdConfig(listener);
        }
    }
}
