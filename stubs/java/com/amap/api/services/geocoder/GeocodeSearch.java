/*
 * Stand-in for the AMap search SDK (com.amap.api:search): AMap's servers can't be reached, so a
 * reverse geocode asks the app's stand-in API server (GET {blued.api.host}/geocode/regeo?location=
 * lat,lng&radius=) for the point's address, city and the places within the radius. The answer
 * reaches the listener on the main thread with code 1000 (AMap's success), or 1900 when the server
 * gave nothing.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.ServerConfig;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";
    public static final int SUCCESS = 1000;
    public static final int NOT_AVAILABLE = 1900;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LatLonPoint p = query.getPoint();
                // The query's coordinate type (AMAP or GPS) is never passed on: the point goes to
                // the server as given, whereas AMap converts a GPS point to its own coordinates
                // first.
                final RegeocodeAddress address = lookUp(p.getLatitude(), p.getLongitude(), query.getRadius());
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        OnGeocodeSearchListener l = listener;
                        if (l != null) {
                            l.onRegeocodeSearched(address == null ? null : new RegeocodeResult(query, address),
                                    address == null ? NOT_AVAILABLE : SUCCESS);
                        }
                    }
                });
            }
        }, "GeocodeSearch").start();
    }

    /** The server's answer for the point, or null when it could not be had (call off the main thread). */
    public static RegeocodeAddress lookUp(double latitude, double longitude, float radius) {
        HttpURLConnection c = null;
        try {
            // Locale.US keeps a dot as the decimal separator whatever the device locale, and the
            // radius is cut to whole metres, so 1000.7 is sent as 1000.
            c = (HttpURLConnection) new URL(ServerConfig.getServerUrl() + "/geocode/regeo?location="
                    + String.format(Locale.US, "%f,%f", latitude, longitude) + "&radius=" + (int) radius).openConnection();
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            if (c.getResponseCode() != 200) {
                return null;
            }
            InputStream in = c.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            List<PoiItem> pois = new ArrayList<PoiItem>();
            JSONArray list = json.optJSONArray("pois");
            String city = json.optString("city", "");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                pois.add(new PoiItem(o.optString("title"), o.optString("snippet"), city,
                        new LatLonPoint(o.optDouble("latitude"), o.optDouble("longitude"))));
            }
            return new RegeocodeAddress(json.optString("formatted_address", ""), city, pois);
        } catch (Exception e) {
            return null;
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
    }
}
