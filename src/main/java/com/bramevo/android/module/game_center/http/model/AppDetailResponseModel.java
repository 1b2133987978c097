/*
 * Gson target for one app's detail reply: download info, star rating, intro, labels and poster
 * URLs. Rating defaults to 1 and intro to an empty string when the reply leaves them out.
 */
package com.bramevo.android.module.game_center.http.model;

import com.bramevo.android.module.game_center.app.bean.AppDownloadInfo;
import com.bramevo.android.similarity.annotations.NotProguard;
import com.google.gson.annotations.SerializedName;

/**
 * app信息，包括下载信息，评价信息，简介信息
 */
@NotProguard
public class AppDetailResponseModel {
    /**
     * 下载信息
     */
    @SerializedName("down_info")
    public AppDownloadInfo downInfo;
    /**
     * 星级评价
     */
    public int rating = 1;
    /**
     * 简介
     */
    public String intro = "";
    /**
     * 标签
     */
    public String[] labels;
    /**
     * 海报图片
     */
    public String[] poster;

    @Override
    public String toString() {
        // Prints only download info, rating and intro; labels and posters are left out.
        return downInfo.toString() + "\n" +
                "          rating:" + rating + "\n" +
                "           intro:" + intro  + "\n";
    }
}
