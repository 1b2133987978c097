package com.rallerel.blued.config;

import android.content.Context;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.similarity.http.BluedUIHttpResponse;
import com.bramevo.android.similarity.http.parser.BluedEntityA;
import com.google.gson.Gson;
import com.rallerel.blued.dataCollect.model.CollectConfigEntry;
import com.rallerel.blued.http.CommonHttpUtils;

/**
 * Settings the server hands the app at start. init() fetches the data-collection settings; until
 * they arrive the last ones received (kept in preferences) apply, and null means none were ever
 * received.
 */
public class ServerConfiguration {
    private static final String PREFS = "blued_server_config";
    private static final String KEY_COLLECT = "collect_config";

    private static CollectConfigEntry collectConfig;
    private static boolean loaded = false;

    /** Asks the server for the current settings; the answer replaces the kept ones. */
    public static void init() {
        CommonHttpUtils.fetchCollectConfig(new BluedUIHttpResponse<BluedEntityA<CollectConfigEntry>>() {
            @Override
            public void onData(BluedEntityA<CollectConfigEntry> entity) {
                if (entity != null && entity.hasData()) {
                    setCollectConfig(entity.data.get(0));
                }
            }
        });
    }

    public static synchronized CollectConfigEntry getCollectConfig() {
        if (!loaded) {
            loaded = true;
            try {
                String json = prefs().getString(KEY_COLLECT, null);
                if (json != null) {
                    collectConfig = new Gson().fromJson(json, CollectConfigEntry.class);
                }
            } catch (RuntimeException e) {
                collectConfig = null;
            }
        }
        return collectConfig;
    }

    public static synchronized void setCollectConfig(CollectConfigEntry config) {
        collectConfig = config;
        loaded = true;
        try {
            prefs().edit().putString(KEY_COLLECT, config == null ? null : new Gson().toJson(config)).apply();
        } catch (RuntimeException e) {
            // no context: kept in memory only
        }
    }

    private static android.content.SharedPreferences prefs() {
        return AppInfo.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
