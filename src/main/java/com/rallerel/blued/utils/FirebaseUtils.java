package com.rallerel.blued.utils;

import android.text.TextUtils;

public class FirebaseUtils {
    private String className = FirebaseUtils.class.getSimpleName();

    private static FirebaseUtils instance = null;

    public static FirebaseUtils getInstance() {
        if (instance == null) {
            instance = new FirebaseUtils();
        }
        return instance;
    }

    /**
     * 获取fcm_token，当前固定返回空字符串
     */
    private String getFcmToken() {
        return "";
    }

    /** The push token for the server (the FCM token; empty while there is none). */
    public String getToken() {
        return getFcmToken();
    }

    /**
     * 获取fcm信息
     */
    public String getFcmInfo() {
        // Returns "FCM:" plus the token, or an empty string while the token is empty, which
        // getFcmToken currently always gives.
        String fcm_info = "";
        if (!TextUtils.isEmpty(getFcmToken())) {
            fcm_info = "FCM:" + getFcmToken();
        }
        return fcm_info;
    }
}
