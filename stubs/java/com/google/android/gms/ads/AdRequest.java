/**
 * Stand-in for the Google Mobile Ads SDK's AdRequest (not available here): a request; its network
 * extras change nothing here.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    /** The code a load with a blank ad unit id fails with. */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private AdRequest() {
    }

    /** True when adUnitId cannot be loaded: the stand-in loads every other id. */
    static boolean isBlank(String adUnitId) {
        return adUnitId == null || adUnitId.trim().isEmpty();
    }

    public static class Builder {

        /**
         * The extras are dropped here; the SDK passes them to the named adapter.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
