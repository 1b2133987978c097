/*
 * Keeps an in-memory copy of the download task table, keyed by package name in insertion order,
 * and writes each change through to DownloadDBManager so memory and table stay in step. load must
 * run first: it opens the database, reads the rows oldest first and starts a background scan of
 * installed apps, whose version codes land in a separate map. Task methods are synchronized on the
 * single instance. The version-code map is a ConcurrentHashMap because the scanning thread fills
 * it without that lock.
 */
package com.bramevo.android.module.game_center.app.download;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bramevo.android.module.game_center.app.bean.AppDownloadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadDBCache {

    /**
     * Iteration order is the order keys were first put, and putting an existing key again keeps
     * its place; getActiveTasks and getWaitingTask depend on this order.
     */
    private LinkedHashMap<String, AppDownloadInfo> infoCache = new LinkedHashMap<>();
    /**
     * Installed version codes by package name. getVersionCode returns -1 for a name not seen,
     * which includes the time before the scan thread has reached that package.
     */
    private ConcurrentHashMap<String, Integer> versionCodes = new ConcurrentHashMap<>();

    private DownloadDBCache() {
    }

    public synchronized static DownloadDBCache getInstance() {
        return InstanceHolder.instance;
    }

    static class InstanceHolder {
        private static final DownloadDBCache instance = new DownloadDBCache();

        private InstanceHolder() {
        }
    }

    public synchronized void load(Application application) {
        new GetLocalAppThread(application).start();
        DownloadDBManager.getInstance().init(application);
        // Checked before the rows are read, so a task stored as downloading can be told apart from
        // one that a live service is still running.
        boolean isServiceRunning = isServiceRunning(application, DownloadService.class);
        ArrayList<AppDownloadInfo> infoList = DownloadDBManager.getInstance().queryAllTasks();
        for (AppDownloadInfo info : infoList) {
            // a task left "downloading" without a running service is marked as paused
            if (!isServiceRunning && info.getDownloadStatus() == DownloadStatus.DOWNLOAD_STATUS_DOWNLOADING) {
                info.setDownloadStatus(DownloadStatus.DOWNLOAD_STATUS_DOWNLOAD_FAILED);
                // Progress -1 keeps the stored progress, and false keeps createTime, so the task
                // keeps its place in the next load's ordering.
                DownloadDBManager.getInstance().updateTaskStatus(info.getPackageName(), DownloadStatus.DOWNLOAD_STATUS_DOWNLOAD_FAILED, -1, false);
            }
            // Rows arrive ordered by createTime, so the map's order matches creation order.
            infoCache.put(info.getPackageName(), info);
        }
    }

    public synchronized boolean hasPackage(String packageName) {
        return infoCache.containsKey(packageName);
    }

    public synchronized ArrayList<AppDownloadInfo> getActiveTasks(boolean descOrder) {
        ArrayList<AppDownloadInfo> activeTasks = new ArrayList<>();
        List<Map.Entry<String, AppDownloadInfo>> reverseEntries = new ArrayList<>(infoCache.entrySet());
        // Starting the iterator at the end and walking back returns the newest task first; only
        // statuses strictly between 10 and 100 count as active.
        ListIterator<Map.Entry<String, AppDownloadInfo>> iterator = reverseEntries.listIterator(infoCache.size());

        while (iterator.hasPrevious()) {
            AppDownloadInfo info = iterator.previous().getValue();
            if (info.getDownloadStatus() > 10 && info.getDownloadStatus() < 100) {
                activeTasks.add(info);
            }
        }
        return activeTasks;
    }

    public synchronized AppDownloadInfo getInfo(String packageName) {
        return TextUtils.isEmpty(packageName) ? null : infoCache.get(packageName);
    }

    /**
     * Returns the earliest-inserted WAITING task, or null when none is waiting.
     */
    public synchronized AppDownloadInfo getWaitingTask() {
        for (Map.Entry<String, AppDownloadInfo> entry : infoCache.entrySet()) {
            AppDownloadInfo info = entry.getValue();
            if (info.getDownloadStatus() == DownloadStatus.DOWNLOAD_STATUS_WAITING) {
                return info;
            }
        }
        return null;
    }

    /**
     * A package already cached is never inserted twice. Only status UPDATE rewrites its stored fields;
     * in every case it is then set to WAITING and its progress is recomputed from the temp file.
     * A new package is cached and inserted with its own status and progress.
     */
    public synchronized void saveInfo(AppDownloadInfo info) {
        String packageName = info.getPackageName();
        if (infoCache.containsKey(packageName)) {
            if (info.getDownloadStatus() == DownloadStatus.DOWNLOAD_STATUS_UPDATE) {
                // Replacing the value under the same key keeps the old position in iteration
                // order.
                infoCache.put(packageName, info);
                DownloadDBManager.getInstance().updateTask(info);
            }
            // For any other status the passed object is dropped, and the cached one is the object
            // whose status and progress change.
            updateStatus(info.getPackageName(), DownloadStatus.DOWNLOAD_STATUS_WAITING);
        } else {
            infoCache.put(packageName, info);
            // insertTask stamps createTime with the current time, so a new task sorts after all
            // loaded ones on the next load.
            DownloadDBManager.getInstance().insertTask(info);
        }
    }

    /**
     * Returns progress in 0..10000 from the temp file, or 0 when the package is not cached. Status
     * DOWNLOADED also refreshes createTime.
     */
    public synchronized int updateStatus(String packageName, int downloadStatus) {
        AppDownloadInfo info = infoCache.get(packageName);
        int progress = 0;
        if (info != null) {
            info.setDownloadStatus(downloadStatus);
            // Progress comes from the temp file's size rather than from the value last stored, so
            // any earlier progress is overwritten.
            progress = computeProgress(info);
            info.setDownloadProgress(progress);
            DownloadDBManager.getInstance().updateTaskStatus(packageName, downloadStatus, progress, downloadStatus == DownloadStatus.DOWNLOAD_STATUS_DOWNLOADED);
        }
        return progress;
    }

    /**
     * The table gets status DOWNLOADING together with the progress, while the cached status is left
     * unchanged.
     */
    public synchronized void updateProgress(String packageName, int progress) {
        AppDownloadInfo info = infoCache.get(packageName);
        if (info != null) {
            // The value is stored as given, with no clamping, and a name not in the cache is
            // ignored.
            info.setDownloadProgress(progress);
            DownloadDBManager.getInstance().updateTaskStatus(packageName, DownloadStatus.DOWNLOAD_STATUS_DOWNLOADING, progress, false);
        }
    }

    public synchronized void removeInfo(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            infoCache.remove(packageName);
            DownloadDBManager.getInstance().deleteTask(packageName);
        }
    }

    // progress of the temp file in hundredths of a percent (0..10000)
    private int computeProgress(AppDownloadInfo info) {
        int progress = 0;
        File file = new File(info.getLocalTempPath());
        if (file.exists()) {
            // file.length() is a long, so the multiplication by 10000 happens in long arithmetic
            // before the division; for example 2,500,000 bytes of a 10,000,000-byte APK gives
            // 25,000,000,000 / 10,000,000 = 2500.
            progress = (int) (file.length() * 10000 / info.getApkSize());
            // Clamping covers a temp file larger than the recorded APK size, which would otherwise
            // give more than 10000.
            if (progress < 0) {
                progress = 0;
            } else if (progress > 10000) {
                progress = 10000;
            }
        }
        return progress;
    }

    private boolean isServiceRunning(Application application, Class<?> clazz) {
        ActivityManager activityManager = (ActivityManager)
                application.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo runningServiceInfo :
                activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (clazz.getName().equals(runningServiceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public void putVersionCode(String pkgName, int versionCode) {
        versionCodes.put(pkgName, versionCode);
    }

    public int getVersionCode(String pkgName) {
        Integer versionCode = versionCodes.get(pkgName);
        return versionCode != null ? versionCode : -1;
    }

    public void removeVersionCode(String pkgName) {
        versionCodes.remove(pkgName);
    }

    /**
     * An inner class, so it can write straight into the outer instance's versionCodes. It runs
     * alongside load and any lookups, so version codes appear gradually.
     */
    public class GetLocalAppThread extends Thread {

        private Context context = null;

        public GetLocalAppThread(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            if (context != null) {
                PackageManager pm = context.getPackageManager();
                List<PackageInfo> packages = pm.getInstalledPackages(0);

                if (packages != null && packages.size() > 0) {
                    for (PackageInfo packageInfo : packages) {
                        // System apps and packages under the com.android. and com.google. prefixes
                        // are left out of the map.
                        if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                            continue;
                        }
                        if (packageInfo.packageName.startsWith("com.android.") || packageInfo.packageName.startsWith("com.google.")) {
                            continue;
                        }
                        versionCodes.put(packageInfo.packageName, packageInfo.versionCode);
                    }
                }
            }
        }
    }
}
