package com.bramevo.android.module.game_center.http.model;

import com.bramevo.android.similarity.annotations.NotProguard;

/**
 * 基础请求模型
 */
@NotProguard
public class BaseRequestModel {
    /**
     * 用户UID
     */
    public String uid;
    /**
     * 时间戳
     */
    public int time;
    /**
     * 设备信息
     */
    public DeviceModel device;
}
