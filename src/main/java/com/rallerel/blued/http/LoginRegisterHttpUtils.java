package com.rallerel.blued.http;

import android.text.TextUtils;

import com.rallerel.blued.utils.BluedPreferences;

import unnamed.PushTokenApi;

/**
 * Account requests made around login and registration.
 */
public class LoginRegisterHttpUtils {

    /** Sends the push token saved in the preferences to the server; nothing when none is saved. */
    public static void uploadPushToken() {
        String token = BluedPreferences.getPushToken();
        if (!TextUtils.isEmpty(token)) {
            PushTokenApi.updatePushToken(null, null, token);
        }
    }
}
