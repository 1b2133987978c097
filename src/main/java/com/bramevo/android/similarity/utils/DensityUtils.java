package com.bramevo.android.similarity.utils;

import android.content.Context;

public class DensityUtils {

    /** dp to pixels for the context's screen density, rounded. */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
