package com.bramevo.android.module.game_center.home.bean;

import com.bramevo.android.similarity.annotations.NotProguard;

/**
 * 定义Banner信息
 */
@NotProguard
public class BannerInfo {
    /**
     * Banner网络图片的url
     */
    public String ad_img_url;
    /**
     * Banner类型
     */
    public String type;
    /**
     * 搜索关键字
     */
    public String key_word;
}
