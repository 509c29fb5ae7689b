/*
 * Keeps the app's SQLCipher-encrypted database of contacts, bookmarks, notes, folders, prefs and
 * vault files on external storage, and offers upsert helpers for several of its tables. The
 * singleton from getInstance loads the native libraries, then either opens the existing
 * calculatorvault.db or builds it by exporting contacts.db into an encrypted copy. onCreate makes
 * each table with IF NOT EXISTS, and onUpgrade reruns it before adding per-account columns. Each
 * add method first queries for a matching row, then updates it or inserts a new one, stamping the
 * row with SharedPref.CURRENT_ACCOUNT so data is split by account.
 */
package com.bramerel.vault.calculator.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.getkeepsafe.relinker.ReLinker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bramerel.vault.calculator.app.MainApp;
import com.bramerel.vault.calculator.model.AllFiles_Cursor_Model;
import com.bramerel.vault.calculator.model.Browser_Model;
import com.bramerel.vault.calculator.model.Contacts_Model;
import com.bramerel.vault.calculator.model.Folder_Model;
import com.bramerel.vault.calculator.model.Notes_Model;
import com.bramerel.vault.calculator.utils.SharedPref;
import com.bramerel.vault.calculator.utils.TimeUtils;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SQLCipher open helper that is also used as a process-wide singleton; every read and write goes
 * through getWritableDatabase or getReadableDatabase with the same fixed passphrase that
 * createdatabase uses to key the file.
 */
@SuppressLint("WrongConstant")
public class DBHelper extends SQLiteOpenHelper {


    /**
     * Directory under external storage that holds the encrypted database; it already ends in a
     * separator, and callers append another separator plus the file name.
     */
    public static final String DATABASE_PATH;
    public static String TAG;
    /**
     * Set by the constructor and later read by encryptDataBase to load the SQLCipher libraries, so
     * encryptDataBase relies on a DBHelper having been constructed first.
     */
    public static Context context;
    @SuppressLint("StaticFieldLeak")
    public static DBHelper instance = null;

    static {
        TAG = DBHelper.class.getName();
        DATABASE_PATH = Environment.getExternalStorageDirectory() + File.separator + ".hiddenphotocalculator" + File.separator + "DB" + File.separator;
    }

    /**
     * Lazy singleton; synchronized so two threads cannot both see null and build two helpers. It
     * always passes the application context from MainApp, not an activity.
     */
    public static synchronized DBHelper getInstance() {
        Context appContext = MainApp.getInstance();
        if (instance == null) {
            instance = new DBHelper(appContext);
        }
        return instance;
    }

