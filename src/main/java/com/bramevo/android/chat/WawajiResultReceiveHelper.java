/*
 * Runs a polling loop on the given handler: start posts the poll, each poll sends a GET asking for
 * wins after lastTime, and the parsed reply is handed back to the handler. There deliver passes
 * each win to the callback, moves lastTime to the newest time seen and schedules the next poll
 * POLL_MILLIS later, so a new request goes out only after the previous one has answered. stop
 * removes the pending poll and makes in-flight answers be ignored, and destroy also keeps start
 * from running again.
 */
package com.bramevo.android.chat;

import android.os.Handler;

import com.bramevo.android.chat.data.ProfileData;
import com.bramevo.android.core.net.HttpManager;
import com.bramevo.android.core.net.StringHttpResponseHandler;
import com.bramevo.android.similarity.http.BluedHttpTools;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

import unnamed.ServerConfig;

/**
 * Hears of prizes won on any claw machine while started: asks the room server every POLL_MILLIS for
 * wins after the last one seen and hands each winner, prize picture and prize name to the callback
 * on the given handler.
 */
public class WawajiResultReceiveHelper {
    /**
     * Five seconds, counted from each answer rather than from each request.
     */
    public static final long POLL_MILLIS = 5000;
    private final IWawajiResultCallback callback;
    private final Handler handler;
    private boolean started;
    private boolean destroyed;
    /**
     * Newest win time seen so far; starting at 0, the first request asks for every win since 0.
     */
    private long lastTime;
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            request();
        }
    };

    public interface IWawajiResultCallback {
        void onSuccess(ProfileData profileData, String wawaImgUrl, String wawaName);
    }

    public WawajiResultReceiveHelper(IWawajiResultCallback callback, Handler handler) {
        this.callback = callback;
        this.handler = handler;
    }

    public void start() {
        // Start after destroy does nothing, and a second start does not post a second poll.
        if (destroyed || started) {
            return;
        }
        started = true;
        handler.post(poll);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(poll);
    }

    public void destroy() {
        stop();
        destroyed = true;
    }

    private void request() {
        // A poll that runs after stop sends no request.
        if (!started) {
            return;
        }
        String url = ServerConfig.getServerUrl() + "/claw/results?since=" + lastTime;
        HttpManager.get(url, new StringHttpResponseHandler(false) {
            @Override
            public void onSuccess(String content) {
                // Parsing happens on the network callback; the results reach the callback only
                // through the handler.
                final List<?> data = parse(content);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(data);
                    }
                });
            }

            @Override
            public void onFailure(Throwable error, int statusCode, Object content) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(null);
                    }
                });
            }
        }, null).setHeaders(BluedHttpTools.buildHeaders(true)).execute();
    }

    private static List<?> parse(String content) {
        try {
            Map<String, Object> env = WawajiChatHelper.cast(new Gson().fromJson(content, Map.class));
            Object data = env == null ? null : env.get("data");
            // A data field that is not a list is treated the same as a failed request.
            return data instanceof List ? (List<?>) data : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void deliver(List<?> wins) {
        // An answer arriving after stop is dropped and no new poll is scheduled, which ends the
        // loop.
        if (!started) {
            return;
        }
        if (wins != null) {
            for (Object o : wins) {
                Map<String, Object> w = WawajiChatHelper.cast(o);
                if (w == null) {
                    continue;
                }
                Object t = w.get("time");
                if (t instanceof Number) {
                    // Wins at times 100 and 250 leave lastTime at 250, so the next request asks
                    // for since=250.
                    lastTime = Math.max(lastTime, ((Number) t).longValue());
                }
                // A win without a player map is still reported, with a null profile.
                callback.onSuccess(WawajiChatHelper.profile(WawajiChatHelper.map(w, "player")),
                        WawajiChatHelper.str(w, "wawa_img"), WawajiChatHelper.str(w, "wawa_name"));
            }
        }
        // Removing first keeps one poll pending; for example, stop and start during a request post
        // a new poll, and this keeps the old answer from adding another.
        handler.removeCallbacks(poll);
        // Also reached for a failed request (null wins), so polling continues after errors.
        handler.postDelayed(poll, POLL_MILLIS);
    }
}
