/*
 * Holds shared static string maps, including blood-type lookups built from two parallel
 * string-array resources. One map goes from key to display name and the other the reverse way. The
 * getters refill the shared static map and return it, so every caller sees the same instance.
 */
package com.rallerel.blued.utils;

import android.support.v4.util.ArrayMap;

import com.bramevo.android.core.AppInfo;
import com.rallerel.blued.R;

public class BluedValueSetting {
    public static ArrayMap<String, String> settingsMapOne = new ArrayMap<>();

    public static ArrayMap<String, String> settingsMapTwo = new ArrayMap<>();

    public static ArrayMap<String, String> settingsMapThree = new ArrayMap<>();

    public static ArrayMap<String, String> settingsMapFour = new ArrayMap<>();

    /**
     * 存储血型信息
     */
    public static ArrayMap<String, String> bloodTypeByKey = new ArrayMap<>();

    /**
     * 存储血型信息
     */
    public static ArrayMap<String, String> bloodTypeKeyByName = new ArrayMap<>();

    public static ArrayMap<String, String> settingsMapFive = new ArrayMap<>();

    public static ArrayMap<String, String> settingsMapSix = new ArrayMap<>();

    /**
     * The bloodtype_key and bloodtype arrays must line up index by index. Each call re-puts every
     * pair, and because put overwrites, repeated calls don't grow the map.
     */
    public static ArrayMap<String, String> getBloodTypeByKey() {
        String[] keys = AppInfo.getAppContext().getResources().getStringArray(R.array.bloodtype_key);
        String[] blood = AppInfo.getAppContext().getResources().getStringArray(R.array.bloodtype);
        for (int i = 0; i < keys.length; i++) {
            // Key i maps to name i. For example, the first key maps to the first blood-type name.
            bloodTypeByKey.put(keys[i], blood[i]);
        }
        return bloodTypeByKey;
    }

    public static ArrayMap<String, String> getBloodTypeKeyByName() {
        String[] keys = AppInfo.getAppContext().getResources().getStringArray(R.array.bloodtype_key);
        String[] blood = AppInfo.getAppContext().getResources().getStringArray(R.array.bloodtype);
        for (int i = 0; i < blood.length; i++) {
            // Reverse of getBloodTypeByKey. If two names were equal, the later index would
            // overwrite the earlier key.
            bloodTypeKeyByName.put(blood[i], keys[i]);
        }
        return bloodTypeKeyByName;
    }


}
