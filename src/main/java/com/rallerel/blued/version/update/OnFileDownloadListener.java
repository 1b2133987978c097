package com.rallerel.blued.version.update;

import com.rallerel.blued.version.update.model.DownloadBaseInfo;

/**
 * 文件下载进度监听器
 */
public interface OnFileDownloadListener {

    /** 下载开始 */
    void onStart(final DownloadBaseInfo downloadInfo);

    /** 下载进度 */
    void onProgress(final DownloadBaseInfo downloadInfo, final int current, final int total);

    /** 下载成功，filePath 为保存文件的地址 */
    void onSuccess(final DownloadBaseInfo downloadInfo, final String filePath);

    /** 下载失败 */
    void onFailed(final  DownloadBaseInfo downloadInfo);
}
