/*
 * Shared integer codes and broadcast action names that link the download service, the click helper
 * and the status receiver.
 */
package com.bramevo.android.module.game_center.app.download;

/**
 * 下载状态管理
 *
 */
public class DownloadStatus {
    // 等待下载
    public static final int DOWNLOAD_STATUS_WAITING = 11;
    // 下载中(正在下载和等待下载都属于 DownLoading)
    public static final int DOWNLOAD_STATUS_DOWNLOADING = 12;
    // 下载完成
    public static final int DOWNLOAD_STATUS_DOWNLOADED = 14;
    // 下载失败
    public static final int DOWNLOAD_STATUS_DOWNLOAD_FAILED = 13;
    // 更新
    public static final int DOWNLOAD_STATUS_UPDATE = 3;
    // 已安装
    public static final int DOWNLOAD_STATUS_INSTALLED = 2;
    // 已删除 (需重新下载)
    public static final int DOWNLOAD_STATUS_RE_DOWNLOAD = 101;
    // 未下载
    public static final int DOWNLOAD_STATUS_NONE = -1;

    /**
     * Message codes that tasks send to the service handler; OP_DOWNLOADING equals
     * DOWNLOAD_STATUS_DOWNLOADING, but they travel in different fields.
     */
    public static final int OP_DOWNLOADING = 12;
    public static final int OP_DOWNLOAD_SUCCESS = 103;
    public static final int OP_DOWNLOAD_FAIL = 102;


    /**
     * Progress broadcasts use the first action and other status changes the second; the receiver
     * listens for both.
     */
    public static final String DOWNLOAD_ACTION_DOWNLOADING = "com.bramevo.game_center.DOWNLOADING";
    public static final String DOWNLOAD_ACTION_STATUS = "com.bramevo.game_center.DOWNLOAD_STATUS_CHANGED";


    /**
     * Upper bound on running tasks in startDownloadTask; further requests stay waiting.
     */
    public static final int DOWNLOADING_MAX_ACTIVE_DOWNLOADS = 3;

}
