package com.bramevo.android.module.game_center.http.model;

import com.bramevo.android.module.game_center.app.bean.AppInfo;
import com.bramevo.android.module.game_center.app.bean.CategoryInfo;
import com.bramevo.android.similarity.annotations.NotProguard;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * app列表信息
 */
@NotProguard
public class AppResponseModel {
    /**
     * 是否还有更多的信息
     * 1 还有更多的信息
     * 0 不再有更多了，请客户端增加标记
     */
    @SerializedName("has_more")
    public int hasMore;
    /**
     * 应用信息
     */
    public List<AppInfo> app;
    /**
     * 应用的分类信息
     */
    public List<CategoryInfo> cat;
}
