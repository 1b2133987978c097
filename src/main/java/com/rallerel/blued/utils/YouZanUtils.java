/*
 * Thin wrappers around the Youzan SDK: initialisation, user logout and token sync. Each uses the
 * application context except `sync`, which takes the caller's context.
 */
package com.rallerel.blued.utils;

import android.content.Context;

import com.bramevo.android.core.AppInfo;
import com.rallerel.blued.http.BluedHttpUrl;
import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdkx5.YouZanSDKX5Adapter;

public class YouZanUtils {
    public static void init() {
        // Initialisation happens only while the SDK reports it is not ready, so repeat calls do
        // nothing.
        if (!YouzanSDK.isReady()) {
            if (BluedHttpUrl.isTestEnvironment()) {
            }
            YouzanSDK.init(AppInfo.getAppContext(), "YOUZAN_CLIENT_ID", new YouZanSDKX5Adapter());
        }
    }

    public static void logout() {
        // Logout is skipped when the SDK was never initialised.
        if (YouzanSDK.isReady()) {
            YouzanSDK.userLogout(AppInfo.getAppContext());
        }
    }

    public static void sync(Context context, YouzanToken mTempUserToken) {
        YouzanSDK.sync(context, mTempUserToken);
    }
}
