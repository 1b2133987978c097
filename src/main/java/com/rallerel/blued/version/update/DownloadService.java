/*
 * Downloads an update APK through the system DownloadManager and installs it once the download
 * completes. onStartCommand builds the file name from the requested version and enqueues a request
 * that writes to that file. It then stores the download id and the file's absolute path in
 * preferences. DownloadCompleteReceiver looks up that path using the id from the completion
 * broadcast and hands the file to installApk. The two sides share state only through those
 * preference entries.
 */
package com.rallerel.blued.version.update;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.rallerel.blued.R;
import com.rallerel.blued.ui.welcome.InitHelper;
import com.rallerel.blued.utils.BluedPreferences;
import com.rallerel.blued.utils.CommonMethod;

import java.io.File;

public class DownloadService extends Service {
    private DownloadManager downloadManager;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // When initialization has not run, the service stops before fetching DownloadManager, so
        // downloadManager stays null.
        if (!InitHelper.isInitialized()) {
            stopSelf();
            return;
        }
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String download_Url = intent.getStringExtra("i_s_update_url");
            String updateVersion = intent.getStringExtra("i_s_update_version");
            String downloadPath = intent.getStringExtra("i_s_download_path");
            // Plain string concatenation, so a missing version extra produces a name containing
            // the text "null".
            String fileName = "Blued_" + updateVersion + ".apk";
            File apkFile = new File(downloadPath, fileName);
            UpdateVersionHelper.prepareApkFile(apkFile);
            try {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(download_Url));
                request.setDestinationUri(Uri.fromFile(apkFile));
                request.setTitle(getResources().getString(R.string.downloading_file));
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                long downloadId = downloadManager.enqueue(request);
                // The path is stored under the download id because the completion broadcast
                // carries only the id, which the receiver uses to find the file.
                BluedPreferences.setDownloadId(downloadId);
                BluedPreferences.setDownloadPath(downloadId, apkFile.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSelf();
    }

    public static class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // -1 stands in when the broadcast has no id; an install happens only if a
                // non-empty path was stored for the id received.
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                String filePath = BluedPreferences.getDownloadPath(downloadId);
                if (!TextUtils.isEmpty(filePath)) {
                    CommonMethod.installApk(new File(filePath));
                }
            }
        }
    }
}
