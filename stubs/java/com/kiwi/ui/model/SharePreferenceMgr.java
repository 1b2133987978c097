/* Stand-in for the Kiwi UI kit: its preference store ("kiwi_ui"); here only the downloaded sticker list JSON. */
package com.kiwi.ui.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.kiwi.tracker.common.Config;

public class SharePreferenceMgr {
    private static SharePreferenceMgr instance;
    private final SharedPreferences prefs;

    private SharePreferenceMgr(Context context) {
        prefs = context.getSharedPreferences("kiwi_ui", Context.MODE_PRIVATE);
    }

    /** Null until the SDK's context is set (Config.setContext). */
    public static synchronized SharePreferenceMgr getInstance() {
        if (instance == null && Config.getContext() != null) {
            instance = new SharePreferenceMgr(Config.getContext());
        }
        return instance;
    }

    public String getSticker() {
        return prefs.getString("sticker", "");
    }

    public void putSticker(String json) {
        prefs.edit().putString("sticker", json).apply();
    }
}
