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
}
