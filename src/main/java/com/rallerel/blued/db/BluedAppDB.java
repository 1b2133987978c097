/*
 * Opens the app's SQLite database at schema version 4 through one shared helper that db() creates
 * lazily on the application context. onCreate builds the accounts and session tables, then runs
 * the upgrade steps from version 1, so a fresh install and an upgrade both give the feed-draft
 * table the same columns.
 */
package com.rallerel.blued.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bramevo.android.utils.AppInfo;

/** The app's own store (blued_app.db): signed-in accounts, conversation settings and feed drafts. */
class BluedAppDB extends SQLiteOpenHelper {
    /**
     * Created on the first db() call and kept for the life of the process; the synchronized db()
     * makes sure only one is built.
     */
    private static BluedAppDB instance;

    private BluedAppDB(Context context) {
        super(context, "blued_app.db", null, 4);
    }

    static synchronized SQLiteDatabase db() {
        if (instance == null) {
            instance = new BluedAppDB(AppInfo.getAppContext());
        }
        // The first call opens the database, creating or upgrading it as needed.
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE user_accounts (uid TEXT PRIMARY KEY, username TEXT, password_sha TEXT, extra TEXT,"
                + " last_handle_time INTEGER, login_result TEXT, syc_ok INTEGER)");
        db.execSQL("CREATE TABLE session_setting (session_type INTEGER, session_id INTEGER, session_note TEXT,"
                + " load_name INTEGER, ui_status INTEGER, remind_audio INTEGER, group_create_id INTEGER,"
                + " group_number_num INTEGER, group_admin_ids TEXT, lietop INTEGER, PRIMARY KEY (session_type, session_id))");
        // Running every step as if from version 1 creates new_feed and adds all later columns.
        // Raising the version means bumping 4 here and in the constructor, and adding a new block
        // to onUpgrade.
        onUpgrade(db, 1, 4);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each step runs only when the old version is below it, and the steps run in order, so an
        // upgrade from 2 runs only the version 3 and version 4 steps.
        if (oldVersion < 2) {
            db.execSQL("CREATE TABLE new_feed (id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT, lat TEXT, lng TEXT,"
                    + " load_name INTEGER, state INTEGER, time INTEGER, local_path TEXT, video_path TEXT,"
                    + " local_video_path TEXT, is_video INTEGER, allow_comments INTEGER, frames_data TEXT)");
        }
        if (oldVersion < 3) {
            // Columns added with ALTER have no default, so rows from before hold null in them.
            db.execSQL("ALTER TABLE new_feed ADD COLUMN pics TEXT");
            db.execSQL("ALTER TABLE new_feed ADD COLUMN address TEXT");
        }
        if (oldVersion < 4) {
            db.execSQL("ALTER TABLE new_feed ADD COLUMN is_url INTEGER");
            db.execSQL("ALTER TABLE new_feed ADD COLUMN extra_json TEXT");
            db.execSQL("ALTER TABLE new_feed ADD COLUMN feed_id TEXT");
            db.execSQL("ALTER TABLE new_feed ADD COLUMN is_repost INTEGER");
            db.execSQL("ALTER TABLE new_feed ADD COLUMN is_ads INTEGER");
            db.execSQL("ALTER TABLE new_feed ADD COLUMN forward_name TEXT");
            db.execSQL("ALTER TABLE new_feed ADD COLUMN forward_content TEXT");
            db.execSQL("ALTER TABLE new_feed ADD COLUMN forward_image TEXT");
            db.execSQL("ALTER TABLE new_feed ADD COLUMN is_forward_header INTEGER");
        }
    }
}
