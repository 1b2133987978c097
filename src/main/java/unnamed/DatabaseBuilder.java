/*
 * Builds a SQLite schema by reflection from registered entity classes. Callers set the public
 * fields, call addTable for each class and then call create. create makes a fresh SQLiteOpenHelper
 * and opens the database writable: a new file gets every table, and a higher version runs the
 * upgrade pass. Each class's CREATE statement comes from its declared fields through createSql and
 * columnType.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The ahibernate database set-up: the caller fills in context, name and version, adds the entity
 * classes and calls create(). Each class becomes a table named after the class, one column per
 * instance field (an "id" field becomes the integer primary key). A table added with
 * dropOnUpgrade=true is rebuilt empty when the version goes up; the others are only created when
 * missing.
 */
public class DatabaseBuilder {
    private static final String TAG = "DatabaseBuilder";
    private static DatabaseBuilder instance;

    /**
     * When true, each statement is logged under TAG before it runs.
     */
    public boolean debug;
    public Context context;
    public int version = 1;
    public String databaseName;

    /**
     * Insertion order is kept, so tables are created in the order they were added; adding the same
     * class again only changes its flag.
     */
    private final Map<Class<?>, Boolean> tables = new LinkedHashMap<>();
    private SQLiteOpenHelper helper;

    public static synchronized DatabaseBuilder getInstance() {
        if (instance == null) {
            instance = new DatabaseBuilder();
        }
        return instance;
    }

    public DatabaseBuilder addTable(Class<?> entity, boolean dropOnUpgrade) {
        tables.put(entity, dropOnUpgrade);
        return this;
    }

    /** Opens (creating or upgrading) the database and returns it. */
    public SQLiteDatabase create() {
        if (context == null || databaseName == null) {
            throw new IllegalStateException("context and databaseName must be set before create()");
        }
        // A second create closes the earlier helper before replacing it.
        if (helper != null) {
            helper.close();
        }
        helper = new SQLiteOpenHelper(context, databaseName, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (Class<?> entity : tables.keySet()) {
                    // Plain CREATE TABLE here: the file is new, so no table can exist yet.
                    exec(db, createSql(entity, false));
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                for (Map.Entry<Class<?>, Boolean> table : tables.entrySet()) {
                    // Only tables flagged true are dropped, losing their rows. The rest keep their
                    // data and columns because CREATE TABLE IF NOT EXISTS skips them, so a field
                    // added later to such a class has no column.
                    if (table.getValue()) {
                        exec(db, "DROP TABLE IF EXISTS " + tableName(table.getKey()));
                    }
                    exec(db, createSql(table.getKey(), true));
                }
            }
        };
        return helper.getWritableDatabase();
    }

    private void exec(SQLiteDatabase db, String sql) {
        if (debug) {
            Log.d(TAG, sql);
        }
        db.execSQL(sql);
    }

    public static String tableName(Class<?> entity) {
        return entity.getSimpleName();
    }

    /**
     * Only fields declared on the class itself count, minus static, transient and synthetic ones.
     * A class Msg with fields long id and String text gives "CREATE TABLE Msg (id INTEGER PRIMARY
     * KEY AUTOINCREMENT, text TEXT)".
     */
    static String createSql(Class<?> entity, boolean ifNotExists) {
        StringBuilder sql = new StringBuilder("CREATE TABLE ");
        if (ifNotExists) {
            sql.append("IF NOT EXISTS ");
        }
        sql.append(tableName(entity)).append(" (");
        boolean first = true;
        for (Field field : entity.getDeclaredFields()) {
            int mod = field.getModifiers();
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) {
                continue;
            }
            if (!first) {
                sql.append(", ");
            }
            first = false;
            sql.append(field.getName()).append(' ').append(columnType(field.getType()));
            // Any field named "id" is the primary key, but only integer types get AUTOINCREMENT; a
            // String id is a plain TEXT PRIMARY KEY.
            if ("id".equals(field.getName())) {
                sql.append(" PRIMARY KEY");
                if (field.getType() == int.class || field.getType() == long.class
                        || field.getType() == Integer.class || field.getType() == Long.class) {
                    sql.append(" AUTOINCREMENT");
                }
            }
        }
        return sql.append(')').toString();
    }

    private static String columnType(Class<?> type) {
        // Booleans are stored as INTEGER. Any type not matched below, such as String, char or
        // other objects, falls through to TEXT.
        if (type == int.class || type == long.class || type == short.class || type == byte.class
                || type == boolean.class || type == Integer.class || type == Long.class
                || type == Short.class || type == Byte.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == double.class || type == Float.class || type == Double.class) {
            return "REAL";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        return "TEXT";
    }
}
