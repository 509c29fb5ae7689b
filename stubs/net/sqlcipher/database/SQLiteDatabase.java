/*
 * Stand-in for SQLCipher for Android (net.zetetic:android-database-sqlcipher), whose native library does not
 * load in a JVM. It hands every call on to android.database.sqlite. The data is not encrypted; instead the
 * database keeps a fingerprint of the passphrase it was created with (in its header's application_id) and,
 * as SQLCipher does, refuses to open with another passphrase. ATTACH ... KEY and sqlcipher_export() work
 * the same way on attached databases.
 */
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every call goes to one wrapped android.database.sqlite handle; the passphrase is only checked
 * against a schema when the main file is opened or a database is attached, and is never applied to
 * the data.
 */
public class SQLiteDatabase {

    public static final int OPEN_READWRITE = android.database.sqlite.SQLiteDatabase.OPEN_READWRITE;
    public static final int CREATE_IF_NECESSARY = android.database.sqlite.SQLiteDatabase.CREATE_IF_NECESSARY;

    private static final Pattern ATTACH = Pattern.compile("\\s*ATTACH\\s+DATABASE\\s+'([^']*)'\\s+AS\\s+(\\w+)\\s+KEY\\s+'([^']*)'\\s*;?\\s*", Pattern.CASE_INSENSITIVE);
    private static final Pattern EXPORT = Pattern.compile("\\s*SELECT\\s+sqlcipher_export\\s*\\(\\s*'(\\w+)'\\s*\\)\\s*;?\\s*", Pattern.CASE_INSENSITIVE);

    private final android.database.sqlite.SQLiteDatabase db;

    public interface LibraryLoader {
        void loadLibraries(String... libNames);
    }

    /**
     * Empty in this stub, unlike SQLCipher, whose CursorFactory declares newCursor; the factory
     * given to openDatabase is ignored, and cursors come from the Android database.
     */
    public interface CursorFactory {
    }

    private SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /** Nothing native to load here: the loader is handed an empty list. */
    public static void loadLibs(Context context) {
    }

    public static void loadLibs(Context context, LibraryLoader loader) {
        loader.loadLibraries();
    }

    public static SQLiteDatabase openOrCreateDatabase(String path, String password, CursorFactory factory) {
        return openDatabase(path, password, factory, OPEN_READWRITE | CREATE_IF_NECESSARY);
    }

    public static SQLiteDatabase openDatabase(String path, String password, CursorFactory factory, int flags) {
        SQLiteDatabase database = new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openDatabase(path, null, flags));
        try {
            database.checkKey("main", password);
        } catch (RuntimeException e) {
            database.close();
            throw e;
        }
        return database;
    }

    static int fingerprint(String password) {
        // A null or empty passphrase gives fingerprint 0, the same value as an unset
        // application_id, so such a database opens with either one; SQLCipher treats an empty key
        // as no encryption.
        if (password == null || password.isEmpty()) {
            return 0;
        }
        int hash = password.hashCode();
        return hash == 0 ? 1 : hash;
    }

    /** A new, empty schema takes the passphrase; a used one must have been created with it. */
    private void checkKey(String schema, String password) {
        int stored = (int) android.database.DatabaseUtils.longForQuery(db, "PRAGMA " + schema + ".application_id", null);
        int wanted = fingerprint(password);
        long tables = android.database.DatabaseUtils.longForQuery(db, "SELECT count(*) FROM " + schema + ".sqlite_master WHERE name <> 'android_metadata'", null);
        if (stored == 0 && tables == 0) {
            db.execSQL("PRAGMA " + schema + ".application_id = " + wanted);
        } else if (stored != wanted) {
            throw new SQLiteException("file is not a database");
        }
    }

    public void rawExecSQL(String sql) {
        Matcher attach = ATTACH.matcher(sql);
        Matcher export = EXPORT.matcher(sql);
        if (attach.matches()) {
            db.execSQL("ATTACH DATABASE ? AS " + attach.group(2), new Object[]{attach.group(1)});
            try {
                checkKey(attach.group(2), attach.group(3));
            } catch (RuntimeException e) {
                db.execSQL("DETACH DATABASE " + attach.group(2));
                throw e;
            }
        } else if (export.matches()) {
            exportTo(export.group(1));
        } else {
            db.execSQL(sql);
        }
    }

    /** Copies the main schema's tables, rows and version into an attached database. */
    private void exportTo(String schema) {
        List<String[]> tables = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT name, sql FROM main.sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", null)) {
            while (c.moveToNext()) {
                tables.add(new String[]{c.getString(0), c.getString(1)});
            }
        }
        for (String[] table : tables) {
            db.execSQL(table[1].replaceFirst("(?i)CREATE\\s+TABLE\\s+(IF\\s+NOT\\s+EXISTS\\s+)?", "CREATE TABLE IF NOT EXISTS " + schema + "."));
            db.execSQL("INSERT INTO " + schema + ".\"" + table[0] + "\" SELECT * FROM main.\"" + table[0] + "\"");
        }
        db.execSQL("PRAGMA " + schema + ".user_version = " + db.getVersion());
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        db.execSQL(sql, bindArgs);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return db.rawQuery(sql, selectionArgs);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(table, values, whereClause, whereArgs);
    }

    public int getVersion() {
        return db.getVersion();
    }

    public void setVersion(int version) {
        db.setVersion(version);
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public boolean isOpen() {
        return db.isOpen();
    }

    public void close() {
        db.close();
    }
}
