/**
 * Stand-in for the Google Mobile Ads SDK's FullScreenContentCallback (not available here): show
 * events of an interstitial, each empty unless overridden.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
