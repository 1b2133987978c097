/* Stand-in for the ByteDance AppLog (Tea) analytics SDK: keeps the user id, the header and the events in memory instead of sending them. */
package com.bytedance.applog;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppLog {
    private static final int MAX_EVENTS = 500;
    private static final List<String[]> events = new ArrayList<>();
    private static final Map<String, Object> header = new HashMap<>();
    private static String userUniqueId = "";

    public static synchronized void onEventV3(String event, JSONObject params) {
        if (events.size() >= MAX_EVENTS) {
            events.remove(0);
        }
        events.add(new String[]{event, params == null ? "{}" : params.toString()});
    }

    public static synchronized void setUserUniqueID(String id) {
        userUniqueId = id == null ? "" : id;
    }

    public static synchronized void setHeaderInfo(HashMap<String, Object> info) {
        header.clear();
        if (info != null) {
            header.putAll(info);
        }
    }

    /** The events recorded so far, oldest first: {name, params as JSON}. */
    public static synchronized List<String[]> getEvents() {
        return new ArrayList<>(events);
    }

    public static synchronized String getUserUniqueID() {
        return userUniqueId;
    }

    public static synchronized Map<String, Object> getHeaderInfo() {
        return new HashMap<>(header);
    }
}
