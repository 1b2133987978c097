/*
 * Builds a small database in the old format at DATABASE_PATH2014 in setUp, runs SqliteHelper's
 * copy steps on it, and checks the results through the current DAOs and ChatDBImpl. setUp
 * recreates the same rows each time; two tests add to or replace them before copying. tearDown
 * deletes the old files through the helper and then the folders left empty.
 */
package com.rallerel.blued.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.database.sqlite.SQLiteDatabase;

import com.bramevo.android.chat.ChatDBImpl;
import com.bramevo.android.chat.model.ChattingModel;
import com.bramevo.android.chat.model.SessionModel;
import com.bramevo.android.similarity.http.BluedHttpTools;
import com.rallerel.blued.db.model.SessionSettingModel;
import com.rallerel.blued.db.model.UserAccountsModel;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/**
 * The 2014 database is copied into the current stores (accounts with the password only hashed,
 * sessions with their note split off, messages with their kind, state and distance mapped, notices
 * left behind) and the old files are removed.
 */
@RunWith(RobolectricTestRunner.class)
public class SqliteHelperTest {

    @Before
    public void setUp() {
        File dir = new File(SqliteHelper.DATABASE_PATH2014).getParentFile();
        // Assume skips the test, instead of failing it, when the folder can neither be found nor
        // created.
        Assume.assumeTrue(dir.isDirectory() || dir.mkdirs());
        // Any file from an earlier run is removed so the row counts below are exact.
        new File(SqliteHelper.DATABASE_PATH2014).delete();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(SqliteHelper.DATABASE_PATH2014, null);
        old.execSQL("CREATE TABLE UserAccountsNew (uid TEXT, username TEXT, password TEXT, extra TEXT, loginresult TEXT)");
        // The password is stored in clear here; after copying only its SHA is expected.
        old.execSQL("INSERT INTO UserAccountsNew VALUES ('10001', 'ann', 'secret', '', '{}')");
        old.execSQL("CREATE TABLE ChatFriendsNew (userName TEXT, groupID TEXT, loadName TEXT, nickName TEXT, headUrl TEXT,"
                + " noReadMsgCount INTEGER, msgType TEXT, lastMsg TEXT, updateDate TEXT, group_remind_audio TEXT,"
                + " group_create_id TEXT, group_number_num TEXT, adiminIDs TEXT, group_lietop TEXT)");
        // Ids are written im_<n>_: this row becomes session 20002 for load name 10001; nickName
        // holds note||name, so the left part becomes the session note and the right part the
        // nickname, and group_lietop '1' becomes lietop 1.
        old.execSQL("INSERT INTO ChatFriendsNew VALUES ('im_20002_', '0', 'im_10001_', 'Tom||tom88', 'a.png', 2, 'text',"
                + " 'hi', '1500', '', '', '', '', '1')");
        old.execSQL("CREATE TABLE ChatMsgNew (userName TEXT, groupID TEXT, fromName TEXT, toName TEXT, nickName TEXT,"
                + " headImageUrl TEXT, location TEXT, extra TEXT, msg TEXT, timestamp TEXT, msgType TEXT, msgStateStr TEXT)");
        // The copied message: '1.25km' becomes distance "1.25", msgType 'text' becomes 1 and
        // 'has_send' becomes state 2.
        old.execSQL("INSERT INTO ChatMsgNew VALUES ('im_20002_', '0', 'im_20002_', 'im_10001_', 'tom88', 'a.png', '1.25km',"
                + " '', 'hi', '1500', 'text', 'has_send')");
        // A notice row, which the copy leaves behind, so only one message comes out.
        old.execSQL("INSERT INTO ChatMsgNew VALUES ('im_20002_', '0', 'im_20002_', 'im_10001_', 'tom88', 'a.png', '',"
                + " '', 'notice', '1600', 'msg_notify_notice', '')");
        old.close();
    }

