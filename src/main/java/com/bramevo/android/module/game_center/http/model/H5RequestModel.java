package com.bramevo.android.module.game_center.http.model;

import com.bramevo.android.similarity.annotations.NotProguard;

/**
 * H5列表请求模型
 */
@NotProguard
public class H5RequestModel extends BaseRequestModel {
    /**
     * 起点 用于H5列表分页
     */
    public int start;
    /**
     * 请求数量
     */
    public int count;
}
