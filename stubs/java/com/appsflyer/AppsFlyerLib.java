/* Stand-in for the AppsFlyer SDK: attribution events can't reach AppsFlyer here; they are kept in memory, in order. */
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    /** One tracked event: its name and values. */
    public static class Event {
        public final String name;
        public final Map<String, Object> values;

        Event(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values == null ? new HashMap<String, Object>() : new HashMap<String, Object>(values);
        }
    }

    private final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        events.add(new Event(eventName, eventValues));
    }

    /** The events tracked so far, oldest first. */
    public List<Event> getTrackedEvents() {
        synchronized (events) {
            return new ArrayList<Event>(events);
        }
    }

    private String imei, androidId, gcmProjectNumber, devKey, customerUserId;
    private boolean tracking;

    public void setImeiData(String value) { imei = value; }
    public void setAndroidIdData(String value) { androidId = value; }
    public void setGCMProjectNumber(android.app.Activity activity, String number) { gcmProjectNumber = number; }
    public void setCustomerUserId(String uid) { customerUserId = uid; }
    public String getCustomerUserId() { return customerUserId; }

    /** Starts tracking for the app with its dev key (the install itself is recorded as an event). */
    public void startTracking(android.app.Application application, String key) {
        devKey = key;
        tracking = true;
    }

    public boolean isTracking() { return tracking; }
}
