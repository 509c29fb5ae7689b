/*
 * Reads and updates rows of folders_table for the account in SharedPref.CURRENT_ACCOUNT, and hands
 * query results back as cursors placed on their first row. getInstance() must run first: it
 * creates the one shared object and puts a writable database handle into the static sqLiteDatabase
 * field. Every other method uses that field, calling DBHelper.openDatabase on it before each
 * statement. The update methods set a folder_selected flag and getAllSelectedFolders reads it,
 * while the bulk updates leave alone the four rows named Default images, Default videos, Default
 * audios and Default files. Failures are logged, and the query methods then return null.
 */
package com.bramerel.vault.calculator.database;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.util.Log;

import com.bramerel.vault.calculator.eventbus.Events;
import com.bramerel.vault.calculator.model.Folder_Model;
import com.bramerel.vault.calculator.utils.SharedPref;

import net.sqlcipher.database.SQLiteDatabase;

import org.greenrobot.eventbus.EventBus;

public class FoldersSelection {

    public static FoldersSelection instance = null;
    /**
     * Every instance method uses this handle; each getInstance() call replaces it, and it keeps
     * its old value (possibly null) if opening fails.
     */
    public static SQLiteDatabase sqLiteDatabase = null;

    public String TAG = FoldersSelection.class.getCanonicalName();

    public static FoldersSelection getInstance() {
        if (instance == null) {
            instance = new FoldersSelection();
        }
        try {
            // Runs on every call, not only the first, so each caller gets a handle from DBHelper
            // again; a failure, including the native library failing to load, is only logged and
            // the instance is still returned.
            sqLiteDatabase = DBHelper.getInstance().getWritableDatabase("photo_vault11111");
        } catch (Exception | UnsatisfiedLinkError e) {
            Log.e(instance.TAG, e.toString());
        }
        return instance;
    }

