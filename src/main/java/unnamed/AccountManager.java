/*
 * Opens blued.db read-only, reads the row with the highest id from UserAccounts and copies its
 * columns into a UserAccounts object, returning null for any missing piece. The getString helper
 * is also used by AccountManagerNew, so columns that are absent there read as empty strings.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rallerel.blued.BluedApplication;
import com.rallerel.blued.chat.model.UserAccounts;

import java.io.File;

/**
 * Reads the account stored by the first database generation (blued.db, table UserAccounts).
 */
public class AccountManager {
	public static final String DATABASE_NAME = "blued.db";
	private static AccountManager instance;

	/**
	 * Synchronized, so concurrent first calls still create a single instance.
	 */
	public static synchronized AccountManager getInstance() {
		if (instance == null) {
			instance = new AccountManager();
		}
		return instance;
	}

	/**
	 * The most recently stored account, or null when there is no database or no row.
	 */
	public UserAccounts getUserAccounts() {
		Context context = BluedApplication.context;
		if (context == null) {
			return null;
		}
		// Checked first, so a missing database returns null directly rather than through the
		// exception path.
		File dbFile = context.getDatabasePath(DATABASE_NAME);
		if (!dbFile.exists()) {
			return null;
		}
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
			// Sorting by id descending with LIMIT 1 returns only the newest row; an empty table
			// makes moveToFirst false.
			cursor = db.rawQuery("SELECT * FROM UserAccounts ORDER BY id DESC LIMIT 1", null);
			if (!cursor.moveToFirst()) {
				return null;
			}
			UserAccounts accounts = new UserAccounts();
			accounts.setId(cursor.getInt(cursor.getColumnIndex("id")));
			accounts.setUid(getString(cursor, "uid"));
			accounts.setUsername(getString(cursor, "username"));
			accounts.setPassword(getString(cursor, "password"));
			accounts.setLoginresult(getString(cursor, "loginresult"));
			return accounts;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * A column absent from the table reads as an empty string instead of throwing, while a present
	 * column that holds NULL still yields null.
	 */
	static String getString(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index < 0 ? "" : cursor.getString(index);
	}
}
