package com.bramevo.android.module.game_center.http.model;

import com.bramevo.android.similarity.annotations.NotProguard;

/**
 * 应用列表请求模型
 */
@NotProguard
public class AppRequestModel extends BaseRequestModel {
    /**
     * 应用起点 用于应用分页
     */
    public int start;
    /**
     * 请求应用数量
     */
    public int count;
}
