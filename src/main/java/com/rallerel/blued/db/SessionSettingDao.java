/*
 * Reads and writes one session_setting row per (session type, session id) pair through
 * BluedAppDB.db(). Writing uses conflict-replace on that composite key, and reading builds a model
 * from the matching row or returns null.
 */
package com.rallerel.blued.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rallerel.blued.db.model.SessionSettingModel;

/** The per-conversation settings, one row per session (type, id); creating it again replaces it. */
public class SessionSettingDao {
    private static final SessionSettingDao instance = new SessionSettingDao();

    public static SessionSettingDao getInstance() {
        return instance;
    }

    public void createSessionSettingModel(SessionSettingModel m) {
        ContentValues v = new ContentValues();
        v.put("session_type", m.getSessionType());
        v.put("session_id", m.getSessionId());
        v.put("session_note", m.getSessinoNote());
        v.put("load_name", m.getLoadName());
        v.put("ui_status", m.getUiStatus());
        v.put("remind_audio", m.getRemindAudio());
        v.put("group_create_id", m.getGroupCreateId());
        v.put("group_number_num", m.getGroupNumberNum());
        v.put("group_admin_ids", m.getGroupAdiminIDs());
        v.put("lietop", m.getLietop());
        // CONFLICT_REPLACE deletes an existing row with the same (session_type, session_id) and
        // inserts this one, so every column takes the model's value and none are merged.
        BluedAppDB.db().insertWithOnConflict("session_setting", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The settings of one session, or null. */
    public SessionSettingModel getSessionSetting(short sessionType, long sessionId) {
        // The arguments are bound as text, and SQLite applies the INTEGER column affinity to them,
        // so they compare as numbers.
        Cursor c = BluedAppDB.db().query("session_setting", null, "session_type=? AND session_id=?",
                new String[]{String.valueOf(sessionType), String.valueOf(sessionId)}, null, null, null);
        try {
            // The composite primary key allows at most one row; an empty cursor gives null.
            if (!c.moveToFirst()) {
                return null;
            }
            SessionSettingModel m = new SessionSettingModel();
            // The key fields come from the arguments instead of being read from the row.
            m.setSessionType(sessionType);
            m.setSessionId(sessionId);
            m.setSessinoNote(c.getString(c.getColumnIndex("session_note")));
            m.setLoadName(c.getLong(c.getColumnIndex("load_name")));
            m.setUiStatus(c.getInt(c.getColumnIndex("ui_status")));
            m.setRemindAudio(c.getInt(c.getColumnIndex("remind_audio")));
            m.setGroupCreateId(c.getLong(c.getColumnIndex("group_create_id")));
            m.setGroupNumberNum(c.getInt(c.getColumnIndex("group_number_num")));
            m.setGroupAdiminIDs(c.getString(c.getColumnIndex("group_admin_ids")));
            m.setLietop(c.getInt(c.getColumnIndex("lietop")));
            return m;
        } finally {
            c.close();
        }
    }
}
