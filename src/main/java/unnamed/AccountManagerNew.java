/*
 * Follows the same read path as AccountManager, but against blued2014.db and UserAccountsNew, and
 * also copies the extra column. Missing columns read as empty strings through
 * AccountManager.getString, and any error ends in null.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rallerel.blued.BluedApplication;
import com.rallerel.blued.chat.model.UserAccountsNew;

import java.io.File;

/**
 * Reads the account stored in blued2014.db, table UserAccountsNew (uid, username, password,
 * extra, loginresult).
 */
public class AccountManagerNew {
	public static final String DATABASE_NAME = "blued2014.db";
	private static AccountManagerNew instance;

	/**
	 * Synchronized lazy creation, so the first calls from several threads share one instance.
	 */
	public static synchronized AccountManagerNew getInstance() {
		if (instance == null) {
			instance = new AccountManagerNew();
		}
		return instance;
	}

	/**
	 * The most recently stored account, or null when there is no database or no row.
	 */
	public UserAccountsNew getUserAccountsNew() {
		Context context = BluedApplication.context;
		if (context == null) {
			return null;
		}
		File dbFile = context.getDatabasePath(DATABASE_NAME);
		// With no file there is no stored account, so null is returned without opening anything.
		if (!dbFile.exists()) {
			return null;
		}
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			// Opened read-only, so reading the account never changes the stored data.
			db = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
			cursor = db.rawQuery("SELECT * FROM UserAccountsNew ORDER BY id DESC LIMIT 1", null);
			// An empty table has no first row, so the result is null.
			if (!cursor.moveToFirst()) {
				return null;
			}
			UserAccountsNew accounts = new UserAccountsNew();
			// The id column is looked up directly, so a table without it throws here and the catch
			// returns null; the other columns fall back to empty strings.
			accounts.setId(cursor.getInt(cursor.getColumnIndex("id")));
			accounts.setUid(AccountManager.getString(cursor, "uid"));
			accounts.setUsername(AccountManager.getString(cursor, "username"));
			accounts.setPassword(AccountManager.getString(cursor, "password"));
			accounts.setExtra(AccountManager.getString(cursor, "extra"));
			accounts.setLoginresult(AccountManager.getString(cursor, "loginresult"));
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
}
