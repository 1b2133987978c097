/*
 * Sends the game center's five POST requests. Each method turns its request model into JSON with
 * Gson, posts it as the body to an endpoint address from EnvConstants with headers from
 * BluedHttpTools, and hands the reply to the given StringHttpResponseHandler, with the
 * IRequestHost passed alongside. The methods differ only in model type and endpoint, so a new
 * request is one more copy with those two changed. Nothing is kept between calls, and a new Gson
 * instance is built for every request.
 */
package com.bramevo.android.module.game_center.http;

import com.bramevo.android.core.net.HttpManager;
import com.bramevo.android.core.net.IRequestHost;
import com.bramevo.android.core.net.StringHttpResponseHandler;
import com.bramevo.android.module.game_center.env.EnvConstants;
import com.bramevo.android.module.game_center.http.model.AppDetailRequestModel;
import com.bramevo.android.module.game_center.http.model.AppRequestModel;
import com.bramevo.android.module.game_center.http.model.BaseRequestModel;
import com.bramevo.android.module.game_center.http.model.H5RequestModel;
import com.bramevo.android.module.game_center.http.model.SearchRequestModel;
import com.bramevo.android.similarity.http.BluedHttpTools;
import com.google.gson.Gson;

import org.apache.http.HttpEntity;

/**
 * HTTP请求工具
 */
public class HttpUtils {
    /**
     * 请求应用列表
     *
     * @param stringHttpResponseHandler response handler
     * @param requestModel              request param
     * @param iRequestHost              request host
     */
    public static void requestApp(StringHttpResponseHandler stringHttpResponseHandler,
                                  AppRequestModel requestModel, IRequestHost iRequestHost) {
        // Posts an AppRequestModel, whose start and count page the list, to the app list endpoint.
        // The chained builder sends nothing until execute() is called last.
        HttpManager
                .post(EnvConstants.getAppUrl(), stringHttpResponseHandler, iRequestHost)
                .setHeaders(BluedHttpTools.buildHeaders(true))
                .setEntity(BluedHttpTools.buildJsonEntity(new Gson().toJson(requestModel)))
                .execute();
    }

    /**
     * 请求应用详情
     *
     * @param stringHttpResponseHandler response handler
     * @param requestModel              request param
     * @param iRequestHost              request host
     */
    public static void requestAppDetail(StringHttpResponseHandler stringHttpResponseHandler,
                                        AppDetailRequestModel requestModel, IRequestHost iRequestHost) {
        // Same chain for the detail endpoint; the body names the id app_id, from the model's
        // SerializedName annotation.
        HttpManager
                .post(EnvConstants.getDetailUrl(), stringHttpResponseHandler, iRequestHost)
                .setHeaders(BluedHttpTools.buildHeaders(true))
                .setEntity(BluedHttpTools.buildJsonEntity(new Gson().toJson(requestModel)))
                .execute();
    }

    /**
     * 请求H5列表
     *
     * @param stringHttpResponseHandler response handler
     * @param requestModel              request param
     * @param iRequestHost              request host
     */
    public static void requestH5(StringHttpResponseHandler stringHttpResponseHandler,
                                 H5RequestModel requestModel, IRequestHost iRequestHost) {
        // H5 list request, paged by start and count just as the app list is.
        HttpManager
                .post(EnvConstants.getH5Url(), stringHttpResponseHandler, iRequestHost)
                .setHeaders(BluedHttpTools.buildHeaders(true))
                .setEntity(BluedHttpTools.buildJsonEntity(new Gson().toJson(requestModel)))
                .execute();
    }

    /**
     * 搜索
     *
     * @param stringHttpResponseHandler response handler
     * @param requestModel              request param
     * @param iRequestHost              request host
     */
    public static void requestSearch(StringHttpResponseHandler stringHttpResponseHandler,
                                     SearchRequestModel requestModel, IRequestHost iRequestHost) {
        // Search request: key_word carries the text and type picks app or h5 results, as
        // SearchFragment.search fills them.
        HttpManager
                .post(EnvConstants.getSearchUrl(), stringHttpResponseHandler, iRequestHost)
                .setHeaders(BluedHttpTools.buildHeaders(true))
                .setEntity(BluedHttpTools.buildJsonEntity(new Gson().toJson(requestModel)))
                .execute();
    }

    /**
     * 请求广告banner和游戏列表
     *
     * @param stringHttpResponseHandler response handler
     * @param requestModel              request param
     * @param iRequestHost              request host
     */
    public static void requestBase(StringHttpResponseHandler stringHttpResponseHandler,
                                   BaseRequestModel requestModel, IRequestHost iRequestHost) {
        // Gson serializes the model by its runtime class, so a subclass passed here also sends its
        // own fields besides uid, time and device.
        HttpManager
                .post(EnvConstants.getRecommendUrl(), stringHttpResponseHandler, iRequestHost)
                .setHeaders(BluedHttpTools.buildHeaders(true))
                .setEntity(BluedHttpTools.buildJsonEntity(new Gson().toJson(requestModel)))
                .execute();
    }
}
