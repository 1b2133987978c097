package com.rallerel.blued.version.update;

import com.rallerel.blued.version.update.model.DownloadBaseInfo;

/**
 * The app-update downloads: each task is run by the shared file downloader
 * ({@link com.bramevo.android.similarity.download.DownloadManager}: background thread, ".tmp" file
 * renamed when complete, one run per URL) and reported to the update's listener on the main thread.
 */
public class DownloadManager {
    private static final DownloadManager instance = new DownloadManager();

    public static DownloadManager getInstance() {
        return instance;
    }

    /**
     * Downloads info.download_url to path.
     *
     * @param overwrite with false an existing complete file at path is reported as downloaded at once
     */
    public void addDownloadTask(final DownloadBaseInfo info, String path, final OnFileDownloadListener listener, boolean overwrite) {
        com.bramevo.android.similarity.download.model.DownloadBaseInfo task = new com.bramevo.android.similarity.download.model.DownloadBaseInfo();
        if (info != null) {
            task.download_url = info.download_url;
            task.name = info.name;
            task.md5 = info.md5;
            task.version = info.version;
            task.type = info.type;
            task.description = info.description;
        }
        com.bramevo.android.similarity.download.DownloadManager.getInstance().startDownload(task, path,
                new com.bramevo.android.similarity.download.OnFileDownloadListener() {
                    @Override
                    public void onDownloadStart(com.bramevo.android.similarity.download.model.DownloadBaseInfo i) {
                        if (listener != null) {
                            listener.onStart(info);
                        }
                    }

                    @Override
                    public void onDownloadProgress(com.bramevo.android.similarity.download.model.DownloadBaseInfo i, int current, int total) {
                        if (listener != null) {
                            listener.onProgress(info, current, total);
                        }
                    }

                    @Override
                    public void onDownloadSuccess(com.bramevo.android.similarity.download.model.DownloadBaseInfo i, String filePath) {
                        if (listener != null) {
                            listener.onSuccess(info, filePath);
                        }
                    }

                    @Override
                    public void onDownloadFailure(com.bramevo.android.similarity.download.model.DownloadBaseInfo i) {
                        if (listener != null) {
                            listener.onFailed(info);
                        }
                    }
                }, overwrite);
    }
}
