/*
 * Keeps one user_accounts row per uid through BluedAppDB.db(). Saving replaces the whole row, and
 * reading builds a model or returns null. saveLoginResult reads the signed-in user's row, changes
 * only the login result, and saves it back.
 */
package com.rallerel.blued.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rallerel.blued.db.model.UserAccountsModel;

/** The accounts signed in on this device, one row per uid (saving again updates it). */
public class UserAccountsVDao {
    private static final UserAccountsVDao instance = new UserAccountsVDao();

    public static UserAccountsVDao getInstance() {
        return instance;
    }

    /** Saves the account; one without a uid is not stored. */
    public void saveUserAccountsNew(UserAccountsModel m) {
        // The uid is the primary key, so a model that is null or has a null or empty uid is
        // dropped without writing anything.
        if (m == null || m.getUid() == null || m.getUid().length() == 0) {
            return;
        }
        ContentValues v = new ContentValues();
        v.put("uid", m.getUid());
        v.put("username", m.getUsername());
        v.put("password_sha", m.getPasswordSha());
        v.put("extra", m.getExtra());
        v.put("last_handle_time", m.getLastHandleTime());
        v.put("login_result", m.getLoginresult());
        // The boolean is stored as 1 or 0, and getUserAccount reads any nonzero value as true.
        v.put("syc_ok", m.isSycOk() ? 1 : 0);
        // Replace overwrites every column, so callers must pass a model that is complete, like the
        // one saveLoginResult reads first.
        BluedAppDB.db().insertWithOnConflict("user_accounts", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The stored account of uid, or null. */
    public UserAccountsModel getUserAccount(String uid) {
        // At most one row can match, because uid is the primary key.
        Cursor c = BluedAppDB.db().query("user_accounts", null, "uid=?", new String[]{uid}, null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            UserAccountsModel m = new UserAccountsModel();
            m.setUid(uid);
            m.setUsername(c.getString(c.getColumnIndex("username")));
            m.setPasswordSha(c.getString(c.getColumnIndex("password_sha")));
            m.setExtra(c.getString(c.getColumnIndex("extra")));
            m.setLastHandleTime(c.getLong(c.getColumnIndex("last_handle_time")));
            m.setLoginresult(c.getString(c.getColumnIndex("login_result")));
            m.setSycOk(c.getInt(c.getColumnIndex("syc_ok")) != 0);
            return m;
        } finally {
            c.close();
        }
    }

    /** Keeps the server's latest login answer on the signed-in user's stored account. */
    public void saveLoginResult(String loginResult) {
        String uid = com.rallerel.blued.user.UserInfo.getInstance().getMyUid();
        if (uid.length() == 0) {
            return;
        }
        // Reading the row first keeps its other columns when it is saved back. An account not
        // stored yet is created with only the uid, the current time as last handle time, and the
        // result.
        UserAccountsModel m = getUserAccount(uid);
        if (m == null) {
            m = new UserAccountsModel();
            m.setUid(uid);
            m.setLastHandleTime(System.currentTimeMillis());
        }
        m.setLoginresult(loginResult);
        saveUserAccountsNew(m);
    }
}
