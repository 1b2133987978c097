/* Stand-in for blankj utilcode 1.x (old `utils` package, not on Maven Central): a named SharedPreferences file. */
package com.blankj.utilcode.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {
    private final SharedPreferences sp;

    public SPUtils(String spName) {
        sp = Utils.getContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) { sp.edit().putString(key, value).apply(); }
    public String getString(String key, String defaultValue) { return sp.getString(key, defaultValue); }
    public void putInt(String key, int value) { sp.edit().putInt(key, value).apply(); }
    public int getInt(String key, int defaultValue) { return sp.getInt(key, defaultValue); }
    public void putFloat(String key, float value) { sp.edit().putFloat(key, value).apply(); }
    public float getFloat(String key, float defaultValue) { return sp.getFloat(key, defaultValue); }
    public void putBoolean(String key, boolean value) { sp.edit().putBoolean(key, value).apply(); }
    public boolean getBoolean(String key, boolean defaultValue) { return sp.getBoolean(key, defaultValue); }
    public void remove(String key) { sp.edit().remove(key).apply(); }
}
