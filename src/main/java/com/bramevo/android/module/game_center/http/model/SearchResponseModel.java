package com.bramevo.android.module.game_center.http.model;

import com.bramevo.android.module.game_center.app.bean.AppInfo;
import com.bramevo.android.module.game_center.h5.bean.H5Info;
import com.bramevo.android.similarity.annotations.NotProguard;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * APP、H5搜索返回信息
 */
@NotProguard
public class SearchResponseModel {
    /**
     * 是否还有更多信息
     * 1 还有更多信息；
     * 0 不再有更多了，客户端要加上标记
     */
    @SerializedName("has_more")
    public int hasMore;
    /**
     * H5详情列表
     */
    public List<H5Info> h5;
    /**
     * APP详情列表
     */
    public List<AppInfo> app;
}
