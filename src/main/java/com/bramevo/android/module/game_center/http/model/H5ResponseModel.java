package com.bramevo.android.module.game_center.http.model;

import com.bramevo.android.module.game_center.h5.bean.H5Info;
import com.bramevo.android.similarity.annotations.NotProguard;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * H5列表信息
 */
@NotProguard
public class H5ResponseModel {
    /**
     * 是否还有更多的数据，
     * 1 还有更多的数据；
     * 0 没有更多了，客户端要加上标记。
     */
    @SerializedName("has_more")
    public int hasMore;
    /**
     * h5详情列表
     */
    public List<H5Info> h5;
}
