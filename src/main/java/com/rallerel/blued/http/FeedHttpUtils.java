/*
 * Wraps the feed endpoints. Each action builds a parameter map and sends it through post, or
 * straight through HttpManager for the GETs, against the API host with the auth headers added. The
 * caller's optional IRequestHost is adapted to the network library's interface and handed to each
 * request, except in the last two calls. Ad feeds send is_ads and aid with like, unlike, comment
 * and comment delete, and like and comment also visit the ad's tracking URL. isOk reads the code
 * field of an answer.
 */
package com.rallerel.blued.http;

import android.content.Context;

import com.bramevo.android.core.net.IRequestHost;
import com.bramevo.android.net.HttpManager;
import com.bramevo.android.net.HttpResponseHandler;
import com.rallerel.blued.user.BluedConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Feed actions of the feed lists: like, delete, pin to the profile top, vote, and the comments'
 * delete and like. Each answers the usual {code, message, data}.
 */
public class FeedHttpUtils {

    /**
     * Adapts the core IRequestHost to the net package's interface of the same name by forwarding
     * isActive. A null host stays null.
     */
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

    /**
     * A null handler is replaced by an empty StringHttpResponseHandler subclass, so callers may
     * pass none. The path is appended to the host as is, so it must start with a slash.
     */
    private static void post(String path, Map<String, String> params, HttpResponseHandler<?> handler, IRequestHost requestHost) {
        if (handler == null) {
            handler = new com.bramevo.android.net.StringHttpResponseHandler() {
            };
        }
        HttpManager.post(BluedHttpUrl.getHttpHost() + path, handler, host(requestHost))
                .addHeader(BluedConfig.authHeaders()).addRequestParams(params).execute();
    }

    /**
     * A null aid is sent as an empty string. like and IngCommentAdd treat isAds 1 as an ad feed.
     */
    private static Map<String, String> adParams(int isAds, String aid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("is_ads", String.valueOf(isAds));
        params.put("aid", aid == null ? "" : aid);
        return params;
    }

    /** POST /feeds/{id}/like : [{feed_id, feed_dig, iliked}]. */
    public static void like(Context context, HttpResponseHandler<?> handler, String uid, String feedId, String from,
                            int isAds, String aid, String likedUrl, IRequestHost requestHost) {
        // from is sent empty when null.
        Map<String, String> params = adParams(isAds, aid);
        params.put("from", from == null ? "" : from);
        post("/feeds/" + feedId + "/like", params, handler, requestHost);
        // The tracking URL is visited only when isAds is 1 and likedUrl is non-empty. The visit is
        // not tied to the like's answer, so it happens whether or not the like succeeds.
        if (isAds == 1 && likedUrl != null && likedUrl.length() > 0) {
            FindHttpUtils.visitUrl(likedUrl);
        }
    }

    /** POST /feeds/{id}/unlike. */
    public static void cancelLike(Context context, HttpResponseHandler<?> handler, String uid, String feedId,
                                  int isAds, String aid, IRequestHost requestHost) {
        // Unlike sends the ad fields but never visits a tracking URL.
        post("/feeds/" + feedId + "/unlike", adParams(isAds, aid), handler, requestHost);
    }

    /** POST /feeds/{id}/delete : the author removes the feed. */
    public static void deleteFeed(Context context, HttpResponseHandler<?> handler, String feedId, IRequestHost requestHost) {
        // An empty map is passed because post always adds the map as request params.
        post("/feeds/" + feedId + "/delete", new HashMap<String, String>(), handler, requestHost);
    }

    /** POST /feeds/{id}/top : pins the feed to the top of its author's profile. */
    public static void stickFeed(HttpResponseHandler<?> handler, String feedId, IRequestHost requestHost) {
        post("/feeds/" + feedId + "/top", new HashMap<String, String>(), handler, requestHost);
    }

    /** POST /feeds/{id}/untop. */
    public static void cancelStickFeed(HttpResponseHandler<?> handler, String feedId, IRequestHost requestHost) {
        post("/feeds/" + feedId + "/untop", new HashMap<String, String>(), handler, requestHost);
    }

