/**
 * Stand-in for the Facebook Audience Network SDK's NativeAdListener (not available here): load
 * events of a native ad.
 */
package com.facebook.ads;

public interface NativeAdListener extends AdListener {

    void onMediaDownloaded(Ad ad);
}