    public DBHelper(Context context) {
        // Version 28 is the schema version SQLiteOpenHelper compares with the stored one to decide
        // whether onCreate or onUpgrade runs.
        super(context, DATABASE_PATH + File.separator + "calculatorvault.db", null, 28);
        try {
            // Native SQLCipher libraries must be loaded before any database call; ReLinker loads
            // each requested library by name.
            SQLiteDatabase.loadLibs(context, libs -> {
                for (String lib : libs) {
                    ReLinker.loadLibrary(context, lib);
                }
            });
            DBHelper.context = context;
            // Existence of the file decides the path: an existing file is only opened, a missing
            // one is produced by exporting contacts.db under encryption.
            boolean checkdatabase = checkdatabase();
            if (checkdatabase) {
                opendatabase();
            } else {
                createdatabase();
            }
        } catch (Exception | UnsatisfiedLinkError e) {
            Log.d(TAG, e.toString());
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        CreateBrowserTable(db);
        CreateContactsTable(db);
        CreateNotesTable(db);
        CreateFilesTable(db);
        CreateFoldersTable(db);
        CreatePrefsTable(db);
        CreateGameWheelTable(db);
        CreatePremiumUserTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Recreating first ensures tables added in later versions exist before any column is
        // altered.
        onCreate(db);
        // The test uses newVersion, not oldVersion, so with version 28 these ALTERs are tried on
        // every upgrade, for example from 20 to 28.
        if (newVersion > 15) {
            // Each ALTER has its own try because a column that already exists, for example in a
            // table onCreate just made with it, makes that statement fail; the failure is logged
            // and the remaining columns are still tried.
            try {
                db.execSQL("ALTER TABLE folders_table ADD COLUMN folder_vault_uid INTEGER DEFAULT 0");
            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }
            try {
                db.execSQL("ALTER TABLE browser_bookmarks ADD COLUMN browser_vault_uid INTEGER DEFAULT 0");
            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }
            try {
                db.execSQL("ALTER TABLE contacts ADD COLUMN contact_vault_uid INTEGER DEFAULT 0");
            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }
            try {
                db.execSQL("ALTER TABLE notes_table ADD COLUMN note_vault_uid INTEGER DEFAULT 0");
            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }
        }
    }

    public void CreateGameWheelTable(SQLiteDatabase db) {
        // The default date is evaluated once, when this statement is built, so every row inserted
        // later without a date gets the table's creation time, not its own insert time.
        String CreateGameWheelTables = "CREATE TABLE IF NOT EXISTS game_wheel_table ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "game_wheel_prefs_name TEXT,"
                + "game_wheel_date TEXT DEFAULT '" + TimeUtils.getFormattedTimestamp(MainApp.getInstance(), Calendar.getInstance().getTimeInMillis()) + "',"
                + "game_wheel_value INTEGER DEFAULT 0)";

        db.execSQL(CreateGameWheelTables);
    }

    public void CreatePremiumUserTable(SQLiteDatabase db) {
        String CreatePremiumUserTable = "CREATE TABLE IF NOT EXISTS premium ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "premium_key TEXT,"
                + "premium_start_day TEXT,"
                + "premium_end_day TEXT )";

        db.execSQL(CreatePremiumUserTable);
    }

    public void CreateContactsTable(SQLiteDatabase db) {
        String CreateContactsTables = "CREATE TABLE IF NOT EXISTS contacts ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "contact_name TEXT,"
                + "contact_number TEXT,"
                + "contact_vault_uid INTEGER,"
                + "contact_selected INTEGER)";

        db.execSQL(CreateContactsTables);
    }

    public void CreatePrefsTable(SQLiteDatabase db) {
        String CreatePrefsTables = "CREATE TABLE IF NOT EXISTS prefs_table ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "prefs_name TEXT,"
                + "prefs_value TEXT)";
        db.execSQL(CreatePrefsTables);
    }

    public void CreateBrowserTable(SQLiteDatabase db) {
        String CreateBrowserTables = "CREATE TABLE IF NOT EXISTS browser_bookmarks ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "browser_link_name TEXT,"
                + "browser_link_url TEXT,"
                + "browser_link_selected INTEGER,"
                + "browser_vault_uid INTEGER,"
                + "browser_link_created INTEGER)";

        db.execSQL(CreateBrowserTables);
    }

    public void CreateNotesTable(SQLiteDatabase db) {
        String CreateNotesTables = "CREATE TABLE IF NOT EXISTS notes_table ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "note_id TEXT,"
                + "note_title TEXT,"
                + "note_content TEXT,"
                + "note_creation_date INTEGER,"
                + "note_updated_date INTEGER,"
                + "note_vault_uid INTEGER,"
                + "note_selected INTEGER)";

        db.execSQL(CreateNotesTables);
    }

    public void CreateFoldersTable(SQLiteDatabase db) {
        String CreateFoldersTables = "CREATE TABLE IF NOT EXISTS folders_table ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "folder_id TEXT,"
                + "folder_name TEXT,"
                + "folder_type INTEGER,"
                + "folder_created TEXT,"
                + "folder_updated TEXT,"
                + "folder_vault_uid INTEGER,"
                + "folder_selected INTEGER)";

        db.execSQL(CreateFoldersTables);
    }

    public void CreateFilesTable(SQLiteDatabase db) {
        String CreateFilesTables = "CREATE TABLE IF NOT EXISTS vault_files_table ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "vault_uid INTEGER,"
                + "file_type TEXT,"
                + "ori_path TEXT,"
                + "display_name TEXT,"
                + "path TEXT,"
                + "encrypted_name TEXT,"
                + "folder_id INTEGER,"
                + "folder_name TEXT,"
                + "folder_path TEXT,"
                + "mime_type TEXT,"
                + "size INTEGER,"
                + "created_date TEXT,"
                + "modify_date TEXT,"
                + "add_date TEXT,"
                + "delete_date TEXT,"
                + "file_selected INTEGER,"
                + "extra TEXT)";

        db.execSQL(CreateFilesTables);
    }

    public void AddContact(Contacts_Model contacts_model, Context context, String selected_contact_name) {
        // A contact without a name is ignored and nothing is written.
        if (contacts_model.contact_Name == null) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase("photo_vault11111");
        String selectQueryName = "select * from contacts where contact_name =? and contact_vault_uid = ?";
        // Looks for a contact with the new name in the current account, to detect duplicates.
        Cursor cursor = db.rawQuery(selectQueryName, new String[]{contacts_model.contact_Name, String.valueOf(SharedPref.CURRENT_ACCOUNT)});
        Cursor oldcursor = null;
        // A non-null selected_contact_name means an edit; the old name is looked up so its row can
        // be rewritten.
        if (selected_contact_name != null) {
            SQLiteDatabase oldDB = getWritableDatabase("photo_vault11111");
            String oldSelectQueryName = "select * from contacts where contact_name =? and contact_vault_uid = ?";
            oldcursor = oldDB.rawQuery(oldSelectQueryName, new String[]{selected_contact_name, String.valueOf(SharedPref.CURRENT_ACCOUNT)});
        }
        ContentValues values = new ContentValues();
        values.put("contact_name", contacts_model.contact_Name);
        values.put("contact_number", contacts_model.contact_Number);
        values.put("contact_selected", 0);
        values.put("contact_vault_uid", SharedPref.CURRENT_ACCOUNT);

        // Edit takes priority over the duplicate check. For example, renaming Ann to Bob updates
        // Ann's row even if a Bob row already exists. A duplicate only blocks a plain add. Because
        // it shows a Toast, this method must run on a thread with a Looper, such as the main
        // thread.
        if (oldcursor != null && oldcursor.getCount() > 0) {
            SQLiteDatabase db1 = getWritableDatabase("photo_vault11111");
            db1.update("contacts", values, "contact_name=? and contact_vault_uid = ?", new String[]{selected_contact_name, String.valueOf(SharedPref.CURRENT_ACCOUNT)});
            Log.d(TAG, ": Updated contact");
            Toast.makeText(context, "Contact " + contacts_model.contact_Name + " was edited", Toast.LENGTH_LONG).show();
        } else if (cursor != null && cursor.getCount() > 0) {
            Toast.makeText(context, "You already have contact with name: " + contacts_model.contact_Name, Toast.LENGTH_LONG).show();
            Log.d(TAG, ": Contact already exist");
        } else {
            db.insert("contacts", "", values);
            Log.d(TAG, ": Insert new contact");
        }
        if (cursor != null) cursor.close();
        if (oldcursor != null) oldcursor.close();
    }

    public void addNewFile(final AllFiles_Cursor_Model allFiles_Cursor_model) {
        // The model's extra value is wrapped as {"uniqueArrays": [...]}; if the JSONArray
        // constructor throws, the stack trace is printed and extra is stored as the empty object
        // {}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uniqueArrays", new JSONArray(allFiles_Cursor_model.extra));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String extra = jsonObject.toString();
        SQLiteDatabase db;
        Cursor cursor = null;
        if (allFiles_Cursor_model != null) {
            db = getReadableDatabase("photo_vault11111");
            String selectQueryName = "select * from vault_files_table where vault_files_table.encrypted_name =?";
            // The lookup is by encrypted_name only, without an account filter, so a file with the
            // same encrypted name in another account is updated and moved to the current account
            // rather than duplicated.
            cursor = db.rawQuery(selectQueryName, new String[]{String.valueOf(allFiles_Cursor_model.encrypted_name)});
        }
        ContentValues values = new ContentValues();
        values.put("vault_uid", SharedPref.CURRENT_ACCOUNT);
        values.put("file_type", allFiles_Cursor_model.file_type);
        values.put("ori_path", allFiles_Cursor_model.ori_Path);
        values.put("display_name", allFiles_Cursor_model.display_name);
        values.put("path", allFiles_Cursor_model.path);
        values.put("encrypted_name", allFiles_Cursor_model.encrypted_name);
        values.put("folder_id", allFiles_Cursor_model.folder_id);
        values.put("folder_name", allFiles_Cursor_model.folder_name);
        values.put("mime_type", allFiles_Cursor_model.mime_type);
        values.put("size", allFiles_Cursor_model.size);
        values.put("created_date", allFiles_Cursor_model.created_date);
        values.put("modify_date", allFiles_Cursor_model.modify_date);
        values.put("add_date", allFiles_Cursor_model.add_date);
        values.put("delete_date", allFiles_Cursor_model.delete_date);
        values.put("file_selected", allFiles_Cursor_model.file_selected);
        values.put("extra", extra);

        // A match updates every row with that encrypted_name; otherwise a new row is inserted.
        if (cursor != null && cursor.getCount() > 0) {
            SQLiteDatabase db1 = getWritableDatabase("photo_vault11111");
            db1.update("vault_files_table", values, "encrypted_name=?", new String[]{allFiles_Cursor_model.encrypted_name});
            Log.d(TAG, ": Updated file");
        } else {
            SQLiteDatabase db2 = getWritableDatabase("photo_vault11111");
            db2.insert("vault_files_table", "", values);
            Log.d(TAG, ": Insert new file");
        }
        if (cursor != null) cursor.close();
    }

    public void addFolder(Folder_Model folder_model) {
        SQLiteDatabase db;
        Cursor cursor = null;
        if (folder_model != null) {
            db = getReadableDatabase("photo_vault11111");
            // A match needs both folder_type and folder_id, but the update below selects rows by
            // folder_id alone.
            String selectQueryName = "select * from folders_table where folder_type ='" + folder_model.folder_type + "'" + "and folders_table.folder_id =?";
            cursor = db.rawQuery(selectQueryName, new String[]{String.valueOf(folder_model.folder_id)});
        }
        ContentValues values = new ContentValues();
        values.put("folder_id", folder_model.folder_id);
        values.put("folder_name", folder_model.folder_name);
        values.put("folder_type", folder_model.folder_type);
        values.put("folder_created", folder_model.folder_created);
        values.put("folder_updated", folder_model.folder_updated);
        values.put("folder_selected", folder_model.folder_selected);
        values.put("folder_vault_uid", SharedPref.CURRENT_ACCOUNT);

        if (cursor != null && cursor.getCount() > 0) {
            SQLiteDatabase db1 = getWritableDatabase("photo_vault11111");
            // Rows with this folder_id are rewritten, including folder_type and the current
            // account uid.
            db1.update("folders_table", values, "folder_id=?", new String[]{folder_model.folder_id});
            Log.d(TAG, ": Updated folder link");
        } else {
            SQLiteDatabase db2 = getWritableDatabase("photo_vault11111");
            db2.insert("folders_table", "", values);
            Log.d(TAG, ": Insert new folder link");
        }
        if (cursor != null) cursor.close();
    }

    public void addBrowserBookmark(Browser_Model browser_model) {
        Cursor cursor = null;
        if (browser_model != null) {
            SQLiteDatabase db = getReadableDatabase("photo_vault11111");
            // Bookmarks are keyed by link name within the current account, so saving a link whose
            // name already exists replaces its URL, created time and selected flag.
            String selectQueryName = "select * from browser_bookmarks where browser_link_name =? and browser_vault_uid = ?";
            cursor = db.rawQuery(selectQueryName, new String[]{String.valueOf(browser_model.browser_link_Name), String.valueOf(SharedPref.CURRENT_ACCOUNT)});
        }
        ContentValues values = new ContentValues();
        values.put("browser_link_name", browser_model.browser_link_Name);
        values.put("browser_link_url", browser_model.browser_link_Url);
        values.put("browser_link_created", browser_model.browser_link_Created);
        values.put("browser_link_selected", browser_model.browser_link_Selected);
        values.put("browser_vault_uid", SharedPref.CURRENT_ACCOUNT);

        if (cursor != null && cursor.getCount() > 0) {
            SQLiteDatabase db1 = getWritableDatabase("photo_vault11111");
            db1.update("browser_bookmarks", values, "browser_link_name=? and browser_vault_uid = ?", new String[]{browser_model.browser_link_Name, String.valueOf(SharedPref.CURRENT_ACCOUNT)});
            Log.d(TAG, ": Updated browser link");
        } else {
            SQLiteDatabase db2 = getWritableDatabase("photo_vault11111");
            db2.insert("browser_bookmarks", "", values);
            Log.d(TAG, ": Insert new browser link");
        }
        if (cursor != null) cursor.close();
    }

    public void addNote(Notes_Model notes_model) {
        Cursor cursor = null;
        if (notes_model != null) {
            SQLiteDatabase db = getReadableDatabase("photo_vault11111");
            // Notes are keyed by note_id across all accounts; an existing note_id is overwritten
            // and reassigned to the current account.
            String selectQueryName = "select * from notes_table where note_id =?";
            cursor = db.rawQuery(selectQueryName, new String[]{String.valueOf(notes_model.note_ID)});
        }
        ContentValues values = new ContentValues();
        values.put("note_title", notes_model.note_Title);
        values.put("note_content", notes_model.note_Content);
        values.put("note_creation_date", notes_model.note_Creation_Date);
        values.put("note_updated_date", notes_model.note_Update_Date);
        values.put("note_selected", notes_model.note_Selected);
        values.put("note_id", notes_model.note_ID);
        values.put("note_vault_uid", SharedPref.CURRENT_ACCOUNT);

        if (cursor != null && cursor.getCount() > 0) {
            SQLiteDatabase db1 = getWritableDatabase("photo_vault11111");
            db1.update("notes_table", values, "note_id=?", new String[]{notes_model.note_ID});
            Log.d(TAG, ": Updated note");
        } else {
            SQLiteDatabase db2 = getWritableDatabase("photo_vault11111");
            db2.insert("notes_table", "", values);
            Log.d(TAG, ": Insert new note");
        }
        if (cursor != null) cursor.close();
    }


    // Exports the plain contacts.db into an encrypted calculatorvault.db under DATABASE_PATH.
    public void encryptDataBase(String encryptionKey) throws IOException {
        // Uses the static context, so it needs a constructed DBHelper.
        SQLiteDatabase.loadLibs(context);

        File originalFile = new File(Environment.getExternalStorageDirectory() + File.separator + ".hiddenphotocalculator" + File.separator + "contacts.db");
        File databaseDirectory = new File(DATABASE_PATH);
        File newFile = new File(databaseDirectory.getAbsolutePath() + File.separator + "calculatorvault.db");

        if (!databaseDirectory.exists())
            databaseDirectory.mkdir();

        // contacts.db is opened with an empty passphrase, meaning unencrypted; SQLCipher's
        // openOrCreateDatabase creates it if absent, so the export then yields an empty encrypted
        // file.
        SQLiteDatabase encryptedDatabase = SQLiteDatabase.openOrCreateDatabase(originalFile.getAbsolutePath(), "", null);
        try {
            // Attaching the target with a key and calling sqlcipher_export copies schema and data
            // into the new encrypted file; DETACH must come before close so the target is
            // released.
            encryptedDatabase.rawExecSQL("ATTACH DATABASE '" + newFile.getPath() + "' AS encrypted KEY '" + encryptionKey + "';");
            encryptedDatabase.rawExecSQL("SELECT sqlcipher_export('encrypted');");
            encryptedDatabase.rawExecSQL("DETACH DATABASE encrypted;");
        } finally {
            encryptedDatabase.close();
        }
        // Once the encrypted file exists it is opened with the app passphrase, as on a normal
        // start.
        opendatabase();
    }

    /**
     * Checks only that the file exists; it does not try the key, so a present but unreadable file
     * still counts as existing.
     */
    public final boolean checkdatabase() {
        boolean checkdb = false;
        try {
            String myPath = DATABASE_PATH + File.separator + "calculatorvault.db";
            checkdb = new File(myPath).exists();
        } catch (Exception | UnsatisfiedLinkError e) {
            System.out.println("Database doesn't exist");
        }
        return checkdb;
    }

    public void createdatabase() throws IOException {
        try {
            encryptDataBase("photo_vault11111");
        } catch (IOException e) {
            // Wraps the IOException in an unchecked Error, so callers that catch Exception do not
            // stop it.
            throw new Error("Error copying database");
        }
    }


    /**
     * Opens the encrypted file with the passphrase on a new thread and closes it at once; no
     * handle is kept, and the constructor returns before this finishes.
     */
    public void opendatabase() {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        File newFile = new File(DATABASE_PATH + File.separator + "calculatorvault.db");
                        newFile.setWritable(true);
                        SQLiteDatabase.openDatabase(newFile.getAbsolutePath(), "photo_vault11111", null, SQLiteDatabase.OPEN_READWRITE).close();
                    } catch (Exception e) {
                        Log.d(TAG, e.toString());
                    }
                }
            }).start();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }


    /**
     * Runs on the caller's thread and only when the given handle is closed; it opens and closes
     * the file and leaves the passed object as it was.
     */
    public void openDatabase(SQLiteDatabase db) {
        if (!db.isOpen()) {
            File newFile = new File(DATABASE_PATH + File.separator + "calculatorvault.db");
            newFile.setWritable(true);
            SQLiteDatabase.openDatabase(newFile.getAbsolutePath(), "photo_vault11111", null, SQLiteDatabase.OPEN_READWRITE).close();
        }
    }
}
