/*
 * Searches for places near the stored location through the Google Places nearby-search endpoint
 * and turns the JSON results into PositionPOIModel items for an OnPoiListener. Paging uses the
 * static nextPageToken, which all calls share: a call with currentCount 0 starts a new search, and
 * later calls append the token saved from the previous response. The API key comes from the
 * application's manifest meta-data and the result language from the app locale. Success, an empty
 * result, a parse error and an HTTP failure each reach the single onPoiResult callback with a
 * distinct code.
 */
package com.rallerel.blued.utils.location;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.BlueAppLocal;
import com.bramevo.android.core.net.HttpManager;
import com.bramevo.android.core.net.StringHttpResponseHandler;
import com.bramevo.android.module.shortvideo.model.PositionPOIModel;
import com.rallerel.blued.utils.BluedPreferences;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GooglePoiUtils {


    /**
     * Receives every outcome of a search; list is null whenever code is not 0.
     */
    public interface OnPoiListener {

        /**
         * @param code 返回多种值，需加以区分
         *             0.成功
         *             -100.无结果
         *             -1.解析失败 (exception)
         *             其他.请求失败的状态码
         */
        void onPoiResult(int code, List<PositionPOIModel> list, boolean isHasMore);

    }

    /**
     * 搜索点
     */
    public static void searchNearby(int currentCount, String key, final OnPoiListener poiListener) {
        try {
            // If encoding fails, the raw key is used as it is.
            key = URLEncoder.encode(key, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Fixed radius of 1000 metres around the latitude and longitude saved in BluedPreferences;
        // if the GOOGLEPLACE meta-data is missing, concatenation puts the text "null" in the key
        // parameter.
        String url = "https://maps.googleapis.com/maps/api/place/nearbysearch/json?"
                + "key=" + getMetaData("GOOGLEPLACE")
                + "&location=" + BluedPreferences.getLatitude() + "," + BluedPreferences.getLongitude()
                + "&radius=1000"
                + "&sensor=false"
                + "&keyword=" + key
                + "&language=" + getLanguageCode();

        // A first-page request clears any token left by an earlier search so it cannot carry over
        // into this one.
        if (currentCount == 0) {
            nextPageToken = null;
        }
        // The token is appended only for follow-up pages and only if the last response had one;
        // with currentCount above 0 and no token, the first page is fetched again.
        if (!TextUtils.isEmpty(nextPageToken) && currentCount > 0) {
            url += "&pagetoken=" + nextPageToken;
        }
        HttpManager.get(url, new StringHttpResponseHandler() {
            @Override
            public void onSuccess(Object response) {
                parseResponse((String) response);
            }

            public void parseResponse(String responseString) {
                try {
                    Log.d("谷歌POI", "onSuccess");
                    JSONObject externalJson = new JSONObject(responseString);
                    JSONArray jsonArray = externalJson.getJSONArray("results");
                    List<PositionPOIModel> positionPOIModelDataList = new ArrayList<>();
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each result needs geometry.location with lat and lng, plus vicinity
                            // and name; the org.json getters throw on a missing key, which ends
                            // the whole parse with code -1 instead of skipping that entry.
                            JSONObject geometryObject = (JSONObject) ((JSONObject) jsonArray.get(i)).get("geometry");
                            if (geometryObject != null) {
                                JSONObject locationObject = (JSONObject) geometryObject.get("location");
                                if (locationObject != null) {
                                    PositionPOIModel positionPOIModel = new PositionPOIModel();
                                    // Prefixing "" lets Double.valueOf accept lat and lng whether
                                    // the JSON holds them as numbers or as strings.
                                    positionPOIModel.latitude = Double.valueOf("" + locationObject.get("lat"));
                                    positionPOIModel.longitude = Double.valueOf("" + locationObject.get("lng"));
                                    positionPOIModel.address = ((JSONObject) jsonArray.get(i)).getString("vicinity");
                                    positionPOIModel.name = ((JSONObject) jsonArray.get(i)).getString("name");
                                    positionPOIModel.mark_visible = 4;
                                    positionPOIModelDataList.add(positionPOIModel);
                                }
                            }
                        }
                    }
                    // A missing token is stored as "", so isHasMore becomes false and the next
                    // page request adds no pagetoken.
                    if (externalJson.has("next_page_token")) {
                        nextPageToken = externalJson.getString("next_page_token");
                    } else {
                        nextPageToken = "";
                    }
                    if (poiListener != null) {
                        // A response with no usable results reports -100 with a null list, not 0
                        // with an empty list.
                        if (positionPOIModelDataList.size() > 0) {
                            poiListener.onPoiResult(0, positionPOIModelDataList, !TextUtils.isEmpty(nextPageToken));
                        } else {
                            poiListener.onPoiResult(-100, null, false);
                        }
                    }
                } catch (Exception e) {
                    Log.e("谷歌POI", "e=" + e.getMessage());
                    if (null != poiListener) {
                        poiListener.onPoiResult(-1, null, false);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, int statusCode, Object content) {
                handleFailure(error, statusCode, (String) content);
            }

            // The HTTP status code itself becomes the result code, so callers must tell it apart
            // from 0, -1 and -100.
            public void handleFailure(Throwable error, int statusCode, String content) {
                super.onFailure(error, statusCode, content);
                if (null != poiListener) {
                    poiListener.onPoiResult(statusCode, null, false);
                }
                Log.e("谷歌POI", "content=" + content);
            }
        }).execute();
    }

    /**
     * Returns the string value of an application meta-data entry, or null for an empty key, a
     * missing entry or a package that cannot be found.
     */
    public static String getMetaData(final String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        PackageManager pm;
        String result = null;
        try {
            pm = AppInfo.getAppContext().getPackageManager();
            if (pm != null) {
                ApplicationInfo ai = pm.getApplicationInfo(AppInfo.getAppContext().getPackageName(), PackageManager.GET_META_DATA);
                if (ai != null && ai.metaData != null) {
                    result = ai.metaData.getString(key);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Shared by all searches and overwritten by each response, so two searches running at once
     * read and write the same token.
     */
    private static String nextPageToken;

    /**
     * 谷歌查询结果对应的语言代码，语言或国家为空时使用英语
     */
    private static String getLanguageCode() {
        // Locale zh/cn gives zh-CN, zh with any other country gives zh-TW, and other languages
        // such as fr pass through as the bare code.
        String language = BlueAppLocal.getDefault().getLanguage().toLowerCase();
        String country = BlueAppLocal.getDefault().getCountry().toLowerCase();
        if (TextUtils.isEmpty(language) || TextUtils.isEmpty(country)) {
            return "en";
        }
        String result;
        switch (language) {
            case "zh":
                result = country.equals("cn") ? "zh-CN" : "zh-TW";
                break;
            case "in":
                // Java 旧版印尼语代码 in 对应谷歌的 id
                result = "id";
                break;
            default:
                result = language;
                break;
        }
        return result;
    }

}
