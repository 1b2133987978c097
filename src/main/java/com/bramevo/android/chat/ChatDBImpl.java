/*
 * Stores chat sessions and their messages in the SQLite file chat.db, opened on first use through
 * one static helper that every instance shares. A session row is keyed by its type and id, so
 * saving it again replaces the whole row, while each saved message becomes a new row with its own
 * autoincrement _id. Reads turn each row back into a model by looking up columns by name, with
 * sessions ordered by their last message time and a session's messages by timestamp. deleteSession
 * clears both tables for one session, and clearUnread only resets the unread counter.
 */
package com.bramevo.android.chat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bramevo.android.chat.model.ChattingModel;
import com.bramevo.android.chat.model.SessionModel;
import com.bramevo.android.utils.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat store (chat.db): one row per session (keyed by type and id, saved again = updated) and
 * the messages of the sessions.
 */
public class ChatDBImpl {
    /**
     * Static, so every ChatDBImpl instance, including the one ChatManager holds, works on the same
     * open database.
     */
    private static Helper helper;

    /**
     * Synchronized so two threads calling this first cannot build two helpers; getWritableDatabase
     * creates the file and runs onCreate on the first open, and needs the app context to be set by
     * then.
     */
    private static synchronized SQLiteDatabase db() {
        if (helper == null) {
            helper = new Helper(AppInfo.getAppContext());
        }
        return helper.getWritableDatabase();
    }

