/*
 * Handles Huawei push service callbacks. A new token is logged, saved with a prefix and then
 * uploaded. Pass-through messages and connection changes are only logged.
 */
package com.rallerel.blued.push.hms;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;
import com.rallerel.blued.http.LoginRegisterHttpUtils;
import com.rallerel.blued.utils.BluedPreferences;
import com.rallerel.blued.utils.Logger;

/**
 * HMS服务回调
 */
public class HwPushReceiver extends PushReceiver {

    private final String logTag = HwPushReceiver.class.getSimpleName();

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        // belongId is read only to build the log line.
        String belongId = extras.getString("belongId");
        String content = "get token and belongId successful, token = " + token + ",belongId = " + belongId;
        Logger.info(logTag, content);
        // Saves the token with an "HWPUSH:" prefix before uploading it (LoginRegisterHttpUtils.uploadPushToken).
        BluedPreferences.setPushToken("HWPUSH:" + token);
        // Placed after the save, so the prefixed token is already stored when the upload starts.
        LoginRegisterHttpUtils.uploadPushToken();
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            // Decoding with a charset name declares UnsupportedEncodingException; the catch covers
            // it, as well as a null payload.
            String content = "Receive a Push pass-by message： " + new String(msg, "UTF-8");
            Logger.info(logTag, content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns false on every path, including after a decoding failure.
        return false;
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        try {
            String content = "The current push status： " + (pushState ? "Connected" : "Disconnected");
            Logger.info(logTag, content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
