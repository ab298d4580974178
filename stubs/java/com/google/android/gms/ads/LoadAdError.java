/**
 * Stand-in for the Google Mobile Ads SDK's LoadAdError (not available here): the code and reason of
 * a failed load.
 */
package com.google.android.gms.ads;

public class LoadAdError {

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
