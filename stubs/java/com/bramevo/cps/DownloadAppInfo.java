/* Stand-in for the Baidu CPS lite-app SDK: one app offered by the CPS page, parsed from the page's JSON. */
package com.bramevo.cps;

import org.json.JSONObject;

import java.io.Serializable;

public class DownloadAppInfo implements Serializable {
    public static final String APK_DIR = "sdcard/data/com/bramevo_cps/apk/";
    private String packageName;
    private String appName;
    private String downloadUrl;
    private int versionCode;
    private long fileSize;
    private int installMode;
    private int status;
    private int progress;
    private int downloadedSize;
    private String pageUrl;
    private String refererUrl;

    public static DownloadAppInfo parse(String json) {
        try {
            return fromJson(new JSONObject(json));
        } catch (Exception e) {
            return null;
        }
    }

    public static DownloadAppInfo fromJson(JSONObject json) {
        DownloadAppInfo info = new DownloadAppInfo();
        info.packageName = json.optString("packageName", json.optString("package"));
        info.appName = json.optString("appName", json.optString("name"));
        info.downloadUrl = json.optString("downloadUrl", json.optString("url"));
        info.versionCode = json.optInt("versionCode");
        info.fileSize = json.optLong("fileSize", json.optLong("size"));
        info.installMode = json.optInt("installMode");
        return info;
    }

    public boolean isInvalid() {
        return packageName == null || packageName.isEmpty() || downloadUrl == null || downloadUrl.isEmpty() || fileSize <= 0;
    }

    public boolean checkSize(long length) {
        return fileSize > 0 && length == fileSize;
    }

    public String getFilePath() {
        return APK_DIR + packageName.replace('.', '-') + ".apk";
    }

    public String getApkPath() {
        return getFilePath();
    }

    public String getTempFilePath() {
        return getFilePath() + ".tmp";
    }

    public String getCachePath() {
        return getTempFilePath();
    }

    public String getPackageName() { return packageName; }
    public String getAppName() { return appName; }
    public String getDownloadUrl() { return downloadUrl; }
    public int getVersionCode() { return versionCode; }
    public long getFileSize() { return fileSize; }
    public long getTotalSize() { return fileSize; }
    public int getInstallMode() { return installMode; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }
    public int getDownloadedSize() { return downloadedSize; }
    public void setDownloadedSize(int downloadedSize) { this.downloadedSize = downloadedSize; }
    public String getPageUrl() { return pageUrl; }
    public void setPageUrl(String pageUrl) { this.pageUrl = pageUrl; }
    public String getRefererUrl() { return refererUrl; }
    public void setRefererUrl(String refererUrl) { this.refererUrl = refererUrl; }
}
