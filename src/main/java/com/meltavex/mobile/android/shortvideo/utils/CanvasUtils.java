package com.meltavex.mobile.android.shortvideo.utils;

import android.view.View;

public class CanvasUtils {
    /** dp to pixels for drawing in the given view, rounded. */
    public static int dip2px(View view, float dp) {
        return (int) (dp * view.getResources().getDisplayMetrics().density + 0.5f);
    }
}
