package com.meltavex.mobile.android.shortvideo.utils;

import android.content.Context;

public class DensityUtils {
    /** dp to pixels, rounded. */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The status bar's height in pixels (the system's status_bar_height), 0 when unknown. */
    public static int getStatusHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
