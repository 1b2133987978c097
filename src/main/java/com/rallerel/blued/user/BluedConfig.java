package com.rallerel.blued.user;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bramevo.android.core.net.HttpManager;
import com.bramevo.android.core.net.IRequestHost;
import com.bramevo.android.core.net.StringHttpResponseHandler;
import com.bramevo.android.similarity.http.BluedHttpTools;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.rallerel.blued.R;
import com.rallerel.blued.http.BluedHttpUrl;
import com.rallerel.blued.ui.live.model.LiveTabModel;
import com.rallerel.blued.ui.user.model.VIPRightOption;

import com.rallerel.blued.R;
import com.rallerel.blued.ui.login_register.model.NearbyPeopleTabModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Feature switches the server sends with the app configuration.
 */
public class BluedConfig {
    private static final BluedConfig instance = new BluedConfig();

    private boolean humanFaceFilterEnabled = false;

    /** The VIP rights the configuration lists, with the user's own state of each; empty until loaded. */
    private List<VIPRightOption> vipRightOptions = new ArrayList<VIPRightOption>();

    public interface UpdateBluedConfigListner {
        void onUpdateSuccess();

        void onUpdateFailed();
    }

    public static BluedConfig getInstance() {
        return instance;
    }

    public boolean isHumanFaceFilterEnabled() {
        return humanFaceFilterEnabled;
    }

    public void setHumanFaceFilterEnabled(boolean enabled) {
        humanFaceFilterEnabled = enabled;
    }

    public synchronized List<VIPRightOption> getVipRightOptions(Context context) {
        return vipRightOptions;
    }

    /** The API server the configuration comes from. */
    public static String getConfigHost() {
        return BluedHttpUrl.getHttpHost();
    }

    /** The app's headers plus the signed-in user's token, which the configuration is personal to. */
    public static Map<String, String> authHeaders() {
        Map<String, String> headers = BluedHttpTools.buildHeaders(true);
        String token = UserInfo.getInstance().getAccessToken();
        if (token != null && token.length() > 0) {
            headers.put("Authorization", "Bearer " + token);
        }
        return headers;
    }

