package com.rallerel.blued.log;

import com.bramevo.android.core.net.HttpManager;
import com.bramevo.android.core.net.StringHttpResponseHandler;
import com.bramevo.android.similarity.http.BluedHttpTools;
import com.google.gson.Gson;
import com.rallerel.blued.http.BluedHttpUrl;
import com.rallerel.blued.log.model.LogData;
import com.rallerel.blued.ui.feed.model.BluedIngSelfFeed;

/**
 * Events that are sent at once (unlike OfflineLog, which batches): each goes as JSON to the
 * logger host's /blued/log, with the time it happened. A failed send is dropped.
 */
public class InstantLog {

    public static void send(LogData data) {
        if (data == null || data.event == null || data.event.length() == 0) {
            return;
        }
        java.util.Map<String, Object> body = new java.util.LinkedHashMap<String, Object>();
        body.put("event", data.event);
        body.put("target", data.target);
        body.put("extra", data.extra);
        body.put("message", data.message);
        body.put("value", data.value);
        body.put("target_uid", data.target_uid != null ? data.target_uid : data.targetUid);
        body.put("feed_id", data.feedId);
        body.put("source", data.source);
        body.put("from", data.from);
        body.put("index", data.index);
        body.put("recommend_text", data.recommendText);
        body.put("recommend_type", data.recommendType);
        body.put("distance", data.distance);
        if (data.isPromotion) {
            body.put("is_promotion", 1);
        }
        body.put("time", System.currentTimeMillis() / 1000);
        HttpManager.post(BluedHttpUrl.getLoggerHost() + "/blued/log", new StringHttpResponseHandler() {
        }).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(new Gson().toJson(body)).execute();
    }

    /** A service's statistics point (e.g. live_prepare / 20001): event "service:event". */
    public static void log(com.rallerel.blued.log.model.InstantLogBody body) {
        if (body == null || body.service == null) {
            return;
        }
        send(new LogData(body.service + ":" + body.event));
    }

    /** A web page the user opened from an entry (event "open_url", the address as target). */
    public static void logUrl(String url) {
        if (url == null || url.length() == 0) {
            return;
        }
        LogData data = new LogData("open_url");
        data.target = url;
        send(data);
    }

    /** An event with the thing it concerns (an id, a value) as its target. */
    public static void logEvent(String event, String target) {
        LogData data = new LogData(event);
        data.target = target;
        send(data);
    }

    /** A click on an entry of a page (event "click", the page as target, which entry as extra). */
    public static void logClick(String page, int which) {
        LogData data = new LogData("click");
        data.target = page;
        data.extra = String.valueOf(which);
        send(data);
    }

    /** A web page opened from an entry of a page (event "url_click", the address as target). */
    public static void logUrlClick(String page, String url) {
        LogData data = new LogData("url_click");
        data.target = url;
        data.extra = page;
        send(data);
    }

    /** An event with a value (a picture, an address) as its target. */
    public static void logEventWithValue(String event, String value) {
        logEvent(event, value);
    }

    /** An event on its own. */
    public static void logEvent(String event) {
        send(new LogData(event));
    }

    /** An event with a numeric type (which button, which state) as its target. */
    public static void logEventWithType(String event, int type) {
        logEvent(event, String.valueOf(type));
    }

    /** How long something of the given type lasted, in seconds. */
    public static void logDuration(int type, int seconds) {
        LogData data = new LogData("duration");
        data.target = String.valueOf(type);
        data.extra = String.valueOf(seconds);
        send(data);
    }

    /** A filled event record. */
    public static void log(LogData data) {
        send(data);
    }

    /** An event with an on/off or numbered state as its value. */
    public static void logEventStatus(String event, int status) {
        LogData data = new LogData(event);
        data.value = String.valueOf(status);
        send(data);
    }

    public static void logEventValue(String event, Integer value) {
        LogData data = new LogData(event);
        data.value = value == null ? null : String.valueOf(value);
        send(data);
    }

    /** An event about some object (a source name, a model): its text form is the value. */
    public static void logEventWithObject(String event, Object value) {
        LogData data = new LogData(event);
        data.value = value == null ? null : String.valueOf(value);
        send(data);
    }

    /** A web page opened from an entry of the given type (1 game, 0 vip...), with the page's url. */
    public static void logUrlClick(int type, String url) {
        logUrlClick(type, url, 0);
    }

    /** As above, with a state of the entry (e.g. 1 when it is the user's own page). */
    public static void logUrlClick(int type, String url, int status) {
        LogData data = new LogData("url_click");
        data.target = url;
        data.extra = String.valueOf(type);
        data.value = String.valueOf(status);
        send(data);
    }

    /** A feed shown in a list (source page), with its recommend text and author. */
    public static void logFeedShow(int source, String feedId, String recommendText, String feedUid) {
        LogData data = new LogData("feed_show");
        data.source = String.valueOf(source);
        data.feedId = feedId;
        data.recommendText = recommendText;
        data.targetUid = feedUid;
        send(data);
    }

    /** A feed shown in a list with a log name, at the given row. */
    public static void logFeedShowWithIndex(String feedId, String from, int index, String feedUid) {
        LogData data = new LogData("feed_show");
        data.feedId = feedId;
        data.from = from;
        data.index = String.valueOf(index);
        data.targetUid = feedUid;
        send(data);
    }

    public static void logCommentClick(int source, BluedIngSelfFeed feed, String from, int index) {
        logFeedAction("feed_comment_click", source, feed, from, index);
    }

    public static void logLikeClick(int source, BluedIngSelfFeed feed, String from, int index) {
        logFeedAction("feed_like_click", source, feed, from, index);
    }

    public static void logShareClick(int source, BluedIngSelfFeed feed, String from, int index) {
        logFeedAction("feed_share_click", source, feed, from, index);
    }

    private static void logFeedAction(String event, int source, BluedIngSelfFeed feed, String from, int index) {
        LogData data = new LogData(event);
        data.source = String.valueOf(source);
        data.from = from;
        data.index = String.valueOf(index);
        if (feed != null) {
            data.feedId = feed.feed_id;
            data.targetUid = feed.feed_uid;
            data.recommendText = feed.recommend_text;
        }
        send(data);
    }

    /** An event on its own (the flash chat's name for logEvent). */
    public static void log(String event) {
        logEvent(event);
    }

    public static void logEvent(String event, int type) {
        logEventWithType(event, type);
    }

    public static void log(String event, int type) {
        logEventWithType(event, type);
    }

    /** A live room shown in a list (type: which list kind), event "live_show" with the lid as target. */
    public static void logLiveShow(int type, String uid, String lid, String source) {
        LogData data = new LogData("live_show");
        data.target = lid;
        data.extra = type + ":" + uid + ":" + source;
        send(data);
    }

    /** A feed video played (type: 1 started, 2 stopped) for seconds, from the list source. */
    public static void logFeedVideoPlay(int type, String feedId, int seconds, int source) {
        LogData data = new LogData("feed_video_play");
        data.target = feedId;
        data.extra = type + ":" + seconds + ":" + source;
        send(data);
    }

    /** A click whose value (a tab's sort order…) is the target. */
    public static void logClickWithValue(String event, String value) {
        logEvent(event, value);
    }

    /** A shortcut entrance of the nearby page was tapped (its address as target). */
    public static void logJoyEntryClick(String url) {
        logEvent("joy_entry_click", url);
    }
}
