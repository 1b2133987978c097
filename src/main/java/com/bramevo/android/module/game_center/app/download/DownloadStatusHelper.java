/*
 * Turns a tap on an app's download button into a service op chosen from the app's download status,
 * and builds the two intent shapes DownloadService reads, one carrying the whole info and one only
 * a package name.
 */
package com.bramevo.android.module.game_center.app.download;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bramevo.android.module.game_center.R;
import com.bramevo.android.module.game_center.app.bean.AppDownloadInfo;
import com.bramevo.android.module.game_center.env.EnvConstants;
import com.bramevo.android.module.game_center.util.Utils;

public class DownloadStatusHelper {
    /**
     * When isHomeNewApp is true and the cache holds a record for the package, that record replaces
     * the passed info, so the choice follows the status the service last stored.
     */
    public static void handleDownloadClick(Context context, AppDownloadInfo srcInfo, boolean isHomeNewApp) {
        if (srcInfo == null || srcInfo.invalid()) {
            // 提示参数错误
            Utils.showToast(context, R.string.gc_toast_app_info_error, true);
            return;
        }

        if (EnvConstants.isDebug()) {
            Log.v("DownloadStatusHelper", srcInfo.toString());
        }

        AppDownloadInfo destInfo = null;
        if (isHomeNewApp) {
            destInfo = DownloadDBCache.getInstance().getInfo(srcInfo.getPackageName());
        }
        if (destInfo != null) {
            srcInfo = destInfo;
        }

        // None, update or failed request a download (11) after network and storage checks;
        // downloaded installs (14); downloading or waiting sends 12, which the service treats as a
        // failure, so the next tap finds failed and downloads again; installed sends 16 to launch
        // or refresh. Any other status, such as RE_DOWNLOAD, does nothing.
        switch (srcInfo.getDownloadStatus()) {
            case DownloadStatus.DOWNLOAD_STATUS_NONE:
            case DownloadStatus.DOWNLOAD_STATUS_UPDATE:
            case DownloadStatus.DOWNLOAD_STATUS_DOWNLOAD_FAILED:
                // 提示检查网络 或 sdcard
                if (!Utils.isNetworkAvailable(context)) {
                    Utils.showToast(context, R.string.gc_toast_network_error, true);
                } else if (!Utils.isExternalStorageMounted()) {
                    Utils.showToast(context, R.string.gc_toast_sdcard_error, true);
                } else {
                    // 请求下载
                    DownloadStatusHelper.sendDownloadOp(context, srcInfo, 11);
                }
                break;
            case DownloadStatus.DOWNLOAD_STATUS_DOWNLOADED:
                // 安装
                DownloadStatusHelper.sendPackageOp(context, srcInfo.getPackageName(), 14);
                break;
            case DownloadStatus.DOWNLOAD_STATUS_DOWNLOADING:
            case DownloadStatus.DOWNLOAD_STATUS_WAITING:
                // 暂停
                DownloadStatusHelper.sendPackageOp(context, srcInfo.getPackageName(), 12);
                break;
            case DownloadStatus.DOWNLOAD_STATUS_INSTALLED:
                // 打开应用，未安装时刷新本地状态
                DownloadStatusHelper.sendDownloadOp(context, srcInfo, 16);
                break;
        }
    }

    /**
     * Used for ops 11 and 16, which read the whole AppDownloadInfo from "appInfo".
     */
    public static void sendDownloadOp(Context context, AppDownloadInfo info, int op) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("appInfo", info);
        intent.putExtra("op", op);
        context.startService(intent);
    }


    /**
     * Used for the ops that need only "packageName"; startService creates the service first when
     * it is not running.
     */
    public static void sendPackageOp(Context context, String packageName, int op) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("packageName", packageName);
        intent.putExtra("op", op);
        context.startService(intent);
    }

}
