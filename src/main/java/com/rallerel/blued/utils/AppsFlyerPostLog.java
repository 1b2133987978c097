/*
 * Sends AppsFlyer "login" and "register" events for a user id. Each method puts the id, encrypted
 * by AesCrypto, into a one-entry parameter map under "uid" and fires the event through the shared
 * AppsFlyerLib instance with the application context.
 */
package com.rallerel.blued.utils;

import com.appsflyer.AppsFlyerLib;
import com.bramevo.android.core.AppInfo;
import com.bramevo.android.similarity.utils.AesCrypto;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerPostLog {

    public static void trackLogin(String uid){
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            // If encryption throws, the event is still sent, with "uid" set to the empty string.
            map.put("uid", AesCrypto.encrypt(uid));
        } catch (Exception e) {
            map.put("uid", "");
        }
        AppsFlyerLib.getInstance().trackEvent(AppInfo.getAppContext(), "login", map);
    }


    public static void trackRegister(String uid){
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            // Same fallback as trackLogin: an encryption failure sends "" as the uid instead of
            // dropping the event.
            map.put("uid", AesCrypto.encrypt(uid));
        } catch (Exception e) {
            map.put("uid", "");
        }
        AppsFlyerLib.getInstance().trackEvent(AppInfo.getAppContext(), "register", map);
    }
}
