/*
 * Listens for both download broadcasts and passes each one's action, package name, status and
 * progress to one listener. A missing status becomes NONE and a missing progress 0; a broadcast
 * without a package name, or arriving when no listener is set, is dropped. The caller registers it
 * on a context and must unregister it with the same one.
 */
package com.bramevo.android.module.game_center.app.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

public class DownloadStatusReceiver extends BroadcastReceiver {
    
    public static interface OnStatusChangedListener {
        /**
         * The action tells a progress broadcast from another status change.
         */
        public abstract void onStatusChanged(String action, String packageName, int status, int progress);
    }
    
    private OnStatusChangedListener listener = null;
    
    public DownloadStatusReceiver(OnStatusChangedListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null && intent != null) {
            Object objectPackageName = intent.getStringExtra("packageName");
            String packageName = "";
            if (objectPackageName != null && objectPackageName instanceof String) {
                packageName = (String) objectPackageName;
            }
            
            if (!TextUtils.isEmpty(packageName)) {
                String action = intent.getAction();
                int status = intent.getIntExtra("downloadStatus", DownloadStatus.DOWNLOAD_STATUS_NONE);
                int progress = intent.getIntExtra("downloadProgress", 0);
                listener.onStatusChanged(action, packageName, status, progress);
            }
        }
    }
    
    public void register(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadStatus.DOWNLOAD_ACTION_DOWNLOADING);
        intentFilter.addAction(DownloadStatus.DOWNLOAD_ACTION_STATUS);

        // Both actions share one receiver, so each call to register needs a matching unregister.
        context.registerReceiver(this, intentFilter);
    }
    
    public void unregister(Context context) {
        // Unregistering a receiver that is not registered makes the platform throw
        // IllegalArgumentException.
        context.unregisterReceiver(this);
    }

}
