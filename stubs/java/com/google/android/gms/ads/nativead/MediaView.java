/**
 * Stand-in for the Google Mobile Ads SDK's native MediaView (not available here): an empty frame
 * for an ad's media, usable in XML.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.MediaContent;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaContent(MediaContent mediaContent) {
        // The stand-in media is empty, so nothing is added to the frame.
    }
}
