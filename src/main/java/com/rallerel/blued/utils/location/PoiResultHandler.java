/*
 * HTTP response handler that parses a Places-style JSON body into PositionPOIModel items and
 * reports the outcome to the OnPoiListener in its public listener field. It uses the same result
 * codes as GooglePoiUtils. Unlike the nearby search, it reads formatted_address for both address
 * and name and never reports further pages. The listener must be assigned before the response
 * arrives; with none set, results are parsed and then dropped.
 */
package com.rallerel.blued.utils.location;

import android.util.Log;

import com.bramevo.android.core.net.StringHttpResponseHandler;
import com.bramevo.android.module.shortvideo.model.PositionPOIModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class PoiResultHandler extends StringHttpResponseHandler {

    /**
     * May be null; each callback checks it before calling.
     */
    public GooglePoiUtils.OnPoiListener listener;

    public PoiResultHandler() {
    }

    @Override
    public void onFailure(Throwable error, int statusCode, Object content) {
        handleFailure(error, statusCode, (String) content);
    }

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
                    // A missing geometry, location, lat, lng or formatted_address key throws, and
                    // the whole response is reported as -1.
                    JSONObject geometryObject = (JSONObject) ((JSONObject) jsonArray.get(i)).get("geometry");
                    if (geometryObject != null) {
                        JSONObject locationObject = (JSONObject) geometryObject.get("location");
                        if (locationObject != null) {
                            PositionPOIModel positionPOIModel = new PositionPOIModel();
                            positionPOIModel.latitude = Double.valueOf("" + locationObject.get("lat"));
                            positionPOIModel.longitude = Double.valueOf("" + locationObject.get("lng"));
                            positionPOIModel.address = ((JSONObject) jsonArray.get(i)).getString("formatted_address");
                            // The name repeats the address string, because only formatted_address
                            // is read for each entry.
                            positionPOIModel.name = positionPOIModel.address;
                            positionPOIModelDataList.add(positionPOIModel);
                        }
                    }
                }
            }
            if (listener != null) {
                if (positionPOIModelDataList.size() > 0) {
                    // isHasMore is always false here, since no page token is read.
                    listener.onPoiResult(0, positionPOIModelDataList, false);
                } else {
                    listener.onPoiResult(-100, null, false);
                }
            }
        } catch (Exception e) {
            Log.e("谷歌POI", "e=" + e.getMessage());
            if (null != listener) {
                listener.onPoiResult(-1, null, false);
            }
        }
    }

    /**
     * Runs the base onFailure first, then passes the HTTP status code to the listener as the
     * result code.
     */
    public void handleFailure(Throwable error, int statusCode, String content) {
        super.onFailure(error, statusCode, content);
        if (null != listener) {
            listener.onPoiResult(statusCode, null, false);
        }
        Log.e("谷歌POI", "content=" + content);
    }
}