    /** Removes the old files and the folders the test made (only when empty). */
    @After
    public void tearDown() {
        SqliteHelper.getInstance().deleteDBFile();
        File dir = new File(SqliteHelper.DATABASE_PATH2014).getParentFile();
        // Climbs at most four levels; File.delete fails on a folder that is not empty, and that
        // ends the loop.
        for (int i = 0; i < 4 && dir != null && dir.delete(); i++) {
            dir = dir.getParentFile();
        }
    }

    @Test
    public void theOldDatabaseIsCopiedAndRemoved() {
        SqliteHelper helper = SqliteHelper.getInstance();
        // The copies read the old file, so deleteDBFile must come after them.
        helper.copyUserAccountsNew();
        helper.copyChatFriendsNew();
        helper.copyChatMsgNew();
        helper.deleteDBFile();

        UserAccountsModel account = UserAccountsVDao.getInstance().getUserAccount("10001");
        assertNotNull(account);
        assertEquals(BluedHttpTools.getSHA("secret"), account.getPasswordSha());

        List<SessionModel> sessions = new ChatDBImpl().getSessions();
        assertEquals(1, sessions.size());
        assertEquals(20002L, sessions.get(0).sessionId);
        // Type 2 is what the copy gives this row; the setting and messages below are looked up
        // with the same (2, 20002) pair.
        assertEquals(2, sessions.get(0).sessionType);
        assertEquals("tom88", sessions.get(0).nickName);
        SessionSettingModel setting = SessionSettingDao.getInstance().getSessionSetting((short) 2, 20002L);
        assertEquals("Tom", setting.getSessinoNote());
        assertEquals(10001L, setting.getLoadName());
        assertEquals(1, setting.getLietop());

        List<ChattingModel> messages = new ChatDBImpl().getMessages((short) 2, 20002L);
        assertEquals(1, messages.size());
        assertEquals("hi", messages.get(0).msgContent);
        assertEquals("1.25", messages.get(0).fromDistance);
        assertEquals(1, messages.get(0).msgType);
        assertEquals(2, messages.get(0).msgStateCode);

        assertFalse(new File(SqliteHelper.DATABASE_PATH2014).exists());
    }

    @Test
    public void everyOldAccountIsCopied() {
        // Adds two accounts after the one from setUp, so the copy must walk every row, not stop
        // after the first.
        SQLiteDatabase old = SQLiteDatabase.openDatabase(SqliteHelper.DATABASE_PATH2014, null, SQLiteDatabase.OPEN_READWRITE);
        old.execSQL("INSERT INTO UserAccountsNew VALUES ('10003', 'bob', 'pass', '', '{}')");
        old.execSQL("INSERT INTO UserAccountsNew VALUES ('10004', 'cid', 'word', '', '{}')");
        old.close();
        SqliteHelper.getInstance().copyUserAccountsNew();
        assertNotNull(UserAccountsVDao.getInstance().getUserAccount("10003"));
        assertNotNull(UserAccountsVDao.getInstance().getUserAccount("10004"));
    }

    @Test
    public void aDistanceWithoutKilometresDoesNotStopTheMessageCopy() {
        SQLiteDatabase old = SQLiteDatabase.openDatabase(SqliteHelper.DATABASE_PATH2014, null, SQLiteDatabase.OPEN_READWRITE);
        // setUp's rows are cleared so both messages belong to 30003 and the count is exactly 2.
        old.execSQL("DELETE FROM ChatMsgNew");
        // '800m' has no km suffix, unlike '2km' in the next row; both must still be copied.
        old.execSQL("INSERT INTO ChatMsgNew VALUES ('im_30003_', '0', 'im_30003_', 'im_10001_', 'sam', 'a.png', '800m',"
                + " '', 'near', '1700', 'text', 'has_send')");
        old.execSQL("INSERT INTO ChatMsgNew VALUES ('im_30003_', '0', 'im_30003_', 'im_10001_', 'sam', 'a.png', '2km',"
                + " '', 'later', '1800', 'text', 'has_send')");
        old.close();
        SqliteHelper.getInstance().copyChatMsgNew();
        assertEquals(2, new ChatDBImpl().getMessages((short) 2, 30003L).size());
    }
}
