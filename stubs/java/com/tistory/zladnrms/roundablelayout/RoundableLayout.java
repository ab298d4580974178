/**
 * Stand-in for the RoundableLayout library's RoundableLayout (no registry here serves it): a plain
 * FrameLayout; it does not round its corners.
 */
package com.tistory.zladnrms.roundablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RoundableLayout extends FrameLayout {

    public RoundableLayout(Context context) {
        super(context);
    }

    public RoundableLayout(Context context, AttributeSet attrs) {
        // Only FrameLayout's own attributes in attrs take effect here.
        super(context, attrs);
    }
}
