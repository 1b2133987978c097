/* Stand-in for the Baidu CPS lite-app SDK: the download queue, kept in memory by package name. */
package com.bramevo.cps.download;

import android.content.Context;

import com.bramevo.cps.DownloadAppInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DownloadManager2 {
    private static final DownloadManager2 INSTANCE = new DownloadManager2();
    private final Map<String, DownloadAppInfo> queue = new LinkedHashMap<>();
    private Context context;

    public static DownloadManager2 getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void register(Context context) {
        init(context);
    }

    /** Adds the app as waiting (status 1); false when it is queued already. */
    public synchronized boolean enqueue(DownloadAppInfo info) {
        if (queue.containsKey(info.getPackageName())) {
            return false;
        }
        info.setStatus(1);
        queue.put(info.getPackageName(), info);
        return true;
    }

    public synchronized List<DownloadAppInfo> getDownloadList() {
        return new ArrayList<>(queue.values());
    }

    public synchronized DownloadAppInfo getDownloadInfo(String packageName) {
        return queue.get(packageName);
    }

    public synchronized DownloadAppInfo getAppByStatus(int status) {
        for (DownloadAppInfo info : queue.values()) {
            if (info.getStatus() == status) {
                return info;
            }
        }
        return null;
    }

    public synchronized void updateStatus(String packageName, int status, int downloadedSize) {
        DownloadAppInfo info = queue.get(packageName);
        if (info != null) {
            info.setStatus(status);
            info.setDownloadedSize(downloadedSize);
        }
    }

    public synchronized void remove(String packageName) {
        queue.remove(packageName);
    }
}
