package com.rallerel.blued.http;

import com.bramevo.android.net.HttpManager;
import com.bramevo.android.net.HttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * App-level requests of the framework-era http stack (device identifiers and the like).
 */
public class AppHttpUtils {

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * POST /blued/oaid : reports the device's advertising id (OAID) and whether the user limited ad
     * tracking (limit_flag 1) or not (0).
     */
    public static void postOaid(String oaid, int limitFlag, HttpResponseHandler<?> handler) {
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/blued/oaid?oaid=" + encode(oaid) + "&limit_flag=" + limitFlag,
                handler).execute();
    }
}
