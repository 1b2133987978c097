package com.rallerel.blued.ui.discover.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import unnamed.ServerConfig;

/**
 * The maps geocoding API (Google's geocode JSON shape), asked at the app's API host: a point's
 * address. Blocking: call it off the main thread.
 */
public class MapsApiUtils {

    /**
     * The formatted address of the first result for the point, in language ("zh-CN", "EN"); "" when
     * the answer has none or the request fails.
     */
    public static String getAddress(String longitude, String latitude, String language) {
        HttpURLConnection c = null;
        try {
            String url = ServerConfig.getServerUrl() + "/maps/api/geocode/json?latlng="
                    + URLEncoder.encode(latitude + "," + longitude, "UTF-8") + "&language=" + URLEncoder.encode(language, "UTF-8");
            c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            if (c.getResponseCode() != 200) {
                return "";
            }
            InputStream in = c.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            JSONArray results = json.optJSONArray("results");
            if (!"OK".equals(json.optString("status")) || results == null || results.length() == 0) {
                return "";
            }
            return results.getJSONObject(0).optString("formatted_address", "");
        } catch (Exception e) {
            return "";
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
    }
}
