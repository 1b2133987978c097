/* Stand-in for the Baidu CPS lite-app SDK: fetches one apk over HTTP into the SDK's apk folder, reporting to DownloadService's handler. */
package com.bramevo.cps.download;

import android.content.Context;
import android.os.Handler;

import com.bramevo.cps.DownloadAppInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask {
    private final DownloadAppInfo appInfo;
    private final Handler handler;
    private volatile boolean cancelled;

    public DownloadTask(Context context, DownloadAppInfo appInfo, Handler handler) {
        this.appInfo = appInfo;
        this.handler = handler;
    }

    public String getPackageName() {
        return appInfo.getPackageName();
    }

    public void cancel() {
        cancelled = true;
    }

    public void execute() {
        new Thread(this::run, "cps-download").start();
    }

    private void run() {
        File temp = new File(appInfo.getTempFilePath());
        try {
            temp.getParentFile().mkdirs();
            long done = temp.exists() ? temp.length() : 0;
            HttpURLConnection conn = (HttpURLConnection) new URL(appInfo.getDownloadUrl()).openConnection();
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            if (conn.getResponseCode() / 100 != 2) {
                handler.obtainMessage(8, 1, 0, appInfo).sendToTarget();
                return;
            }
            boolean append = done > 0 && conn.getResponseCode() == 206;
            if (!append) {
                done = 0;
            }
            try (InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(temp, append)) {
                byte[] buf = new byte[8192];
                int n;
                int lastPercent = -1;
                while ((n = in.read(buf)) > 0) {
                    if (cancelled) {
                        return;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    appInfo.setDownloadedSize((int) done);
                    int percent = (int) (100 * done / Math.max(1, appInfo.getFileSize()));
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        handler.obtainMessage(4, percent, 0).sendToTarget();
                    }
                }
            }
            if (temp.renameTo(new File(appInfo.getFilePath()))) {
                handler.obtainMessage(9, appInfo).sendToTarget();
            } else {
                handler.obtainMessage(8, 1, 0, appInfo).sendToTarget();
            }
        } catch (Exception e) {
            if (!cancelled) {
                handler.obtainMessage(-1, appInfo.getPackageName()).sendToTarget();
                handler.obtainMessage(8, 0, 0, appInfo).sendToTarget();
            }
        }
    }
}
