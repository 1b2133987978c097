/*
 * Gson target for the home page reply: banner, app and H5 entries, held as arrays rather than
 * lists.
 */
package com.bramevo.android.module.game_center.http.model;

import com.bramevo.android.module.game_center.app.bean.AppInfo;
import com.bramevo.android.module.game_center.h5.bean.H5Info;
import com.bramevo.android.module.game_center.home.bean.BannerInfo;
import com.bramevo.android.similarity.annotations.NotProguard;

@NotProguard
public class HomeResponseModel {
    /**
     * 首页banner推广信息
     */
    public BannerInfo[] banner;
    /**
     * 首页需要展示的app列表数据
     */
    public AppInfo[] app;
    /**
     * 首页要展示的H5列表数据
     */
    public H5Info[] h5;
}