    /** POST /feeds/{id}/vote option=a|b : [{a_vote_count, b_vote_count, vote_count, ivoted}]. */
    public static void vote(HttpResponseHandler<?> handler, String feedId, String uid, boolean isA, IRequestHost requestHost) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("option", isA ? "a" : "b");
        // uid is not sent; the server learns the voter from the auth headers.
        post("/feeds/" + feedId + "/vote", params, handler, requestHost);
    }

    /** POST /feeds/{id}/comments/{cid}/delete : the comment's author or the feed's author removes it. */
    public static void deleteComment(Context context, HttpResponseHandler<?> handler, String feedId, String commentId,
                                     int isAds, String aid, IRequestHost requestHost) {
        post("/feeds/" + feedId + "/comments/" + commentId + "/delete", adParams(isAds, aid), handler, requestHost);
    }

    /** POST /feeds/{id}/comments/{cid}/like|unlike : [{comment_id, liked_count, iliked}]. */
    public static void likeComment(String feedId, String commentId, int iliked, HttpResponseHandler<?> handler,
                                   IRequestHost requestHost) {
        // iliked is the state wanted afterwards: 1 goes to /like and any other value, such as 0 or
        // 2, goes to /unlike.
        post("/feeds/" + feedId + "/comments/" + commentId + (iliked == 1 ? "/like" : "/unlike"),
                new HashMap<String, String>(), handler, requestHost);
    }

    /** POST /feeds/{id}/comment_setting allow_comments=1|0. */
    public static void setAllowComments(HttpResponseHandler<?> handler, String feedId, int allow, IRequestHost requestHost) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("allow_comments", String.valueOf(allow));
        post("/feeds/" + feedId + "/comment_setting", params, handler, requestHost);
    }

    /** POST /feeds/{id}/reading_scope scope=0 everyone|1 friends|2 only me. */
    public static void setReadingScope(HttpResponseHandler<?> handler, String feedId, int scope, IRequestHost requestHost) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("scope", String.valueOf(scope));
        post("/feeds/" + feedId + "/reading_scope", params, handler, requestHost);
    }

    /** Whether an answer {code, ...} says 200. */
    public static boolean isOk(String content) {
        try {
            com.google.gson.JsonObject o = com.google.gson.JsonParser.parseString(content).getAsJsonObject();
            // Missing code, a non-numeric code, non-JSON, a non-object and null content all give
            // false. Gson throws a RuntimeException in those cases, and the catch turns it into
            // false.
            return o.has("code") && o.get("code").getAsInt() == 200;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The hot-feed list's name for setAllowComments. */
    public static void postCommentSetting(String feedId, int allow, HttpResponseHandler<?> handler, IRequestHost requestHost) {
        // This delegates with the argument order of setAllowComments.
        setAllowComments(handler, feedId, allow, requestHost);
    }

    /** GET /feeds?type={filter}&uid=&page=&size=&longitude=&latitude=&distance=&exclude_id= : a page of the feed list (nearby, hot...). */
    public static void getIngList(Context context, HttpResponseHandler<?> handler, String uid, String filter, String page,
                                  String size, String gmt, String longitude, String latitude, String distance,
                                  String excludeId, IRequestHost requestHost) {
        // Only excludeId is made empty when null; the other parameters, gmt included, are passed
        // as given.
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", filter);
        params.put("uid", uid);
        params.put("page", page);
        params.put("size", size);
        params.put("gmt", gmt);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("distance", distance);
        params.put("exclude_id", excludeId == null ? "" : excludeId);
        // The GETs go straight through HttpManager.get because post only sends POST. They keep the
        // same host, auth headers and caller adapter.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/feeds", handler, host(requestHost))
                .addHeader(BluedConfig.authHeaders()).addRequestParams(params).execute();
    }

    /** POST /feeds/{id}/comments content=&is_reply=&reply_id= : comments on a feed; [the new comment]. */
    public static void IngCommentAdd(Context context, HttpResponseHandler<?> handler, String feedId, String content, String gmt,
                                     String isReply, String replyId, String from, int isAds, String aid, String afterUrl,
                                     IRequestHost requestHost) {
        // Comment params start from the ad fields. Here gmt alone gets an empty default, and
        // content, is_reply, reply_id and from are passed as given.
        Map<String, String> params = adParams(isAds, aid);
        params.put("content", content);
        params.put("gmt", gmt == null ? "" : gmt);
        params.put("is_reply", isReply);
        params.put("reply_id", replyId);
        params.put("from", from);
        post("/feeds/" + feedId + "/comments", params, handler, requestHost);
        // The same tracking rule as like applies: only an ad feed with a non-empty afterUrl,
        // regardless of the comment's outcome.
        if (isAds == 1 && afterUrl != null && afterUrl.length() > 0) {
            FindHttpUtils.visitUrl(afterUrl);
        }
    }

    /** GET /ticktocks/topics/hot?filter=list&page=1&size=10 : the hottest topics, hottest first. */
    public static void getHotTopic(Context context, HttpResponseHandler<?> handler, IRequestHost requestHost) {
        // Page and size are fixed, so only the first 10 hot topics are ever fetched.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/ticktocks/topics/hot", handler, host(requestHost))
                .addHeader(BluedConfig.authHeaders()).addRequestParams("filter", "list")
                .addRequestParams("page", "1").addRequestParams("size", "10").execute();
    }

    /** GET /ticktocks/banners?exclude_id= : the banners over the hot feeds, but the closed ones. */
    public static void getDiscoverPictureList(Context context, HttpResponseHandler<?> handler, String excludeIds,
                                              IRequestHost requestHost) {
        // excludeIds is sent as one string, empty when null. Its format is left to the caller.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/ticktocks/banners", handler, host(requestHost))
                .addHeader(BluedConfig.authHeaders()).addRequestParams("exclude_id", excludeIds == null ? "" : excludeIds).execute();
    }

    /** GET /ticktocks/topics/categories : [{id, name}]. */
    public static void getTopicCategorys(Context context, HttpResponseHandler<?> handler, IRequestHost requestHost) {
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/ticktocks/topics/categories", handler, host(requestHost))
                .addHeader(BluedConfig.authHeaders()).execute();
    }

    /** GET /discovery/square/topics : the square's hot topics, hottest first; extra {line} (the feed row they go before). */
    public static void getHotTopics(Context context, HttpResponseHandler<?> handler) {
        // These last two calls pass no IRequestHost, so they have no caller whose isActive can be
        // checked.
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/discovery/square/topics", handler)
                .addHeader(BluedConfig.authHeaders()).execute();
    }

    /** GET /circles/recommend : circles recommended to me; extra {line} (the feed row they go before). */
    public static void getRecommendCircles(Context context, HttpResponseHandler<?> handler) {
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/circles/recommend", handler)
                .addHeader(BluedConfig.authHeaders()).execute();
    }
}
