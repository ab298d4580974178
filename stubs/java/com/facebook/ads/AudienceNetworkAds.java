/**
 * Stand-in for the Facebook Audience Network SDK's AudienceNetworkAds (not available here): there
 * is no network to set up.
 */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    public static void initialize(Context context) {
        // Nothing to start: the stand-in ads load without a network.
    }
}
