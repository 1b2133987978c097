package com.rallerel.blued.customview;

import android.content.Context;
import android.util.AttributeSet;

/** The title tab strip with a red dot per tab (shown on tabs with news until they are opened). */
public class TabTitleTrackIndicatorWithDot extends TabTitleIndicatorWithDot {
    public TabTitleTrackIndicatorWithDot(Context context) {
        super(context);
    }

    public TabTitleTrackIndicatorWithDot(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showDot(int position) {
        setDotVisible(position, true);
    }

    public void hideDot(int position) {
        setDotVisible(position, false);
    }
}
