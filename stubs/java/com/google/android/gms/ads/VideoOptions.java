/**
 * Stand-in for the Google Mobile Ads SDK's VideoOptions (not available here): the stand-in ads have
 * no video, so it holds nothing.
 */
package com.google.android.gms.ads;

public class VideoOptions {

    private VideoOptions() {
    }

    public static class Builder {

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