    public void saveSession(SessionModel sm) {
        ContentValues v = new ContentValues();
        v.put("session_type", sm.sessionType);
        v.put("session_id", sm.sessionId);
        v.put("nick_name", sm.nickName);
        v.put("avatar", sm.avatar);
        v.put("no_read_count", sm.noReadMsgCount);
        v.put("max_read_msg_id", sm.maxHasReadMsgID);
        v.put("last_msg_id", sm.lastMsgId);
        v.put("last_msg_type", sm.lastMsgType);
        v.put("last_msg_content", sm.lastMsgContent);
        v.put("last_msg_time", sm.lastMsgTime);
        v.put("last_msg_state", sm.lastMsgStateCode);
        v.put("last_msg_from_id", sm.lastMsgFromId);
        v.put("last_msg_extra", sm.lastMsgExtra);
        // The table's primary key is (session_type, session_id), so CONFLICT_REPLACE deletes any
        // old row for the pair and inserts this one; saving session (1, 42) twice leaves one row
        // holding the second call's values.
        db().insertWithOnConflict("session", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void saveMessage(ChattingModel cm) {
        ContentValues v = new ContentValues();
        v.put("session_type", cm.sessionType);
        v.put("session_id", cm.sessionId);
        v.put("msg_id", cm.msgId);
        v.put("from_id", cm.fromId);
        v.put("to_id", cm.toId);
        v.put("from_nick", cm.fromNickName);
        v.put("from_avatar", cm.fromAvatar);
        v.put("from_distance", cm.fromDistance);
        v.put("msg_type", cm.msgType);
        v.put("content", cm.msgContent);
        v.put("extra", cm.getMsgExtra());
        v.put("timestamp", cm.msgTimestamp);
        v.put("state", cm.msgStateCode);
        // SQLite has no boolean type, so the flag is kept as 1 or 0, and getMessages reads any
        // nonzero value back as true.
        v.put("is_delete", cm.msgIsDelete ? 1 : 0);
        // Plain insert with no unique key except _id: saving the same msg_id twice stores two
        // rows, and both come back from getMessages.
        db().insert("message", null, v);
    }

    /** Removes a session and its messages. */
    public void deleteSession(short sessionType, long sessionId) {
        String[] args = {String.valueOf(sessionType), String.valueOf(sessionId)};
        // The session row and the message rows are removed by two separate deletes, so messages
        // are cleared even when no session row exists.
        db().delete("session", "session_type=? AND session_id=?", args);
        db().delete("message", "session_type=? AND session_id=?", args);
    }

    /** Marks every message of a session read; false when there is no such session. */
    public boolean clearUnread(short sessionType, long sessionId) {
        ContentValues v = new ContentValues();
        v.put("no_read_count", 0);
        // update returns the number of rows changed, which the primary key keeps at 0 or 1; only
        // the unread count is reset, and max_read_msg_id keeps its old value.
        return db().update("session", v, "session_type=? AND session_id=?",
                new String[]{String.valueOf(sessionType), String.valueOf(sessionId)}) > 0;
    }

    /** The sessions, latest message first. */
    public List<SessionModel> getSessions() {
        List<SessionModel> list = new ArrayList<>();
        // Null columns selects every column, and sorting on last_msg_time puts the session with
        // the latest message first.
        Cursor c = db().query("session", null, null, null, null, null, "last_msg_time DESC");
        try {
            while (c.moveToNext()) {
                SessionModel sm = new SessionModel();
                // Columns are found by name, so the order of columns in the CREATE statements does
                // not matter here.
                sm.sessionType = c.getShort(c.getColumnIndex("session_type"));
                sm.sessionId = c.getLong(c.getColumnIndex("session_id"));
                sm.nickName = c.getString(c.getColumnIndex("nick_name"));
                sm.avatar = c.getString(c.getColumnIndex("avatar"));
                sm.noReadMsgCount = c.getInt(c.getColumnIndex("no_read_count"));
                sm.maxHasReadMsgID = c.getLong(c.getColumnIndex("max_read_msg_id"));
                sm.lastMsgId = c.getLong(c.getColumnIndex("last_msg_id"));
                sm.lastMsgType = c.getShort(c.getColumnIndex("last_msg_type"));
                sm.lastMsgContent = c.getString(c.getColumnIndex("last_msg_content"));
                sm.lastMsgTime = c.getLong(c.getColumnIndex("last_msg_time"));
                sm.lastMsgStateCode = c.getShort(c.getColumnIndex("last_msg_state"));
                sm.lastMsgFromId = c.getLong(c.getColumnIndex("last_msg_from_id"));
                sm.lastMsgExtra = c.getString(c.getColumnIndex("last_msg_extra"));
                list.add(sm);
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a column throws.
            c.close();
        }
        return list;
    }

    /** The messages of one session, oldest first. */
    public List<ChattingModel> getMessages(short sessionType, long sessionId) {
        List<ChattingModel> list = new ArrayList<>();
        Cursor c = db().query("message", null, "session_type=? AND session_id=?",
                new String[]{String.valueOf(sessionType), String.valueOf(sessionId)}, null, null, "timestamp ASC, _id ASC");
        try {
            while (c.moveToNext()) {
                ChattingModel cm = new ChattingModel();
                // Type and id come from the arguments rather than the row; the where clause makes
                // them equal.
                cm.sessionType = sessionType;
                cm.sessionId = sessionId;
                cm.msgId = c.getLong(c.getColumnIndex("msg_id"));
                cm.fromId = c.getLong(c.getColumnIndex("from_id"));
                cm.toId = c.getLong(c.getColumnIndex("to_id"));
                cm.fromNickName = c.getString(c.getColumnIndex("from_nick"));
                cm.fromAvatar = c.getString(c.getColumnIndex("from_avatar"));
                cm.fromDistance = c.getString(c.getColumnIndex("from_distance"));
                cm.msgType = c.getInt(c.getColumnIndex("msg_type"));
                cm.msgContent = c.getString(c.getColumnIndex("content"));
                cm.setMsgExtra(c.getString(c.getColumnIndex("extra")));
                cm.msgTimestamp = c.getLong(c.getColumnIndex("timestamp"));
                cm.msgStateCode = c.getShort(c.getColumnIndex("state"));
                cm.msgIsDelete = c.getInt(c.getColumnIndex("is_delete")) != 0;
                list.add(cm);
            }
        } finally {
            c.close();
        }
        return list;
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            // Version 1; onCreate runs only when the file does not exist yet.
            super(context, "chat.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The composite primary key is what lets saveSession's replace update a session in
            // place.
            db.execSQL("CREATE TABLE session (session_type INTEGER, session_id INTEGER, nick_name TEXT, avatar TEXT,"
                    + " no_read_count INTEGER, max_read_msg_id INTEGER, last_msg_id INTEGER, last_msg_type INTEGER,"
                    + " last_msg_content TEXT, last_msg_time INTEGER, last_msg_state INTEGER, last_msg_from_id INTEGER,"
                    + " last_msg_extra TEXT, PRIMARY KEY (session_type, session_id))");
            // The autoincrement _id records insertion order and gives getMessages its tie-breaker.
            db.execSQL("CREATE TABLE message (_id INTEGER PRIMARY KEY AUTOINCREMENT, session_type INTEGER, session_id INTEGER,"
                    + " msg_id INTEGER, from_id INTEGER, to_id INTEGER, from_nick TEXT, from_avatar TEXT, from_distance TEXT,"
                    + " msg_type INTEGER, content TEXT, extra TEXT, timestamp INTEGER, state INTEGER, is_delete INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
