/* Stand-in for the Shumeng (shuzilm) device-id SDK: not available here, so its query id is empty. */
package cn.shuzilm.core;

import android.content.Context;

public class Main {
    private static String appKey;

    public static void init(Context context, String key) {
        appKey = key;
    }

    public static String getQueryID(Context context, String channel, String message) {
        return "";
    }
}
