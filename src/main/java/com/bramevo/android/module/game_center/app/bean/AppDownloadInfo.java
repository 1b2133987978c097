/*
 * Holds one app's download description. The SerializedName fields are filled from JSON, while the
 * transient fields hold runtime state and lazily built values that are kept out of both Gson and
 * Java serialization. The local paths and the size text are computed on first use and then cached.
 */
package com.bramevo.android.module.game_center.app.bean;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.text.TextUtils;

import com.bramevo.android.module.game_center.R;
import com.bramevo.android.module.game_center.app.download.DownloadStatus;
import com.bramevo.android.module.game_center.env.EnvConstants;
import com.bramevo.android.module.game_center.util.Md5;
import com.bramevo.android.module.game_center.util.Utils;
import com.bramevo.android.similarity.annotations.NotProguard;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * Description: app下载信息
 */
@NotProguard
public class AppDownloadInfo implements Serializable {

    private static final long serialVersionUID = 939548088057966179L;

    /**
     * These JSON fields default to empty strings and zeros, so a field missing from the payload
     * leaves a value that invalid() can check.
     */
    @SerializedName("app_id")
    private String appId = "";
    @SerializedName("app_name")
    private String appName = "";
    @SerializedName("icon_url")
    private String iconUrl = "";
    @SerializedName("item_bgcolor")
    private String bgColor = "";
    @SerializedName("version_code")
    private int versionCode = 0;
    @SerializedName("version_name")
    private String versionName = "";
    @SerializedName("package_name")
    private String packageName = "";
    @SerializedName("download_url")
    private String downloadUrl = "";
    @SerializedName("apk_size")
    private long apkSize = 0;

    private transient int downloadStatus;
    private transient int downloadProgress = 0;

    private transient String apkSizeStr = "";
    private transient String localTempPath;
    private transient String localApkPath;
    /**
     * A value of -1 means the color has not been parsed yet.
     */
    private transient int bgColorInt;
    private transient PaintDrawable bgDrawable;

    public AppDownloadInfo() {
        appId = "";
        appName = "";
        iconUrl = "";
        bgColor = "";

        versionCode = 0;
        versionName = "";
        packageName = "";

        downloadUrl = "";
        apkSize = 0;
        downloadStatus = DownloadStatus.DOWNLOAD_STATUS_NONE;
        downloadProgress = 0;

        apkSizeStr = "";
        localTempPath = "";
        localApkPath = "";
        bgColorInt = -1;
    }

    /**
     * Java deserialization skips the constructor, so the not-yet-parsed color marker is set here.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Transient ints come back as 0 after deserialization, and getBgColorInt would take 0 as
        // an already parsed color.
        bgColorInt = -1;
    }

    public boolean invalid() {
        // An entry is unusable if it has zero size, or an empty URL, id, name or package name.
        // versionCode is not checked.
        return apkSize == 0
                || TextUtils.isEmpty(downloadUrl)
                || TextUtils.isEmpty(appId)
                || TextUtils.isEmpty(appName)
                || TextUtils.isEmpty(packageName);
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public int getBgColorInt() {
        // A parsed color equal to -1, which is opaque white, matches the marker, so it is parsed
        // again on each call.
        if (-1 == bgColorInt) {
            bgColorInt = Utils.parseColor(bgColor);
        }
        return bgColorInt;
    }

    public PaintDrawable getBgDrawable(Context context) {
        // Built once, using the corner size from the first context passed in. Later color changes
        // do not reach the cached drawable.
        if (null == bgDrawable) {
            bgDrawable = Utils.createRoundedDrawable(context.getResources().getDimension(R.dimen.gc_normal_corner), getBgColorInt());
        }
        return bgDrawable;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setApkSize(long apkSize) {
        this.apkSize = apkSize;
    }

    public boolean compareApkSize(long apkSize) {
        // Compares for exact byte equality.
        return this.apkSize == apkSize;
    }

    public long getApkSize() {
        return apkSize;
    }

    public String getApkSizeStr() {
        // Since isEmpty also catches null, the text is rebuilt after Java deserialization as well.
        // Example: 5242880 bytes becomes "5.00M", formatted with the default locale.
        if (TextUtils.isEmpty(apkSizeStr)) {
            apkSizeStr = String.format("%.2fM", apkSize / 1024f / 1024f);
        }
        return apkSizeStr;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public String getLocalApkPath() {
        if (TextUtils.isEmpty(localApkPath)) {
            // The .apk and .tmp paths share one base, the MD5 of packageName followed by
            // versionCode, so they differ only in extension. The path is cached, so later changes
            // to packageName or versionCode do not change it.
            String tempPath = EnvConstants.downloadDir + Md5.encode(packageName + versionCode);
            localApkPath = tempPath + ".apk";
        }
        return localApkPath;
    }

    public String getLocalTempPath() {
        if (TextUtils.isEmpty(localTempPath)) {
            String tempPath = EnvConstants.downloadDir + Md5.encode(packageName + versionCode);
            localTempPath = tempPath + ".tmp";
        }
        return localTempPath;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    @Override
    public String toString() {
        return "\n           appId:" + appId +
                "\n         appName:" + appName +
                "\n         iconUrl:" + iconUrl +
                "\n         bgColor:" + bgColor +
                "\n     versionCode:" + versionCode +
                "\n     versionName:" + versionName +
                "\n     packageName:" + packageName +
                "\n     downloadUrl:" + downloadUrl +
                "\n         apkSize:" + apkSize +
                "\n      apkSizeStr:" + apkSizeStr +
                "\n  downloadStatus:" + downloadStatus +
                "\ndownloadProgress:" + downloadProgress + "\n";
    }
}
