package com.bramevo.android.similarity.download;

import com.bramevo.android.similarity.download.model.DownloadBaseInfo;

/**
 * Progress of one download; the callbacks come on the main thread.
 */
public interface OnFileDownloadListener {
    void onDownloadStart(DownloadBaseInfo info);

    void onDownloadProgress(DownloadBaseInfo info, int has_downloaded_bytes, int total_bytes);

    void onDownloadSuccess(DownloadBaseInfo info, String filePath);

    void onDownloadFailure(DownloadBaseInfo info);
}
