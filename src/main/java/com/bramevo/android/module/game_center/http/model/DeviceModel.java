/*
 * Collects the device fields sent in BaseRequestModel.device: phone model, SDK level, Android id
 * and the app's version code, the last two numbers as strings.
 */
package com.bramevo.android.module.game_center.http.model;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bramevo.android.module.game_center.util.Utils;
import com.bramevo.android.similarity.annotations.NotProguard;

/**
 * 设备信息
 */
@NotProguard
public class DeviceModel {
    /**
     * 设备的型号
     */
    public String model = "";
    /**
     *设备的系统的版本号
     */
    public String osver = "";
    /**
     * 设备的唯一识别码
     */
    public String udid = "";
    /**
     * app的版本号
     */
    public String build = "";

    /**
     * The fields start as empty strings, so each check passes on construction and all four are
     * filled; for example, SDK level 23 becomes "23".
     */
    public DeviceModel(Context context) {
        if (TextUtils.isEmpty(model)) {
            model = Build.MODEL;
        }
        if (TextUtils.isEmpty(osver)) {
            osver = String.valueOf(Build.VERSION.SDK_INT);
        }
        if (TextUtils.isEmpty(udid)) {
            udid = Utils.getAndroidId(context);
        }
        if (TextUtils.isEmpty(build)) {
            build = "" + Utils.getVersionCode(context, context.getPackageName());
        }
    }
}
