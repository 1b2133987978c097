package com.rallerel.blued.log;

import com.bramevo.android.core.net.HttpManager;
import com.bramevo.android.core.net.StringHttpResponseHandler;
import com.bramevo.android.similarity.http.BluedHttpTools;
import com.google.gson.Gson;
import com.rallerel.blued.http.BluedHttpUrl;
import com.rallerel.blued.log.model.LogData;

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
        body.put("time", System.currentTimeMillis() / 1000);
        HttpManager.post(BluedHttpUrl.getLoggerHost() + "/blued/log", new StringHttpResponseHandler() {
        }).setHeaders(BluedHttpTools.buildHeaders(true)).setBody(new Gson().toJson(body)).execute();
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
    public static void i(String event, String target) {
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

    /** An event with a value (a position, a choice) as its target. */
    public static void logEvent(String event, String value) {
        i(event, value);
    }

    /** An event on its own. */
    public static void logEvent(String event) {
        send(new LogData(event));
    }

    /** An event with a numeric type (which button, which state) as its target. */
    public static void logEventWithType(String event, int type) {
        i(event, String.valueOf(type));
    }

    /** How long something of the given type lasted, in seconds. */
    public static void logDuration(int type, int seconds) {
        LogData data = new LogData("duration");
        data.target = String.valueOf(type);
        data.extra = String.valueOf(seconds);
        send(data);
    }

    /** An event on its own (the flash chat's name for logEvent). */
    public static void log(String event) {
        logEvent(event);
    }
}
