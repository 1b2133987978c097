/*
 * Launches the database demo screen, then opens the SQLite file it leaves behind to check the
 * version, the column lists and how a version bump through DatabaseBuilder treats each table.
 * Schema and row counts are read with raw cursors, so the checks do not depend on the mapping code
 * under test.
 */
package angel.lxq.ahibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import unnamed.DatabaseBuilder;
import unnamed.FirstTable;
import unnamed.SecondTable;

@RunWith(RobolectricTestRunner.class)
public class DatabaseDemoActivityTest {

    private static List<String> columns(SQLiteDatabase db, String table) {
        List<String> names = new ArrayList<>();
        Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        while (c.moveToNext()) {
            names.add(c.getString(1) + " " + c.getString(2));
        }
        c.close();
        return names;
    }

    /**
     * COUNT(*) always returns exactly one row, so moveToFirst needs no check.
     */
    private static int count(SQLiteDatabase db, String table) {
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Test
    public void theDemoCreatesItsTablesAndAnUpgradeRebuildsOnlyTheDropOnUpgradeOne() {
        Robolectric.buildActivity(DatabaseDemoActivity.class).setup();
        // The file is opened by path, separately from the demo, so the rows inserted below land in
        // the same file the builder reopens later.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("test.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        assertEquals(10, db.getVersion());
        assertEquals("[id INTEGER, name TEXT, age INTEGER]", columns(db, "FirstTable").toString());
        assertTrue(columns(db, "SecondTable").contains("score REAL"));

        // One row goes into each table. After the upgrade FirstTable must be empty because it is
        // rebuilt, while SecondTable's row must survive.
        ContentValues row = new ContentValues();
        row.put("name", "a");
        db.insert("FirstTable", null, row);
        ContentValues row2 = new ContentValues();
        row2.put("title", "b");
        db.insert("SecondTable", null, row2);
        // Closed before the builder opens the same file at the new version.
        db.close();

        DatabaseBuilder builder = DatabaseBuilder.getInstance();
        // Raising the version from 10 to 11 makes the next create run the upgrade path.
        builder.version = 11;
        SQLiteDatabase upgraded = builder.create();
        assertEquals(0, count(upgraded, "FirstTable"));
        assertEquals(1, count(upgraded, "SecondTable"));
        upgraded.close();
    }
}
