package com.bramevo.android.module.game_center.http.model;

import com.bramevo.android.similarity.annotations.NotProguard;
import com.google.gson.annotations.SerializedName;

/**
 * 应用详情请求模型
 */
@NotProguard
public class AppDetailRequestModel extends BaseRequestModel {
    /**
     * 应用id
     */
    @SerializedName("app_id")
    public String appId;
}
