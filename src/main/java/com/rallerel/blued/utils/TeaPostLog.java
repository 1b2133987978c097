/*
 * Sends analytics events to two sinks at once: ByteDance's `AppLog` as a JSON object, and the
 * app's own statistics logger as a JSON string. Before every event, `logCommonInfo` refreshes
 * `AppLog`'s user ID and header fields from the current login and device data. The other entry
 * points normalise names or convert payloads, then funnel into `logEvent`.
 */
package com.rallerel.blued.utils;

import android.text.TextUtils;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.similarity.utils.EncryptTool;
import com.bramevo.android.statistics.BluedStatistics;
import com.bramevo.das.CommonProtos;
import com.bytedance.applog.AppLog;
import com.google.protobuf.Message;
import com.rallerel.blued.user.UserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TeaPostLog {
    /**
     * An empty event name is ignored. Valid JSON goes to both sinks and returns early. Empty or
     * unparsable JSON falls through to an empty payload for both sinks.
     */
    public static void logEvent(String event, String json){
        if (StringUtils.isEmpty(event)) {
            return;
        }

        // Header info is refreshed on every call, so a login or logout is reflected from the next
        // event onward.
        logCommonInfo();

        try {
            if (!StringUtils.isEmpty(json)) {
                // `new JSONObject(json)` is the only call that can throw here. A bad string
                // therefore fails before either sink receives anything, which avoids sending the
                // event twice.
                AppLog.onEventV3(event, new JSONObject(json));
                BluedStatistics.getEventLogger().logEvent(event, json);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppLog.onEventV3(event, new JSONObject());
        BluedStatistics.getEventLogger().logEvent(event, "");
    }

    public static void logDau(String event) {
        try {
            Map<String, String> extra = new HashMap<>();
            extra.put("name", event);
            // For example, `logDau("home")` sends event `DAU` with payload `{"name":"home"}`. Any
            // exception is swallowed.
            String stringExtra = AppInfo.getGson().toJson(extra);
            logEvent("DAU", stringExtra);
        } catch (Exception ignored) {
        }
    }

    private static void logCommonInfo() {
        try {
            String uid = "";
            // The user ID is empty when no one is logged in or the uid is empty. Otherwise it is
            // the encrypted uid, never the raw one.
            if (UserInfo.getInstance().getLoginUserInfo() != null && !StringUtils.isEmpty(UserInfo.getInstance().getLoginUserInfo().uid)) {
                uid = EncryptTool.encrypt(UserInfo.getInstance().getLoginUserInfo().uid);
            }
            Logger.verbose("TeaPostLog", uid);
            AppLog.setUserUniqueID(uid);

            CommonProtos.Common common = BluedStatistics.getInstance().getCommon();
            HashMap<String, Object> elements = new HashMap<>();
            elements.put("uid", uid);
            elements.put("lat", common.getLat());
            elements.put("lon", common.getLon());
            elements.put("imei", common.getImei());
            elements.put("smid", common.getSmid());
            elements.put("dev_dna", common.getDevDna());
            elements.put("is_login", "" + UserInfo.getInstance().isLogin());
            AppLog.setHeaderInfo(elements);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String formatEventName(String event) {
        // Underscores are removed and letters upper-cased, so `tab_click` becomes `TABCLICK`. Null
        // or empty input gives an empty string.
        return !TextUtils.isEmpty(event) ? event.replace("_", "").toUpperCase() : "";
    }

    public static void logSimpleEvent(String event) {
        String newEvent = formatEventName(event);
        if (!TextUtils.isEmpty(newEvent)) {
            logEvent(newEvent, "");
        }
    }

    public static void logProto(String event, Message proto) {
        String newEvent = formatEventName(event);
        if (!TextUtils.isEmpty(newEvent)) {
            try {
                // If proto-to-JSON conversion fails, the event is dropped silently rather than
                // logged without a payload.
                String json = Proto2JsonUtils.toJson(proto);
                Logger.info("TeaPostLog", json);
                logEvent(newEvent, json);
            } catch (Exception ignored) {
            }
        }
    }
}
