/*
 * Runs the SQL statements for the download_manager table of the database opened through
 * DownloadDBHelper, one statement per task operation. init must be called once before anything
 * else, because every statement goes through the static helper it creates. The public instance
 * methods are synchronized on the single instance, so statements from different threads run one at
 * a time. Numeric values are written into the SQL text, while string values and the package name
 * are passed as bind arguments.
 */
package com.bramevo.android.module.game_center.app.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bramevo.android.module.game_center.app.bean.AppDownloadInfo;
import com.bramevo.android.module.game_center.env.EnvConstants;

import java.util.ArrayList;

public class DownloadDBManager {
    /**
     * Refreshed from the helper on every statement rather than held open from init.
     */
    private SQLiteDatabase database = null;
    /**
     * Static and created only once, so a later init with a different context keeps the first
     * helper.
     */
    private static DownloadDBHelper dbHelper;

    private DownloadDBManager() {
    }

    public synchronized static DownloadDBManager getInstance() {
        return InstanceHolder.instance;
    }

    static class InstanceHolder {
        private static final DownloadDBManager instance = new DownloadDBManager();

        private InstanceHolder() {
        }
    }

    public synchronized void init(Context context) {
        // Without this call dbHelper stays null, and the first statement throws a
        // NullPointerException.
        if (dbHelper == null) {
            dbHelper = new DownloadDBHelper(context);
        }
    }

    private synchronized void execSql(String sql, Object[] bindArgs) {
        // getWritableDatabase creates the table through DownloadDBHelper.onCreate when the
        // database file does not exist yet.
        database = dbHelper.getWritableDatabase();
        // execSQL runs one statement that returns no rows; a failing statement throws SQLException
        // to the caller.
        database.execSQL(sql, bindArgs);
    }

    public synchronized void insertTask(AppDownloadInfo appInfo) {
        StringBuilder sb = new StringBuilder();
        // Seven placeholders are filled in this order: appId, appName, packageName, versionName,
        // iconUrl, bgColor, downloadUrl. versionCode, apkSize, status, progress and the current
        // time go in as literals.
        sb.append("insert into ")
                .append("download_manager")
                .append(" (")
                .append("appId")
                .append(", ")
                .append("appName")
                .append(", ")
                .append("packageName")
                .append(", ")
                .append("versionCode")
                .append(", ")
                .append("versionName")
                .append(", ")
                .append("apkSize")
                .append(", ")
                .append("iconUrl")
                .append(", ")
                .append("bgColor")
                .append(", ")
                .append("downloadUrl")
                .append(", ")
                .append("downloadStatus")
                .append(", ")
                .append("downloadProgress")
                .append(", ")
                .append("createTime")
                .append(") values (")
                .append("?, ")
                .append("?, ")
                .append("?, ")
                .append(appInfo.getVersionCode()).append(", ")
                .append("?, ")
                .append(appInfo.getApkSize()).append(", ")
                .append("?, ")
                .append("?, ")
                .append("?, ")
                .append(appInfo.getDownloadStatus()).append(", ")
                .append(appInfo.getDownloadProgress()).append(", ")
                .append(System.currentTimeMillis()).append(")");

        if (EnvConstants.isDebug()) {
            Log.v("DownloadDBManager", "addDownloadTask = " + sb.toString());
        }
        // String.valueOf turns each value into text, so a null object is stored as the text null,
        // not SQL NULL. A packageName already in the table fails the primary key constraint, and
        // execSQL throws SQLException.
        execSql(sb.toString(), new Object[]{
                String.valueOf(appInfo.getAppId()),
                String.valueOf(appInfo.getAppName()),
                String.valueOf(appInfo.getPackageName()),
                String.valueOf(appInfo.getVersionName()),
                String.valueOf(appInfo.getIconUrl()),
                String.valueOf(appInfo.getBgColor()),
                String.valueOf(appInfo.getDownloadUrl())});
    }