    public Cursor getAllSelectedFolders() {
        Cursor c = null;
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            // The selected flag is compared as the quoted literal '1', while the account id is
            // bound as a string argument.
            String selectQuery = "select * from folders_table where folder_vault_uid = ? and folder_selected ='" + 1 + "'";

            Log.d("selection", selectQuery);
            c = sqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(SharedPref.CURRENT_ACCOUNT)});
            // Walks the whole result once before rewinding to the first row
            if (c.moveToFirst()) {
                while (c.moveToNext()) {
                    for (int i = 0; i < c.getColumnCount(); i++) {
                        c.getCount();
                    }

                }
            }
            // The caller gets an open cursor and must close it; when nothing matches it has zero
            // rows rather than being null.
            c.moveToFirst();
            return c;
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            return null;
        }
    }


    /**
     * Picks the stored sort code by type: 1 uses the image folder setting, 2 video, 3 audio and 4
     * files. Any other value, such as 0, passes type 0 to getSelection, which ignores the sort
     * code and lists all non-default folders.
     */
    public Cursor getFoldersSortedBy(int file_type) {
        Cursor c = null;
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            String selectQuery = "";
            if (file_type == 1) {
                selectQuery = getSelection(SharedPref.get_Image_folders_Sorting(), file_type);
            } else if (file_type == 2) {
                selectQuery = getSelection(SharedPref.get_Video_folders_Sorting(), file_type);
            } else if (file_type == 3) {
                selectQuery = getSelection(SharedPref.get_Audio_folders_Sorting(), file_type);
            } else if (file_type == 4) {
                selectQuery = getSelection(SharedPref.get_Fildes_folders_Sorting(), file_type);
            } else {
                selectQuery = getSelection(SharedPref.get_Fildes_folders_Sorting(), 0);
            }

            Log.d("selection", selectQuery);
            // The query from getSelection already has the account inlined, so no arguments are
            // bound here.
            c = sqLiteDatabase.rawQuery(selectQuery, null);
            if (c.moveToFirst()) {
                while (c.moveToNext()) {
                    for (int i = 0; i < c.getColumnCount(); i++) {
                        c.getCount();
                    }

                }
            }
            c.moveToFirst();
            return c;
        } catch (Exception e) {
            // Any failure, including one from building or running the query, is logged and null is
            // returned instead of a cursor.
            Log.d(TAG, e.toString());
            return null;
        }
    }


    public void selectUnselectFolderById(int folder_selected, Folder_Model folderModel) {
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            // Sets folder_selected to the given number for one folder, matched on account, trimmed
            // folder_id and folder_type; a null folder_id makes trim() throw, and the change is
            // then only logged.
            String selectQuery = "UPDATE  folders_table SET folder_selected = '" + folder_selected + "'" + "where folder_vault_uid = ? and folder_id = ? and folder_type = ?";
            sqLiteDatabase.execSQL(selectQuery, new Object[]{String.valueOf(SharedPref.CURRENT_ACCOUNT), folderModel.folder_id.trim(), String.valueOf(folderModel.folder_type)});

        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    public void selecteUnselectAllFoldersByType(final int type, final int selection) {
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            // Unlike the by-id update, this skips the four default folders, so they keep their
            // current flag when all folders of one type are toggled.
            String selectQuery = "UPDATE  folders_table SET folder_selected = '" + selection + "'where folder_vault_uid = ? and folder_type = '" + type + "'and folder_name is not 'Default images' and folder_name is not 'Default videos' and folder_name is not 'Default audios' and folder_name is not 'Default files'";
            sqLiteDatabase.execSQL(selectQuery, new Object[]{String.valueOf(SharedPref.CURRENT_ACCOUNT)});


            // new Handler() binds to the calling thread's Looper, so this must run on a Looper
            // thread such as the main one. Otherwise the constructor throws after the update has
            // already been written, and only the log shows it. Listeners get NotifyDataChanged 200
            // ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new Events.NotifyDataChanged());
                }
            }, 200);

        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    public void selecteUnselectAllFolders(int selection) {
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            // Covers every folder type at once and, unlike the by-type variant, posts no
            // NotifyDataChanged event.
            String selectQuery = "UPDATE  folders_table SET folder_selected = '" + selection + "' " + "where folder_vault_uid = ? and folder_name is not 'Default images' and folder_name is not 'Default videos' and folder_name is not 'Default audios' and folder_name is not 'Default files'";
            sqLiteDatabase.execSQL(selectQuery, new Object[]{String.valueOf(SharedPref.CURRENT_ACCOUNT)});

        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    public Cursor searchFolder(String folderName, int type) {
        Cursor c = null;

        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            // A null name skips the query entirely and the method returns null.
            if (null != folderName) {
                String selectQuery = "SELECT * FROM folders_table where folder_vault_uid = ? and folders_table.folder_name like ? " + "and folder_type = '" + type + "'" +
                        "ORDER by folders_table.folder_created DESC";
                Log.d("selection", selectQuery);
                // Matches any name that contains the trimmed text, e.g. ' trip ' becomes '%trip%';
                // SQLite LIKE ignores ASCII case, and rows come newest created first.
                c = sqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(SharedPref.CURRENT_ACCOUNT), "%" + folderName.trim() + "%"});
                if (c.moveToFirst()) {
                    while (c.moveToNext()) {
                        for (int i = 0; i < c.getColumnCount(); i++) {
                            c.getCount();
                        }

                    }
                }
                c.moveToFirst();
                return c;
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return null;
    }

    public void deleteFolder(Folder_Model folder_model) {
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            String deleteFolder = "delete from folders_table where folder_vault_uid = ? and folder_id = ? and folder_type = ?";
            // Removes only the folders_table row matched on account, trimmed id and type.
            sqLiteDatabase.execSQL(deleteFolder, new Object[]{String.valueOf(SharedPref.CURRENT_ACCOUNT), folder_model.folder_id.trim(), String.valueOf(folder_model.folder_type)});
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    public Cursor getFolderByNameAndType(int folder_type, String folder_name) {
        Cursor c = null;
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            // Exact, case-sensitive name match within one type; String.valueOf turns a null name
            // into the text 'null'.
            String selectQuery = "select * from folders_table where folder_vault_uid = ? and folder_type = '" + folder_type + "'and folder_name = ?";
            Log.d("selection", selectQuery);
            c = sqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(SharedPref.CURRENT_ACCOUNT), String.valueOf(folder_name)});
            if (c.moveToFirst()) {
                while (c.moveToNext()) {
                    for (int i = 0; i < c.getColumnCount(); i++) {
                        c.getCount();
                    }

                }
            }
            c.moveToFirst();
            return c;
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            return null;
        }
    }

    // Sort codes: 3 oldest first, 4 newest first, 5 name ascending, 6 name descending
    public String getSelection(int folder_sort, int type) {
        String selectQuery = null;
        // Because this text is inlined rather than bound, sqlEscapeString wraps the account in
        // single quotes and doubles any inner quote, e.g. 7 becomes '7'.
        String account = DatabaseUtils.sqlEscapeString(String.valueOf(SharedPref.CURRENT_ACCOUNT));
        if (type != 0) {
            // With a nonzero type, a sort code outside 3 to 6 matches no case and the method
            // returns null.
            switch (folder_sort) {
                case 6:
                    selectQuery = "select * from folders_table where folder_vault_uid = " + account + " and folder_type = '" + type + "' ORDER by folder_name DESC";
                    break;
                case 5:
                    selectQuery = "select * from folders_table where folder_vault_uid = " + account + " and folder_type = '" + type + "' ORDER by folder_name ASC";
                    break;
                case 3:
                    selectQuery = "select * from folders_table where folder_vault_uid = " + account + " and folder_type = '" + type + "' ORDER by folder_created ASC";
                    break;
                case 4:
                    selectQuery = "select * from folders_table where folder_vault_uid = " + account + " and folder_type = '" + type + "' ORDER by folder_created DESC";
                    break;
            }
        } else {

            // Type 0 ignores folder_sort and lists every folder of the account except the four
            // defaults, with no ORDER BY.
            selectQuery = "select * from folders_table where folder_vault_uid = " + account + " and folder_name is not 'Default images' and folder_name is not 'Default videos' and folder_name is not 'Default audios' and folder_name is not 'Default files'";
        }
        return selectQuery;
    }

}
