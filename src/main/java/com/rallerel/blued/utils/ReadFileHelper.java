package com.rallerel.blued.utils;

import com.bramevo.android.core.AppInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/** Reads the bundled page-time config (assets/page_time_config.json: page name to on/off); empty when absent. */
public class ReadFileHelper {
    public static Map<String, Boolean> readConfig() {
        try (InputStream in = AppInfo.getAppContext().getAssets().open("page_time_config.json")) {
            Map<String, Boolean> map = new Gson().fromJson(new InputStreamReader(in, "UTF-8"), new TypeToken<Map<String, Boolean>>() {
            }.getType());
            return map == null ? new HashMap<String, Boolean>() : map;
        } catch (Exception e) {
            return new HashMap<>();
        }
    }
}
