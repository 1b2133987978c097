package com.meltavex.mobile.android.shortvideo.utils;

import android.content.Context;

public class DensityUtils {
    /** dp to pixels, rounded. */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