    public synchronized ArrayList<AppDownloadInfo> queryAllTasks() {
        StringBuilder sb = new StringBuilder();
        // Oldest createTime comes first; createTime orders the rows but is not copied into the
        // returned objects.
        sb.append("select * from ")
                .append("download_manager")
                .append(" order by ")
                .append("createTime")
                .append(" ASC");

        if (EnvConstants.isDebug()) {
            Log.v("DownloadDBManager", "getAllTask = " + sb.toString());
        }
        // An empty table gives an empty list, not null.
        ArrayList<AppDownloadInfo> result = new ArrayList<>();
        database = dbHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery(sb.toString(), null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                AppDownloadInfo info = new AppDownloadInfo();
                // Columns are looked up by name, so their order in the table does not matter.
                info.setAppId(cursor.getString(cursor.getColumnIndex("appId")));
                info.setAppName(cursor.getString(cursor.getColumnIndex("appName")));
                info.setPackageName(cursor.getString(cursor.getColumnIndex("packageName")));
                info.setVersionCode(cursor.getInt(cursor.getColumnIndex("versionCode")));
                info.setVersionName(cursor.getString(cursor.getColumnIndex("versionName")));
                info.setApkSize(cursor.getLong(cursor.getColumnIndex("apkSize")));
                info.setIconUrl(cursor.getString(cursor.getColumnIndex("iconUrl")));
                info.setBgColor(cursor.getString(cursor.getColumnIndex("bgColor")));
                info.setDownloadUrl(cursor.getString(cursor.getColumnIndex("downloadUrl")));
                info.setDownloadStatus(cursor.getInt(cursor.getColumnIndex("downloadStatus")));
                info.setDownloadProgress(cursor.getInt(cursor.getColumnIndex("downloadProgress")));
                result.add(info);
            }
            cursor.close();
        }

        return result;
    }

    public synchronized void updateTask(AppDownloadInfo appInfo) {
        StringBuilder sb = new StringBuilder();
        // Every column except packageName, the key, and downloadStatus is overwritten. createTime
        // moves to now, which puts the task last on the next queryAllTasks.
        sb.append("update ")
                .append("download_manager")
                .append(" set ")
                .append("appId")
                .append("=")
                .append("?, ")
                .append("appName")
                .append("=")
                .append("?, ")
                .append("versionCode")
                .append("=")
                .append(appInfo.getVersionCode()).append(", ")
                .append("versionName")
                .append("=")
                .append("?, ")
                .append("apkSize")
                .append("=")
                .append(appInfo.getApkSize()).append(", ")
                .append("iconUrl")
                .append("=")
                .append("?, ")
                .append("bgColor")
                .append("=")
                .append("?, ")
                .append("downloadUrl")
                .append("=")
                .append("?, ")
                .append("downloadProgress")
                .append("=")
                .append(appInfo.getDownloadProgress()).append(", ")
                .append("createTime")
                .append("=")
                .append(System.currentTimeMillis())
                .append(" where ")
                .append("packageName")
                .append(" = ?");

        if (EnvConstants.isDebug()) {
            Log.v("DownloadDBManager", "updateDownloadInfo = " + sb.toString());
        }
        // Bind order is appId, appName, versionName, iconUrl, bgColor, downloadUrl, then
        // packageName for the where clause; when no row matches, nothing changes.
        execSql(sb.toString(), new Object[]{
                String.valueOf(appInfo.getAppId()),
                String.valueOf(appInfo.getAppName()),
                String.valueOf(appInfo.getVersionName()),
                String.valueOf(appInfo.getIconUrl()),
                String.valueOf(appInfo.getBgColor()),
                String.valueOf(appInfo.getDownloadUrl()),
                String.valueOf(appInfo.getPackageName())});
    }

    /**
     * For example status 12, progress 4500 and true build "update download_manager set
     * downloadStatus = 12, downloadProgress = 4500, createTime = <now> where packageName = ?", and
     * the status is written on every call.
     */
    public synchronized void updateTaskStatus(String packageName, int downloadStatus, int progress, boolean updateCreateTime) {
        StringBuilder sb = new StringBuilder();
        sb.append("update ")
                .append("download_manager")
                .append(" set ")
                .append("downloadStatus")
                .append(" = ")
                .append(downloadStatus);

        // a negative progress leaves the stored progress untouched
        if (progress >= 0) {
            sb.append(", ")
                    .append("downloadProgress")
                    .append(" = ")
                    .append(progress);
        }

        if (updateCreateTime) {
            sb.append(", ")
                    .append("createTime")
                    .append(" = ")
                    .append(System.currentTimeMillis());
        }


        sb.append(" where ")
                .append("packageName")
                .append(" = ?");

        if (EnvConstants.isDebug()) {
            Log.v("DownloadDBManager", "updateTaskStatus = " + sb.toString());
        }
        execSql(sb.toString(), new Object[]{String.valueOf(packageName)});
    }

    public synchronized void deleteTask(String packageName) {
        StringBuilder sb = new StringBuilder();
        sb.append("delete from ")
                .append("download_manager")
                .append(" where ")
                .append("packageName")
                .append(" = ?");

        if (EnvConstants.isDebug()) {
            Log.v("DownloadDBManager", "delete = " + sb.toString());
        }
        // A name with no matching row deletes nothing and raises no error.
        execSql(sb.toString(), new Object[]{String.valueOf(packageName)});

    }
}
