/*
 * Reacts to package install and removal broadcasts by pulling the package name out of the intent
 * data and passing it, with an op code, to DownloadService; other actions are ignored.
 */
package com.bramevo.android.module.game_center.app.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.bramevo.android.module.game_center.env.EnvConstants;

public class AppInstallStatusReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            if (EnvConstants.isDebug()) {
                Log.d("AppReceiver", "AppReceiver: " + intent.getAction() + " : " + intent.getDataString());
            }
            String data = intent.getDataString();
            if (!TextUtils.isEmpty(data)) {
                // strip the "package:" scheme prefix
                int dotIndex = data.indexOf(":");
                // Only a colon after the first character is stripped, so
                // "package:com.example.game" becomes "com.example.game", while a string with no
                // colon passes through whole.
                if (dotIndex > 0) {
                    data = data.substring(dotIndex + 1);
                }

                if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                    startDownloadServiceOp(context, data, 15);
                } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
                    startDownloadServiceOp(context, data, 17);
                }

            }
        }
    }

    /**
     * Packs the name and op as extras keyed "packageName" and "op" and starts DownloadService;
     * each call delivers a new start request, even when the service is already running.
     */
    public static void startDownloadServiceOp(Context context, String packageName, int op) {
        Intent installIntent = new Intent(context, DownloadService.class);
        installIntent.putExtra("packageName", packageName);
        installIntent.putExtra("op", op);
        context.startService(installIntent);
    }
}
