package com.bramevo.android.similarity.download;

import android.os.Handler;
import android.os.Looper;

import com.bramevo.android.similarity.download.model.DownloadBaseInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads files over HTTP on a background thread, one URL at a time (a URL already downloading
 * is not started twice). The file is written to "path.tmp" and renamed to path when complete, so
 * a failed download never leaves a partial file at path.
 */
public class DownloadManager {
    private static final DownloadManager instance = new DownloadManager();

    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<String> running = new HashSet<String>();

    public static DownloadManager getInstance() {
        return instance;
    }

    /**
     * @param overwrite with false an existing complete file at path is reported as downloaded at once
     */
    public void startDownload(final DownloadBaseInfo info, final String path, final OnFileDownloadListener listener, final boolean overwrite) {
        final String url = info == null ? null : info.download_url;
        if (url == null || url.length() == 0 || path == null) {
            post(new Runnable() {
                public void run() {
                    if (listener != null) {
                        listener.onDownloadFailure(info);
                    }
                }
            });
            return;
        }
        synchronized (running) {
            if (!running.add(url)) {
                return;
            }
        }
        executor.execute(new Runnable() {
            public void run() {
                boolean ok = false;
                try {
                    File target = new File(path);
                    if (!overwrite && target.exists() && target.length() > 0) {
                        ok = true;
                        return;
                    }
                    post(new Runnable() {
                        public void run() {
                            if (listener != null) {
                                listener.onDownloadStart(info);
                            }
                        }
                    });
                    ok = download(info, url, target, listener);
                } finally {
                    synchronized (running) {
                        running.remove(url);
                    }
                    final boolean success = ok;
                    post(new Runnable() {
                        public void run() {
                            if (listener == null) {
                                return;
                            }
                            if (success) {
                                listener.onDownloadSuccess(info, path);
                            } else {
                                listener.onDownloadFailure(info);
                            }
                        }
                    });
                }
            }
        });
    }

    private boolean download(final DownloadBaseInfo info, String url, File target, final OnFileDownloadListener listener) {
        File tmp = new File(target.getAbsolutePath() + ".tmp");
        HttpURLConnection conn = null;
        OutputStream out = null;
        try {
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() / 100 != 2) {
                return false;
            }
            final int total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            out = new FileOutputStream(tmp);
            byte[] buffer = new byte[8192];
            int n;
            int done = 0;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                done += n;
                final int current = done;
                post(new Runnable() {
                    public void run() {
                        if (listener != null) {
                            listener.onDownloadProgress(info, current, total);
                        }
                    }
                });
            }
            out.close();
            in.close();
            if (total >= 0 && done != total) {
                tmp.delete();
                return false;
            }
            if (target.exists()) {
                target.delete();
            }
            return tmp.renameTo(target);
        } catch (Exception e) {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
            tmp.delete();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }
}
