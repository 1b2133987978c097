package unnamed;

import org.json.JSONObject;

import com.bramevo.android.net.IRequestHost;

/**
 * Push-token requests to the API server.
 */
public class PushTokenApi {

    /**
     * Stores token as the signed-in user's push token on the server. callback (may be null) gets
     * the token the server stored; a refused or failed request only leaves the old one in place.
     * The request is not tied to a screen, so requestHost may be null.
     */
    public static void updatePushToken(final SuccessCallback callback, IRequestHost requestHost, String token) {
        UserApi.updatePushToken(new ResponseCallback<String>() {
            @Override
            public void callback(String response, boolean isCache) {
                if (response == null) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("code") == 200 && callback != null) {
                        callback.onSuccess(json.getJSONArray("data").getJSONObject(0).optString("token"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, token);
    }

    /** GET /discovery/featured?page=&size= : the featured feeds and viewpoints, newest first, extra.hasmore. */
    public static void getFeaturedList(com.bramevo.android.core.net.StringHttpResponseHandler handler, int page, int size,
                                       final IRequestHost requestHost) {
        com.bramevo.android.core.net.HttpManager.get(com.rallerel.blued.http.BluedHttpUrl.getHttpHost()
                + "/discovery/featured?page=" + page + "&size=" + size, handler, requestHost == null ? null
                : new com.bramevo.android.core.net.IRequestHost() {
                    @Override
                    public boolean isActive() {
                        return requestHost.isActive();
                    }
                }).setHeaders(com.rallerel.blued.user.BluedConfig.authHeaders()).execute();
    }

    /**
     * The users of a find list (entity: sort, position, filters, page), through the nearby-users
     * request; the answer reaches callback on the main thread, parsed into its type.
     */
    public static <T> void getFilterUsers(android.content.Context context, final ResultCallback<T> callback,
                                          com.rallerel.blued.ui.find.model.FilterEntity entity, String authToken,
                                          final IRequestHost requestHost) {
        com.rallerel.blued.http.CommonHttpUtils.fetchNearbyUsers(context, new com.bramevo.android.core.net.StringHttpResponseHandler(true) {
            @Override
            public void onSuccess(String content) {
                T response = null;
                String message = null;
                try {
                    JSONObject json = new JSONObject(content);
                    message = json.optString("message");
                    if (json.optInt("code") == 200) {
                        response = new com.google.gson.Gson().fromJson(content, callback.getType());
                    }
                } catch (Exception e) {
                    response = null;
                }
                if (response != null) {
                    callback.onSuccess(response);
                } else {
                    callback.onFailure(message);
                }
                callback.onFinish();
            }

            @Override
            public void onFailure(Throwable error, int statusCode, String content) {
                String message = null;
                try {
                    message = new JSONObject(content).optString("message");
                } catch (Exception e) {
                    message = null;
                }
                callback.onFailure(message);
                callback.onFinish();
            }
        }, entity, null, requestHost == null ? null : new com.bramevo.android.core.net.IRequestHost() {
            @Override
            public boolean isActive() {
                return requestHost.isActive();
            }
        });
    }

    /** GET /users/{uid}/more : [{MorePageInfo}] my "more" page. */
    public static void getMorePageInfo(android.content.Context context, com.bramevo.android.core.net.StringHttpResponseHandler handler,
                                       String uid, final IRequestHost requestHost) {
        com.bramevo.android.core.net.HttpManager.get(com.rallerel.blued.http.BluedHttpUrl.getHttpHost() + "/users/" + uid + "/more",
                handler, requestHost == null ? null : new com.bramevo.android.core.net.IRequestHost() {
                    @Override
                    public boolean isActive() {
                        return requestHost.isActive();
                    }
                }).setHeaders(com.rallerel.blued.user.BluedConfig.authHeaders()).execute();
    }

    /**
     * One page of a feed list (feedType: "square" newest first, "nearby", "follow", "hot") through
     * GET /feeds; distance: the nearby radius in km; loadedIds: the feeds listed already, left out.
     * preMinTtid rides along for the server's first-page cursor.
     */
    public static void getSquareFeeds(android.content.Context context, JsonCallback<?> callback, String uid, String feedType,
                                      String page, String size, String gmt, String longitude, String latitude,
                                      String distance, String loadedIds, String preMinTtid,
                                      com.bramevo.android.core.net.IRequestHost requestHost) {
        com.rallerel.blued.http.FeedHttpUtils.getIngList(context, callback, uid, feedType, page, size, gmt, longitude,
                latitude, distance, loadedIds, requestHost);
    }

    /**
     * Writes content as a comment on feed feedId (POST /feeds/{id}/comments); with a replyCommentId
     * it answers that comment. isAds "1" with aid marks a comment on an ad, whose afterUrl is then
     * visited. The answer holds the new comment.
     */
    public static void sendFeedComment(android.content.Context context, JsonCallback<?> callback, String feedId,
                                       String content, String gmt, String isAds, String aid, String afterUrl,
                                       String replyCommentId, String replyUid, String replyName,
                                       com.bramevo.android.core.net.IRequestHost requestHost) {
        boolean reply = replyCommentId != null && replyCommentId.length() > 0;
        com.rallerel.blued.http.FeedHttpUtils.IngCommentAdd(context, callback, feedId, content, gmt, reply ? "1" : "0",
                reply ? replyCommentId : "", "", "1".equals(isAds) ? 1 : 0, aid, afterUrl, requestHost);
    }
}
