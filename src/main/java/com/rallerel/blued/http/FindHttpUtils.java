package com.rallerel.blued.http;

import com.bramevo.android.core.net.IRequestHost;
import com.bramevo.android.net.HttpManager;
import com.bramevo.android.net.HttpResponseHandler;
import com.rallerel.blued.user.BluedConfig;
import com.rallerel.blued.ui.viewpoint.model.ViewPointComment;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests of the discovery pages: viewpoints (detail, comments, votes).
 */
public class FindHttpUtils {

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

    /** GET /viewpoints/v2/{vid} : [{ViewPointDetail}]. */
    public static void getViewPointDetail(HttpResponseHandler<?> handler, String vid, IRequestHost requestHost) {
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/viewpoints/v2/" + vid, handler, host(requestHost))
                .addHeader(BluedConfig.authHeaders()).execute();
    }

    /**
     * GET /viewpoints/v2/{vid}/comments?page=&size= : [{ViewPointComment}], extra {hasmore, hot:{hasmore,
     * data}} (hot comments on the first page only).
     */
    public static void getViewPointComments(HttpResponseHandler<?> handler, String vid, int page, int size,
                                            IRequestHost requestHost) {
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/viewpoints/v2/" + vid + "/comments?page=" + page + "&size=" + size,
                handler, host(requestHost)).addHeader(BluedConfig.authHeaders()).execute();
    }

    /** POST /viewpoints/v2/{vid}/vote/{optionId} : votes for one option. */
    public static void voteViewPoint(HttpResponseHandler<?> handler, String vid, String optionId,
                                     IRequestHost requestHost) {
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/viewpoints/v2/" + vid + "/vote/" + optionId, handler,
                host(requestHost)).addHeader(BluedConfig.authHeaders()).execute();
    }

    /**
     * POST /viewpoints/v2/{vid}/comments contents, fid, is_replied, replied_id, replied_uid : [{the stored
     * ViewPointComment}]. A reply names the comment and user it answers.
     */
    public static void sendViewPointComment(HttpResponseHandler<?> handler, String vid, ViewPointComment comment,
                                            IRequestHost requestHost) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("contents", comment.contents == null ? "" : comment.contents);
        params.put("fid", comment.fid == null ? "" : comment.fid);
        params.put("is_replied", String.valueOf(comment.is_replied));
        params.put("replied_id", comment.is_replied == 1 && comment.replied_id != null ? comment.replied_id : "");
        params.put("replied_uid", comment.is_replied == 1 && comment.replied_uid != null ? comment.replied_uid : "");
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/viewpoints/v2/" + vid + "/comments", handler, host(requestHost))
                .addHeader(BluedConfig.authHeaders()).addRequestParams(params).execute();
    }

    /** A handler that ignores the answer, for requests sent without one. */
    private static HttpResponseHandler<?> orIgnore(HttpResponseHandler<?> handler) {
        return handler != null ? handler : new com.bramevo.android.net.StringHttpResponseHandler() {
        };
    }

    /** POST /viewpoints/v2/{vid}/comments/{cid}/delete : the comment's author removes it. */
    public static void deleteComment(HttpResponseHandler<?> handler, String vid, String commentId, IRequestHost requestHost) {
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/viewpoints/v2/" + vid + "/comments/" + commentId + "/delete",
                orIgnore(handler), host(requestHost)).addHeader(BluedConfig.authHeaders()).execute();
    }

    /** POST /viewpoints/v2/{vid}/comments/{cid}/like?liked=1|0 : [{id, liked_count, iliked}]. */
    public static void likeComment(HttpResponseHandler<?> handler, String vid, String commentId, int liked,
                                   IRequestHost requestHost) {
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/viewpoints/v2/" + vid + "/comments/" + commentId + "/like?liked="
                + liked, orIgnore(handler), host(requestHost)).addHeader(BluedConfig.authHeaders()).execute();
    }

    /** Reports an ad's tracking url (shown, clicked, hidden...): a plain GET whose answer is ignored. */
    public static void visitUrl(String url) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return;
        }
        HttpManager.get(url, orIgnore(null)).execute();
    }

    public static void visitUrls(String[] urls) {
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            visitUrl(url);
        }
    }

    /** GET /viewpoints/notices?type=&page=&size= : my notices of the type ("voted": votes on my viewpoints), newest first. */
    public static void getViewPointNotices(HttpResponseHandler<?> handler, String type, int page, int size,
                                           IRequestHost requestHost) {
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/viewpoints/notices?type=" + type + "&page=" + page + "&size=" + size,
                handler, host(requestHost)).addHeader(BluedConfig.authHeaders()).execute();
    }

    /** POST /viewpoints/notices/read type, id : marks my notices of the type up to id read; handler may be null. */
    public static void markViewPointNoticesRead(HttpResponseHandler<?> handler, String type, String latestId,
                                                IRequestHost requestHost) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", type);
        params.put("id", latestId);
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/viewpoints/notices/read", handler, host(requestHost))
                .addHeader(BluedConfig.authHeaders()).addRequestParams(params).execute();
    }

    /** POST /viewpoints/notices/delete type, id : deletes my notices of the type up to id. */
    public static void deleteAllNotice(HttpResponseHandler<?> handler, IRequestHost requestHost, String type, String latestId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", type);
        params.put("id", latestId);
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/viewpoints/notices/delete", handler, host(requestHost))
                .addHeader(BluedConfig.authHeaders()).addRequestParams(params).execute();
    }

    /** The notices of the type as viewpoint details ("notification": results of viewpoints I voted on). */
    public static void getNoticeList(HttpResponseHandler<?> handler, String type, int page, int size, IRequestHost requestHost) {
        getViewPointNotices(handler, type, page, size, requestHost);
    }

    /** Marks my notices of the type up to id read; handler may be null. */
    public static void setNoticeRead(HttpResponseHandler<?> handler, String type, String latestId, IRequestHost requestHost) {
        markViewPointNoticesRead(handler, type, latestId, requestHost);
    }

    /** POST /viewpoints/notices/read_all type : every notice of the type I have now is read; handler may be null. */
    public static void markNoticeTypeRead(HttpResponseHandler<?> handler, String type, IRequestHost requestHost) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", type);
        HttpManager.post(BluedHttpUrl.getHttpHost() + "/viewpoints/notices/read_all", handler, host(requestHost))
                .addHeader(BluedConfig.authHeaders()).addRequestParams(params).execute();
    }

    /** GET /viewpoints/notices/count : [{liked, voted, notification}] my unread notices of each type. */
    public static void getNoticeCount(HttpResponseHandler<?> handler, IRequestHost requestHost) {
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/viewpoints/notices/count", handler, host(requestHost))
                .addHeader(BluedConfig.authHeaders()).execute();
    }

    /** Reports an ad's tracking url (a banner shown or clicked). */
    public static void sendTrackRequest(String url) {
        visitUrl(url);
    }

    /** GET /ticktocks/banners?exclude_id= : the square's banner pictures, but the ones closed (excludeIds). */
    public static void getDiscoverPictures(android.content.Context context, HttpResponseHandler<?> handler, String excludeIds,
                                           IRequestHost requestHost) {
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/ticktocks/banners", handler, host(requestHost))
                .addHeader(BluedConfig.authHeaders()).addRequestParams("exclude_id", excludeIds == null ? "" : excludeIds).execute();
    }

    /**
     * GET /discovery/square?page=&size=&next_id= : one page of the square's feeds, newest first; after
     * page 1, next_id (the last feed listed) says where the page goes on. extra {hasmore,
     * super_topics_is_updated}.
     */
    public static void getSquareList(HttpResponseHandler<?> handler, int page, String nextId, IRequestHost requestHost) {
        HttpManager.get(BluedHttpUrl.getHttpHost() + "/discovery/square", handler, host(requestHost))
                .addHeader(BluedConfig.authHeaders()).addRequestParams("page", String.valueOf(page))
                .addRequestParams("size", "20").addRequestParams("next_id", nextId == null ? "" : nextId).execute();
    }
}
