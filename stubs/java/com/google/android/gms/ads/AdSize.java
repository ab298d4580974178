/**
 * Stand-in for the Google Mobile Ads SDK's AdSize (not available here): the height of a banner, in
 * dp.
 */
package com.google.android.gms.ads;

public class AdSize {

    /**
     * Heights only here; the SDK's sizes also carry a width.
     */
    public static final AdSize BANNER = new AdSize(50);
    public static final AdSize LARGE_BANNER = new AdSize(100);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(250);

    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
