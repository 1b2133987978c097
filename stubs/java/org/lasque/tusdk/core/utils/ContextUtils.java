/* Stand-in for TuSDK: context helpers. */
package org.lasque.tusdk.core.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import org.lasque.tusdk.core.struct.TuSdkSize;

public class ContextUtils {
    /** The screen's size in pixels. */
    public static TuSdkSize getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TuSdkSize.create(metrics.widthPixels, metrics.heightPixels);
    }

    public static Object getSystemService(Context context, String name) {
        return context == null ? null : context.getSystemService(name);
    }
}
