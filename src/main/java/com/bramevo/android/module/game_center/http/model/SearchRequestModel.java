package com.bramevo.android.module.game_center.http.model;

import com.bramevo.android.similarity.annotations.NotProguard;
import com.google.gson.annotations.SerializedName;

/**
 * 搜索请求模型
 */
@NotProguard
public class SearchRequestModel extends BaseRequestModel {
    /**
     * 起点 用于搜索分页
     */
    public int start;
    /**
     * 搜索数量
     */
    public int count;
    /**
     * 该参数表示搜索关键字
     */
    @SerializedName("key_word")
    public String keyWord;
    /**
     * 搜索类型 可选值：app，h5
     * 表示是搜索应用列表还是H5列表
     */
    public String type;
}
