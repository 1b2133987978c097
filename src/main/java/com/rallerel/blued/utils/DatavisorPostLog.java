/*
 * Builds parameter maps that describe the logged-in user and sends them as named events through
 * DVTokenClient. buildCommonParams supplies the user agent, identity, encoded uid and channel.
 * reportRegister adds profile fields and language; reportLogin adds the outcome and the
 * coordinates from the statistics common block. Both hand their map to sendEvent, which also logs
 * it.
 */
package com.rallerel.blued.utils;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.core.Hashids;
import com.bramevo.android.similarity.http.BluedHttpTools;
import com.bramevo.android.similarity.utils.LocaleUtils;
import com.bramevo.android.statistics.BluedStatistics;
import com.bramevo.das.CommonProtos;
import com.datavisor.vangogh.face.DVTokenClient;
import com.rallerel.blued.user.UserInfo;

import java.util.Map;

// 向 Datavisor 上报注册和登录事件
public class DatavisorPostLog {

    public static Map<String, String> buildCommonParams() {
        Map<String, String> params = BluedHttpTools.createStringMap();
        params.put("raw_ua", AppInfo.userAgent);
        String identity_type;
        String identity;
        // Login type 0 maps to email and 1 to mobile; any other value is reported as weixin with
        // an empty identity.
        switch (UserInfo.getInstance().getLoginType()) {
            case 0:
                identity_type = "email";
                identity = AppUtils.toEmailIdentity(UserInfo.getInstance().getLoginAccount());
                break;
            case 1:
                identity_type = "mobile";
                identity = AppUtils.toMobileIdentity(UserInfo.getInstance().getLoginAccount());
                break;
            default:
                identity_type = "weixin";
                identity = "";
                break;
        }
        params.put("identity_type", identity_type);
        params.put("identity", identity);
        // The raw uid is not sent: encodeUid replaces it with a Hashids string, or leaves it
        // unchanged if encoding fails.
        params.put("uid", encodeUid(UserInfo.getInstance().getLoginUserInfo().uid));
        params.put("channel", AppInfo.channel);
        return params;
    }

    public static void reportRegister() {
        Map<String, String> params = buildCommonParams();
        params.put("name", UserInfo.getInstance().getLoginUserInfo().name);
        params.put("height", UserInfo.getInstance().getLoginUserInfo().height);
        params.put("weight", UserInfo.getInstance().getLoginUserInfo().weight);
        params.put("lang", LocaleUtils.getLanguageCode());

        sendEvent("register", params);
    }

    public static void reportLogin(boolean success) {
        CommonProtos.Common common = BluedStatistics.getInstance().getCommon();
        Map<String, String> params = buildCommonParams();
        params.put("success", String.valueOf(success));
        // Longitude comes first, joined by an underscore; for example, lon 121.4 and lat 31.2 give
        // "121.4_31.2".
        params.put("lon_lat", common.getLon() + "_" + common.getLat());

        sendEvent("login", params);
    }

    private static void sendEvent(String eventName, Map<String, String> params) {
        Logger.info("DATAVISOR", eventName + ":" + params);
        DVTokenClient.a(AppInfo.getAppContext())
                .a(eventName, "YOUR_DATAVISOR_APP_ID", "YOUR_DATAVISOR_APP_SECRET", params, null);
    }

    /**
     * A non-numeric uid such as "abc" makes Long.valueOf throw, and the original string is
     * returned; a null uid throws NumberFormatException too and null is returned. Encoded output
     * is at least 6 characters drawn from the given alphabet.
     */
    public static String encodeUid(String uid) {
        try {
            Long uidLong = Long.valueOf(uid);
            Hashids hashids = new Hashids("YOUR_HASHIDS_SALT", 6, "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890");
            uid = hashids.encode(new long[]{uidLong});
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uid;
    }
}
