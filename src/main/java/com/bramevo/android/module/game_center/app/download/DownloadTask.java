/*
 * Downloads one app package on a background thread into a temporary file. If that file already
 * exists, it resumes from the file's current length with an HTTP Range request. Once
 * downloadInfo.compareApkSize accepts the file's size, it renames the file to the final package
 * path. Progress, success and failure are posted to the supplied Handler as messages whose obj is
 * the package name. The volatile running flag is shared between run and cancel: clearing it stops
 * the read loop after the current chunk, prevents further retries and suppresses the failure
 * message.
 */
package com.bramevo.android.module.game_center.app.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.bramevo.android.module.game_center.app.bean.AppDownloadInfo;
import com.bramevo.android.module.game_center.env.EnvConstants;
import com.bramevo.android.module.game_center.util.Utils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends Thread {

    private Handler handler;
    private AppDownloadInfo downloadInfo;
    private Context context;

    /**
     * Written by cancel from another thread and read by the loops in run, hence volatile.
     */
    private volatile boolean running; // 是否在下载

    public DownloadTask(Context context, AppDownloadInfo downloadInfo, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.downloadInfo = downloadInfo;
    }

    public void run() {
        running = true;
        long apkSize = downloadInfo.getApkSize();
        if(EnvConstants.isDebug()) Log.e("DownloadTask", "== startNewDownloadTask ============================= ");
        // 检查存储，创建下载目录
        File downloadDirFile = new File(EnvConstants.downloadDir);
        if (!downloadDirFile.exists()) {
            downloadDirFile.mkdirs();
        }
        // 开始下载的apk文件名
        String apkFilePath = downloadInfo.getLocalApkPath();
        File apkFile = new File(apkFilePath);
        if(EnvConstants.isDebug()) Log.d("DownloadTask", "apkFilePath = " + apkFilePath);
        // If the final package already passes DownloadService.isApkValid, success is reported
        // without any network access.
        if(DownloadService.isApkValid(context, downloadInfo)) {
            notifyComplete();
            return;
        }

        // 检查可用储存空间
        if(Utils.getAvailableStorage() <= apkSize + 5 * 1024 * 1024) {
            notifyError(2);
            return;
        }

        String tempFilePath = downloadInfo.getLocalTempPath();
        File tempFile = new File(tempFilePath);
        if(EnvConstants.isDebug()) Log.d("DownloadTask", "tempFilePath = " + tempFilePath);
        // 下载重试次数最大为3次
        int maxRetryCount = 3;
        int retryCount = 0;
        // Each pass opens a fresh connection; a cancelled task leaves at the next check and
        // reaches notifyError, which then sends nothing.
        while (running && retryCount < maxRetryCount) {
            retryCount++;
            byte[] buffer = new byte[100 * 1024];
            long tempFileLength = 0;

            DataInputStream in = null;
            FileOutputStream out = null;
            boolean tempFileExists = false;

            try {
                if (tempFile.exists()) {
                    tempFileLength = tempFile.length();
                    tempFileExists = true;
                }
                HttpURLConnection httpConn = (HttpURLConnection) new URL(downloadInfo.getDownloadUrl()).openConnection();
                httpConn.setConnectTimeout(1000 * 5);
                // Identity encoding keeps the body uncompressed, so bytes written to disk match
                // the lengths the server reports.
                httpConn.setRequestProperty("Accept-Encoding", "identity");
                httpConn.setRequestMethod("GET");
                httpConn.setDoInput(true);
                if (tempFileExists) {
                    // Resume: a 4096-byte temp file sends "bytes=4096-", and the output stream
                    // below opens in append mode in the same case.
                    httpConn.setRequestProperty("Range", "bytes=" + tempFileLength + "-");
                }
                in = new DataInputStream(httpConn.getInputStream());
                out = new FileOutputStream(tempFile, tempFileExists);
                // For a ranged response this is only the remaining byte count, which is why a
                // larger total from Content-Range replaces it below.
                long remoteFileSize = httpConn.getContentLength();
                if (remoteFileSize < 0) {
                    // 未返回长度时沿用包信息中的大小
                    remoteFileSize = downloadInfo.getApkSize();
                }
                
                String range = httpConn.getHeaderField("Content-range");
                if(TextUtils.isEmpty(range)) {
                    range = httpConn.getHeaderField("Content-Range");
                    if(TextUtils.isEmpty(range)) {
                        range = httpConn.getHeaderField("content-range");
                    }
                }
                
                if(!TextUtils.isEmpty(range)) {
                	// Takes the total after the slash: "bytes 4096-9999/10000" yields 10000,
                	// replacing a smaller Content-Length such as 5904.
                	int index = range.indexOf("/");
                	if(index > -1) {
                		range = range.substring(index+1);
                        if (!TextUtils.isEmpty(range)) {
                            long totalSize = Long.parseLong(range.trim());
                            if(totalSize > remoteFileSize) {
                            	remoteFileSize = totalSize;
                            }
                        }
                	}
                }
                
                // Stored back so updateProgress and compareApkSize work from the resolved size.
                if(downloadInfo.getApkSize() != remoteFileSize) {
                    downloadInfo.setApkSize(remoteFileSize);
                }
                
                boolean needStartDownload = true;
                // Reading is skipped when the final file or the temp file already has the full
                // size; the finally block then decides the outcome from the temp file.
                if (apkFile.exists() && apkFile.length() == remoteFileSize) {
                    // 本地存在同名文件，并且文件大小一致才被视为下载成功
                    needStartDownload = false;
                } else if (tempFileLength >= remoteFileSize) {
                    needStartDownload = false;
                }

                if (needStartDownload) {
                    // 本地文件不一致，开始下载
                    long downloadedSize = tempFileLength; // 已经下载的文件大小
                    // 更新下载进度
                    updateProgress(downloadedSize);
                    // 更新进度，每秒更新一次
                    long lastUpdateProgressTime = System.currentTimeMillis();
                    // Progress is posted once at the starting offset, then at most once per second
                    // rather than once per 100 KB chunk.
                    while (running) {
                        int numread = in.read(buffer, 0, buffer.length);
                        if (numread == -1)
                            break;
                        out.write(buffer, 0, numread);
                        downloadedSize += numread;

                        if (System.currentTimeMillis() - lastUpdateProgressTime >= 1000) {
                            // 更新下载进度
                            updateProgress(downloadedSize);
                            lastUpdateProgressTime = System.currentTimeMillis();
                        }
                        // Pausing 30 ms per chunk caps the rate at one 100 KB buffer per 30 ms,
                        // roughly 3.3 MB per second.
                        sleep(30);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (EnvConstants.isDebug())
                    Log.e("DownloadTask", "tempFileLength:" + tempFile.length() + "  apkSize = " + downloadInfo.getApkSize());
                try {
                    if (out != null)
                        out.close();
                    if (in != null)
                        in.close();
                } catch (Exception e) {
                }
                // Runs after every attempt, including failed ones; a size accepted by
                // compareApkSize plus a successful rename ends run without the failure message.
                if (tempFile.exists() && downloadInfo.compareApkSize(tempFile.length())) {
                    if (tempFile.renameTo(apkFile)) {
                        // 重命名成功
                        if (apkFile.exists())
                            notifyComplete();
                        return;
                    }
                } else {
                    // 下载失败
                    if (running && retryCount < maxRetryCount) {
                        // 如果不是被取消，那么重试
                        if (EnvConstants.isDebug())
                            Log.w("DownloadTask", "=== retry =========== " + retryCount);
                        try {
                            // Quadratic backoff: 1 s after the first failure, 4 s after the
                            // second; after the third the loop condition fails, so there is no
                            // wait.
                            int sleepSeconds = retryCount * retryCount * 1000;
                            Thread.sleep(sleepSeconds);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
        // Reached when every attempt fails or after cancellation; error code 0 covers these cases.
        notifyError(0);
    }

    private void updateProgress(long downloadedSize) {
        // Hundredths of a percent: 2,500,000 of 10,000,000 bytes gives 2500, i.e. 25.00%;
        // multiplying by 10000 first in long arithmetic keeps the precision.
        int progress = (int) (10000 * downloadedSize / downloadInfo.getApkSize());
        downloadInfo.setDownloadProgress(progress);
        Message message = handler.obtainMessage(DownloadStatus.OP_DOWNLOADING);
        message.obj = downloadInfo.getPackageName();
        message.arg1 = progress;
        handler.sendMessage(message);
    }

    private void notifyError(int errorCode) {
        // A cancelled task posts no failure message; notifyComplete has no such check.
        if (running) {
            Message message = handler.obtainMessage(DownloadStatus.OP_DOWNLOAD_FAIL);
            message.obj = downloadInfo.getPackageName();
            message.arg1 = errorCode;
            handler.sendMessage(message);
        }
    }

    private void notifyComplete() {
        Message message = handler.obtainMessage(DownloadStatus.OP_DOWNLOAD_SUCCESS);
        message.obj = downloadInfo.getPackageName();
        handler.sendMessage(message);
    }

    /**
     * 取消下载
     */
    public void cancel() {
        // Only clears the flag; the thread ends once its loops observe it, and no file is deleted
        // here.
        running = false;
    }
}
