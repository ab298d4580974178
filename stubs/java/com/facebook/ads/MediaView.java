/**
 * Stand-in for the Facebook Audience Network SDK's MediaView (not available here): an empty view
 * for an ad's image or icon, usable in XML.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaView extends View {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
