package com.rallerel.blued.http;

import com.bramevo.android.core.net.IRequestHost;
import com.bramevo.android.net.HttpManager;
import com.bramevo.android.net.HttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The live API: live lists (filtered, recommended, hot) and the signed-in user's live permission.
 */
public class LiveHttpUtils {

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    private static com.bramevo.android.net.IRequestHost host(final IRequestHost host) {
        if (host == null) {
            return null;
        }
        return new com.bramevo.android.net.IRequestHost() {
            @Override
            public boolean isActive() {
                return host.isActive();
            }
        };
    }

    private static void get(String path, HttpResponseHandler<?> handler, IRequestHost requestHost) {
        HttpManager.get(BluedHttpUrl.getHttpHost() + path, handler, host(requestHost)).execute();
    }

    /** Live rooms of one filter tab (type), page by page from 1. */
    public static void getFilterLiveList(HttpResponseHandler<?> handler, String type, String page, IRequestHost requestHost) {
        get("/live/filter?type=" + encode(type) + "&page=" + encode(page), handler, requestHost);
    }

    /** Recommended live rooms outside the filter tab (type), page by page from 1. */
    public static void getRecommendLiveList(HttpResponseHandler<?> handler, String type, String page, IRequestHost requestHost) {
        get("/live/recommend?type=" + encode(type) + "&page=" + encode(page), handler, requestHost);
    }

    /** The hot live list, page by page from 1. */
    public static void getHotLiveList(HttpResponseHandler<?> handler, String page, IRequestHost requestHost) {
        get("/live/hot?page=" + encode(page), handler, requestHost);
    }

    /** Whether the user may go live (is_permission) and may still apply (allow_applied). */
    public static void getLiveState(HttpResponseHandler<?> handler, String uid, IRequestHost requestHost) {
        get("/live/users/" + encode(uid) + "/state", handler, requestHost);
    }

    /**
     * GET /live/recommend/feed?last_lid=&ai_last_uid=&type= : recommended rooms after the cursor of the
     * previous page; extra {hasmore, last_lid, ai_last_uid}.
     */
    public static void getLiveRecommend(String lastLid, String aiLastUid, String type, IRequestHost requestHost,
                                        HttpResponseHandler<?> handler) {
        get("/live/recommend/feed?last_lid=" + encode(lastLid) + "&ai_last_uid=" + encode(aiLastUid) + "&type=" + encode(type),
                handler, requestHost);
    }

    /** GET /live/rewards : live rooms with a red bag waiting; extra {redirect} is the page that lists them. */
    public static void getLiveRewardList(HttpResponseHandler<?> handler, IRequestHost requestHost) {
        get("/live/rewards", handler, requestHost);
    }
}
