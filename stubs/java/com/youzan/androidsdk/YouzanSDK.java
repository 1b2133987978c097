/* Stand-in for the Youzan shop SDK: the shop service can't be reached here; it keeps whether it was initialised and the synced token. */
package com.youzan.androidsdk;

import android.content.Context;

public class YouzanSDK {
    private static boolean ready = false;
    private static YouzanToken token;

    public static void init(Context context, String clientId, Object adapter) {
        ready = true;
    }

    public static boolean isReady() {
        return ready;
    }

    public static void userLogout(Context context) {
        token = null;
    }

    public static void sync(Context context, YouzanToken userToken) {
        token = userToken;
    }

    public static YouzanToken getSyncedToken() {
        return token;
    }
}