    /**
     * Fetches the configuration (GET /blued/config) and keeps what it carries; the listener hears
     * success or failure on the main thread. A failed update keeps the values held before.
     */
    public void update(IRequestHost requestHost, final UpdateBluedConfigListner listener) {
        HttpManager.get(getConfigHost() + "/blued/config", new StringHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                tell(listener, apply(content));
            }

            @Override
            public void onFailure(Throwable error, int statusCode, String content) {
                tell(listener, false);
            }
        }, requestHost).setHeaders(authHeaders()).execute();
    }

    /** The listener hears the outcome on the main thread, where screens update their views. */
    private static void tell(final UpdateBluedConfigListner listener, final boolean ok) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    listener.onUpdateSuccess();
                } else {
                    listener.onUpdateFailed();
                }
            }
        });
    }

    /** Reads {code, data:[config]}; false when the answer is not a successful configuration. */
    public synchronized boolean apply(String content) {
        try {
            JsonObject json = new JsonParser().parse(content).getAsJsonObject();
            if (json.get("code") == null || json.get("code").getAsInt() != 200) {
                return false;
            }
            JsonArray data = json.getAsJsonArray("data");
            if (data == null || data.size() == 0) {
                return false;
            }
            JsonObject config = data.get(0).getAsJsonObject();
            JsonElement options = config.get("vip_right_options");
            if (options != null && options.isJsonArray()) {
                List<VIPRightOption> list = new Gson().fromJson(options, new TypeToken<List<VIPRightOption>>() {
                }.getType());
                vipRightOptions = list == null ? new ArrayList<VIPRightOption>() : list;
            }
            JsonElement tabs = config.get("nearby_people_tabs");
            if (tabs != null && tabs.isJsonArray()) {
                nearbyPeopleTabs = new Gson().fromJson(tabs, new TypeToken<List<NearbyPeopleTabModel>>() {
                }.getType());
            }
            JsonElement liveTabsJson = config.get("live_tabs");
            if (liveTabsJson != null && liveTabsJson.isJsonArray()) {
                List<LiveTabModel> list = new Gson().fromJson(liveTabsJson, new TypeToken<List<LiveTabModel>>() {
                }.getType());
                liveTabs = list == null ? new ArrayList<LiveTabModel>() : list;
            }
            JsonElement nativePay = config.get("vip_native_pay");
            if (nativePay != null && nativePay.isJsonPrimitive()) {
                nativeVipPay = nativePay.getAsInt() == 1;
            }
            JsonElement bubble = config.get("square_bubble");
            squareBubble = bubble != null && bubble.isJsonObject() ? new Gson().fromJson(bubble, SquareBubble.class) : null;
            JsonElement buyDialog = config.get("vip_buy_dialog");
            if (buyDialog != null && buyDialog.isJsonPrimitive()) {
                vipBuyDialogEnabled = buyDialog.getAsInt() == 1;
            }
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Whether VIP is bought in the app's own buy dialog (config vip_native_pay 1) rather than on the H5 page. */
    private boolean nativeVipPay = true;

    public synchronized boolean isNativeVipPay() {
        return nativeVipPay;
    }

    /** Whether VIP is bought in the buy dialog (config vip_buy_dialog 1) rather than on a full page. */
    private boolean vipBuyDialogEnabled = true;

    public synchronized boolean isVipBuyDialogEnabled() {
        return vipBuyDialogEnabled;
    }

    /** The live list's tabs from the configuration (live_tabs); empty until loaded. */
    private List<LiveTabModel> liveTabs = new ArrayList<LiveTabModel>();

    /**
     * The tabs of the live list, in order; the first page is always the recommended rooms. Before
     * the configuration has brought any, that one recommend tab.
     */
    public synchronized List<LiveTabModel> getLiveTabs(Context context) {
        List<LiveTabModel> tabs = new ArrayList<LiveTabModel>(liveTabs);
        if (tabs.isEmpty()) {
            LiveTabModel recommend = new LiveTabModel();
            recommend.id = "0";
            recommend.name = context.getString(R.string.live_tab_recommend);
            tabs.add(recommend);
        }
        return tabs;
    }

    /** The bubble the discovery square shows once over its post button: its code, picture and the page it opens. */
    public static class SquareBubble {
        public String bubble_code;
        public String bubble_pic;
        public String url;
    }

    /** The configuration's square_bubble; null when it has none. */
    private SquareBubble squareBubble;

    public synchronized SquareBubble getSquareBubble() {
        return squareBubble;
    }

    /** Refreshes the configuration from the server, with nobody waiting for the answer. */
    public void updateConfig() {
        update(null, null);
    }

    /** The nearby page's tabs as the configuration lists them (nearby_people_tabs); null until it does. */
    private List<NearbyPeopleTabModel> nearbyPeopleTabs;

    /** The configured nearby tabs, or by default: nearby (distance), online, selected for you. */
    public synchronized List<NearbyPeopleTabModel> getNearbyPeopleTabs(Context context) {
        List<NearbyPeopleTabModel> tabs = new ArrayList<NearbyPeopleTabModel>();
        if (nearbyPeopleTabs != null) {
            for (NearbyPeopleTabModel tab : nearbyPeopleTabs) {
                if (tab != null && tab.sort_by != null && tab.sort_by.length() > 0) {
                    tabs.add(tab);
                }
            }
        }
        if (tabs.isEmpty()) {
            tabs.add(new NearbyPeopleTabModel("nearby", context.getString(R.string.nearby_tab_nearby)));
            tabs.add(new NearbyPeopleTabModel("online", context.getString(R.string.nearby_tab_online)));
            tabs.add(new NearbyPeopleTabModel("selected", context.getString(R.string.nearby_tab_selected)));
        }
        return tabs;
    }
}
