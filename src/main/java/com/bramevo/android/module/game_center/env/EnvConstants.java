/*
 * Holds the download directory under external storage and the debug switch, which is derived from
 * ConfigProxy's release flag. It also builds game-center endpoint URLs by appending paths to a
 * base address that this switch selects.
 */
package com.bramevo.android.module.game_center.env;

import android.os.Environment;

import com.bramevo.android.module.base.config.ConfigProxy;

public class EnvConstants {
    public final static String externalDir = Environment.getExternalStorageDirectory() + "/data/com/bramevo/client";
    public final static String downloadDir = externalDir + "/download/";

    public static boolean isDebug() {
        return !ConfigProxy.getInstance().isRelease();
    }

    // 游戏相关接口地址
    public static String getBaseUrl() {
        // Debug builds take the server address from ServerConfig; release builds use a fixed host.
        return isDebug() ? unnamed.ServerConfig.getServerUrl() : "https://game.example";
    }

    public static String getGameUrl() {
        // Every endpoint below extends this path, so getSearchUrl yields the base plus
        // "/game/search".
        return getBaseUrl() + "/game";
    }

    public static String getRecommendUrl() {
        return getGameUrl() + "/recommend";
    }

    public static String getH5Url() {
        return getGameUrl() + "/h5";
    }

    public static String getAppUrl() {
        return getGameUrl() + "/app";
    }

    public static String getDetailUrl() {
        return getGameUrl() + "/detail";
    }

    public static String getSearchUrl() {
        return getGameUrl() + "/search";
    }
}
