/* Stand-in for the DataVisor risk SDK's token client: events are kept in memory (no DataVisor service here). */
package com.datavisor.vangogh.face;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DVTokenClient {
    private static DVTokenClient instance;
    private final List<Event> events = new ArrayList<>();

    /** Told the SDK's answer for an event (here: never a token, the service is not available). */
    public interface Callback {
        void onResult(String token, int code);
    }

    public static final class Event {
        public final String name;
        public final String appId;
        public final Map<String, String> params;

        Event(String name, String appId, Map<String, String> params) {
            this.name = name;
            this.appId = appId;
            this.params = params;
        }
    }

    /** The client of the app (one per process). */
    public static synchronized DVTokenClient a(Context context) {
        if (instance == null) {
            instance = new DVTokenClient();
        }
        return instance;
    }

    /** Reports an event with its parameters. */
    public synchronized void a(String event, String appId, String appSecret, Map<String, String> params, Callback callback) {
        events.add(new Event(event, appId, params == null ? new HashMap<String, String>() : new HashMap<>(params)));
        if (callback != null) {
            callback.onResult(null, -1);
        }
    }

    public synchronized List<Event> getEvents() {
        return new ArrayList<>(events);
    }
}
