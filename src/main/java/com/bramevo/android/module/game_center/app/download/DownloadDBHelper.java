package com.bramevo.android.module.game_center.app.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.bramevo.android.module.game_center.env.EnvConstants;

/*
-- 表名 :DOWNLOAD_MANAGER
-- 功能 :保存APP下载信息
    appId : APP 的id
    appName : APP 的名称
    packageName : APP 的包名
    versionCode : APP 的版本号
    versionName : APP 的版本名称
    iconUrl : APP 的图标
    bgColor : 下载按钮的背景颜色
    downloadUrl ：下载的路径URL
    downloadStatus : 下载的状态
    downloadProgress : 下载的进度
    createTime : 创建时间
*/

public class DownloadDBHelper extends SQLiteOpenHelper {

    /**
     * The database file is "db_download" at schema version 1. onUpgrade does nothing, so raising
     * the version needs migration code there.
     */
    public DownloadDBHelper(Context context) {
        super(context, "db_download", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql;

        // packageName is the primary key, so there is one row per package, and inserting an
        // existing package makes execSQL throw. apkSize is stored alongside the columns listed
        // above.
        sql = "CREATE TABLE IF NOT EXISTS "
                + "download_manager"
                + "("
                + "appId INTEGER, "
                + "appName VARCHAR, "
                + "packageName CHAR(64) PRIMARY KEY, "
                + "versionCode INTEGER, "
                + "versionName CHAR(32), "
                + "apkSize INTEGER, "
                + "iconUrl VARCHAR, "
                + "bgColor CHAR(12), "
                + "downloadUrl VARCHAR, "
                + "downloadStatus INTEGER, "
                + "downloadProgress INTEGER, "
                + "createTime INTEGER"
                + ")";

        if (EnvConstants.isDebug()) {
            Log.d("DownloadDBHelper", sql);
        }

        db.execSQL(sql);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
