/*
 * Holds one app entry from the list response: its optional download info plus display data such as
 * the recommend flag, download count, rating and description.
 */
package com.bramevo.android.module.game_center.app.bean;

import com.bramevo.android.similarity.annotations.NotProguard;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Description: App 信息
 */
@NotProguard
public class AppInfo implements Serializable {

    private static final long serialVersionUID = 5222102468231836993L;

    @SerializedName("down_info")
    public AppDownloadInfo downInfo;
    public String recommend = "0";
    @SerializedName("down_count")
    public int downloadCount = 0;
    public int rating = 1;
    public String desc = "";

    @Override
    public String toString() {
        // Prints "null" when downInfo is null.
        return String.valueOf(downInfo) +
                "\n       recommand:" + recommend +
                "\n   downloadCount:" + downloadCount +
                "\n          rating:" + rating +
                "\n            desc:" + desc + "\n";
    }
}
