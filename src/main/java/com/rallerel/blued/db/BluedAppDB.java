package com.rallerel.blued.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bramevo.android.utils.AppInfo;

/** The app's own store (blued_app.db): signed-in accounts and conversation settings. */
class BluedAppDB extends SQLiteOpenHelper {
    private static BluedAppDB instance;

    private BluedAppDB(Context context) {
        super(context, "blued_app.db", null, 1);
    }

    static synchronized SQLiteDatabase db() {
        if (instance == null) {
            instance = new BluedAppDB(AppInfo.getAppContext());
        }
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE user_accounts (uid TEXT PRIMARY KEY, username TEXT, password_sha TEXT, extra TEXT,"
                + " last_handle_time INTEGER, login_result TEXT, syc_ok INTEGER)");
        db.execSQL("CREATE TABLE session_setting (session_type INTEGER, session_id INTEGER, session_note TEXT,"
                + " load_name INTEGER, ui_status INTEGER, remind_audio INTEGER, group_create_id INTEGER,"
                + " group_number_num INTEGER, group_admin_ids TEXT, lietop INTEGER, PRIMARY KEY (session_type, session_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
