/*
 * Reads and changes rows of vault_files_table that belong to the account in
 * SharedPref.CURRENT_ACCOUNT, through one SQLCipher database handle held in a static field.
 * getInstance sets that handle, so it must be called before any other method here. Read methods
 * build a SQL string and return a cursor rewound to its first row, or null when building or
 * running the query throws. Many of them build that string with one of the builder methods at the
 * end of the class, chosen by the per-type sort setting read from SharedPref. Write methods change
 * file_selected, the folder columns or delete_date, or remove rows, and several then post an
 * EventBus event so screens reload. A row whose delete_date equals defaultDeleteDate is treated as
 * live, and any other value marks it as in the trash.
 */
package com.bramerel.vault.calculator.database;

import android.database.Cursor;
import android.os.Handler;
import android.util.Log;

import com.bramerel.vault.calculator.eventbus.Events;
import com.bramerel.vault.calculator.model.AllFiles_Cursor_Model;
import com.bramerel.vault.calculator.utils.SharedPref;
import com.bramerel.vault.calculator.utils.TimeUtils;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import net.sqlcipher.database.SQLiteDatabase;

import org.greenrobot.eventbus.EventBus;

/**
 * Lazily created holder for the shared database handle and the query builders; every method reads
 * the static handle rather than per-object state.
 */
public class FilesSelection {
    /**
     * Created on the first getInstance call and reused after that.
     */
    public static FilesSelection instance;
    /**
     * Shared by every method and replaced on each getInstance call; it stays at its previous
     * value, or null before any successful open, if opening fails.
     */
    public static SQLiteDatabase sqLiteDatabase;
    /**
     * Value of delete_date that marks a live row: queries use "= defaultDeleteDate" for live files
     * and "<> defaultDeleteDate" for trashed ones, and moveFilesToFolder writes it back to restore
     * a file.
     */
    public String defaultDeleteDate = "";
    public String TAG = FilesSelection.class.getCanonicalName();

    /**
     * Creates the instance once, then asks DBHelper for a writable database on every call and
     * stores it in the static field. Any failure, including UnsatisfiedLinkError from the native
     * SQLCipher library, is logged and the instance is still returned, so a caller cannot tell
     * from the return value whether the handle is usable.
     */
    public static FilesSelection getInstance() {
        if (FilesSelection.instance == null) {
            FilesSelection.instance = new FilesSelection();
        }
        try {
            FilesSelection.sqLiteDatabase = DBHelper.getInstance().getWritableDatabase("photo_vault11111");
            return FilesSelection.instance;
        } catch (Exception | UnsatisfiedLinkError e) {
            Log.e(FilesSelection.instance.TAG, "Could not open the vault database", e);
            return FilesSelection.instance;
        }
    }

    /**
     * Returns the current account's rows of one file_type whose file_selected is '1'. The caller
     * owns the returned cursor and must close it; null means the query threw.
     */
    public Cursor getAllSelectedFilesByType(int fileType) {
        try {
            // Passes the shared handle to DBHelper before querying; each method in this class
            // makes this call before it touches the database.
            DBHelper.getInstance().openDatabase(FilesSelection.sqLiteDatabase);
            String query = "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and vault_files_table.file_selected ='1'";
            Log.d("selection", query);
            Cursor rawQuery = FilesSelection.sqLiteDatabase.rawQuery(query, null);
            if (rawQuery.moveToFirst()) {
                while (rawQuery.moveToNext()) {
                    for (int column = 0; column < rawQuery.getColumnCount(); column++) {
                        rawQuery.getCount();
                    }
                }
            }
            // Rewinds so the caller starts on row 0. On an empty result moveToFirst returns false,
            // and the cursor is still returned with a count of 0 rather than null.
            rawQuery.moveToFirst();
            return rawQuery;
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            return null;
        }
    }

    /**
     * Same as getAllSelectedFilesByType but across every file type of the current account.
     */
    public Cursor getAllSelectedFiles() {
        try {
            DBHelper.getInstance().openDatabase(FilesSelection.sqLiteDatabase);
            String query = "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and file_selected ='1'";
            Log.d("selection", query);
            Cursor rawQuery = FilesSelection.sqLiteDatabase.rawQuery(query, null);
            if (rawQuery.moveToFirst()) {
                while (rawQuery.moveToNext()) {
                    for (int column = 0; column < rawQuery.getColumnCount(); column++) {
                        rawQuery.getCount();
                    }
                }
            }
            rawQuery.moveToFirst();
            return rawQuery;
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            return null;
        }
    }

    /**
     * Looks up rows by encrypted_name, which is trimmed and bound as a parameter. A null name
     * throws on trim inside the try, so the method logs it and returns null.
     */
    public Cursor getFilesByName(String encrypted_name) {
        try {
            DBHelper.getInstance().openDatabase(FilesSelection.sqLiteDatabase);
            String query = "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and encrypted_name = ?";
            Log.d("selection", query);
            Cursor rawQuery = FilesSelection.sqLiteDatabase.rawQuery(query, new String[]{encrypted_name.trim()});
            if (rawQuery.moveToFirst()) {
                while (rawQuery.moveToNext()) {
                    for (int column = 0; column < rawQuery.getColumnCount(); column++) {
                        rawQuery.getCount();
                    }
                }
            }
            rawQuery.moveToFirst();
            return rawQuery;
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            return null;
        }
    }

    /**
     * Returns the section headers for one file type as rows of group_a (the header label) and
     * count. The layout comes from that type's sort setting: types 1 to 4 read the image, video,
     * audio and file settings in that order, and any other type leaves the query null.
     */
    public Cursor getHeadersGroupedBy(String folderId, int fileType) {
        try {
            DBHelper.getInstance().openDatabase(FilesSelection.sqLiteDatabase);
            String query = null;
            if (fileType == 1) {
                query = getSecsionSelectionByGroup(SharedPref.get_Image_Sorting(), folderId, fileType);
            } else if (fileType == 2) {
                query = getSecsionSelectionByGroup(SharedPref.get_Video_Sorting(), folderId, fileType);
            } else if (fileType == 3) {
                query = getSecsionSelectionByGroup(SharedPref.get_Audio_Sorting(), folderId, fileType);
            } else if (fileType == 4) {
                query = getSecsionSelectionByGroup(SharedPref.get_File_Sorting(), folderId, fileType);
            }
            // The query is logged before it runs; with an unknown file type it is null at this
            // point.
            Log.d("selection", query);
            Cursor rawQuery = FilesSelection.sqLiteDatabase.rawQuery(query, null);
            if (rawQuery.moveToFirst()) {
                while (rawQuery.moveToNext()) {
                    for (int column = 0; column < rawQuery.getColumnCount(); column++) {
                        rawQuery.getCount();
                    }
                }
            }
            rawQuery.moveToFirst();
            return rawQuery;
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            return null;
        }
    }

    /**
     * Returns the files under one header produced by getHeadersGroupedBy. The header is matched
     * against the same grouping that built it: a day, a first letter or a size bucket label,
     * depending on the type's sort setting.
     */
    public Cursor getFilesByHeader(String header, int fileType, String folderId) {
        try {
            DBHelper.getInstance().openDatabase(FilesSelection.sqLiteDatabase);
            String query = null;
            if (fileType == 1) {
                query = getFilesSelectionBySession(SharedPref.get_Image_Sorting(), folderId, header, fileType);
            } else if (fileType == 2) {
                query = getFilesSelectionBySession(SharedPref.get_Video_Sorting(), folderId, header, fileType);
            } else if (fileType == 3) {
                query = getFilesSelectionBySession(SharedPref.get_Audio_Sorting(), folderId, header, fileType);
            } else if (fileType == 4) {
                query = getFilesSelectionBySession(SharedPref.get_File_Sorting(), folderId, header, fileType);
            }
            Log.d("selection", query);
            Cursor cursor = null;
            // Inner try so a cursor that opened but then failed while reading is closed here
            // instead of being handed back to the caller.
            try {
                cursor = FilesSelection.sqLiteDatabase.rawQuery(query, null);
                // Rewinds only when there is at least one row; an empty cursor is returned as it
                // is.
                if (cursor != null && cursor.moveToFirst()) {
                    while (cursor.moveToNext()) {
                        for (int column = 0; column < cursor.getColumnCount(); column++) {
                            cursor.getCount();
                        }
                    }
                    cursor.moveToFirst();
                }
                return cursor;
            } catch (Exception ignored) {
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            return null;
        }
    }

    /**
     * True only when the header has at least one file and every file in it is selected. A missing
     * or empty header, or any exception, gives false. The cursor is always closed in the finally
     * block.
     */
    public boolean checkIfAllSelectedInHeader(String header, int fileType, String folderId) {
        Cursor filesByHeader = null;
        try {
            filesByHeader = getFilesByHeader(header, fileType, folderId);
            if (filesByHeader == null || filesByHeader.getCount() <= 0) {
                return false;
            }
            int selectedCount = 0;
            // Adds 1 for each selected row and subtracts 1 for each unselected row, giving 2s - n
            // for s selected out of n. That equals n only when s = n. Example: 3 rows all selected
            // gives 3 == 3, so true; 2 of 3 selected gives 2 - 1 = 1, so false.
            for (int position = 0; position < filesByHeader.getCount(); position++) {
                filesByHeader.moveToPosition(position);
                if (new AllFiles_Cursor_Model(filesByHeader).file_selected == 1) {
                    selectedCount++;
                } else {
                    selectedCount--;
                }
            }
            return selectedCount == filesByHeader.getCount();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            return false;
        } finally {
            if (filesByHeader != null) {
                filesByHeader.close();
            }
        }
    }

    /**
     * Sets file_selected to isSelected for every file under one header, on a new background
     * thread, so the method returns before any row changes. Each row is updated by its
     * encrypted_name, and this thread uses the same static handle as the rest of the class.
     */
    public void selectUnselectFilesByHeader(final String header, final int fileType, final String folderId, final int isSelected) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Cursor filesByHeader = FilesSelection.this.getFilesByHeader(header, fileType, folderId);
                    try {
                        if (filesByHeader != null && filesByHeader.moveToFirst()) {
                            for (int i = 0; i < filesByHeader.getCount(); i++) {
                                filesByHeader.moveToPosition(i);
                                // Updates one row at a time, keyed by the encrypted_name read from
                                // the header cursor; isSelected is written as a quoted literal.
                                FilesSelection.sqLiteDatabase.execSQL("UPDATE  vault_files_table  SET  file_selected = '" + isSelected + "' where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and encrypted_name = ?", new Object[]{new AllFiles_Cursor_Model(filesByHeader).encrypted_name});
                            }
                        }
                        // Posts NotifyDataChanged from a Timer thread 200 ms after the loop ends,
                        // even when the header had no rows. Subscribers therefore get the event
                        // off the main thread.
                        new Timer().schedule(new TimerTask() {
                            public void run() {
                                EventBus.getDefault().post(new Events.NotifyDataChanged());
                            }
                        }, 200);
                    } catch (Exception e) {
                        Log.d(FilesSelection.this.TAG, e.toString());
                    } finally {
                        // Closes the header cursor whether the updates succeeded or threw.
                        if (filesByHeader != null) {
                            filesByHeader.close();
                        }
                    }
                }
            }).start();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Returns trashed rows of one file type, ordered by the deleted-files sort setting.
     * getFilesSelectionByDeleteDate builds a query only for settings 5 to 10, so any other setting
     * leaves no query to run.
     */
    public Cursor getDeletedFilesByType(int fileType) {
        try {
            DBHelper.getInstance().openDatabase(FilesSelection.sqLiteDatabase);
            String filesSelectionByDeleteDate = getFilesSelectionByDeleteDate(SharedPref.get_Deleted_Files_Sorting(), fileType);
            Cursor rawQuery = FilesSelection.sqLiteDatabase.rawQuery(filesSelectionByDeleteDate, null);
            if (rawQuery.moveToFirst()) {
                while (rawQuery.moveToNext()) {
                    for (int column = 0; column < rawQuery.getColumnCount(); column++) {
                        rawQuery.getCount();
                    }
                }
            }
            rawQuery.moveToFirst();
            return rawQuery;
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            return null;
        }
    }

    /**
     * Returns rows whose delete_date is more than 30 days before today, using SQLite julianday
     * differences. Example: a delete_date 40 days ago gives 40 > 30 and is returned, while one
     * exactly 30 days ago is not. deleteOldFiles removes rows with the same condition.
     */
    public Cursor getOldDeletedFiles() {
        try {
            DBHelper.getInstance().openDatabase(FilesSelection.sqLiteDatabase);
            Cursor rawQuery = FilesSelection.sqLiteDatabase.rawQuery("select * from vault_files_table  where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and (julianday(date('now')) - julianday(delete_date)) > 30", null);
            if (rawQuery.moveToFirst()) {
                while (rawQuery.moveToNext()) {
                    for (int column = 0; column < rawQuery.getColumnCount(); column++) {
                        rawQuery.getCount();
                    }
                }
            }
            rawQuery.moveToFirst();
            return rawQuery;
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            return null;
        }
    }

    /**
     * Returns the live files of one type, optionally limited to a folder, sorted by that type's
     * sort setting.
     */
    public Cursor getFilesByFileIdOrFolderType(String folderId, int fileType) {
        try {
            DBHelper.getInstance().openDatabase(FilesSelection.sqLiteDatabase);
            // Any other file type selects every file of the current account
            String query = fileType == 1 ? getFilesSelectionByFileIdOrFolderType(SharedPref.get_Image_Sorting(), folderId, fileType) : fileType == 2 ? getFilesSelectionByFileIdOrFolderType(SharedPref.get_Video_Sorting(), folderId, fileType) : fileType == 3 ? getFilesSelectionByFileIdOrFolderType(SharedPref.get_Audio_Sorting(), folderId, fileType) : fileType == 4 ? getFilesSelectionByFileIdOrFolderType(SharedPref.get_File_Sorting(), folderId, fileType) : getFilesSelectionByFileIdOrFolderType(SharedPref.get_File_Sorting(), folderId, 0);
            // The query is null when the sort setting is outside 1 to 8 and fileType is 1 to 4,
            // because the builder has no case for that setting.
            Cursor rawQuery = FilesSelection.sqLiteDatabase.rawQuery(query, null);
            if (rawQuery.moveToFirst()) {
                while (rawQuery.moveToNext()) {
                    for (int column = 0; column < rawQuery.getColumnCount(); column++) {
                        rawQuery.getCount();
                    }
                }
            }
            rawQuery.moveToFirst();
            return rawQuery;
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            return null;
        }
    }

    /**
     * Returns one row per file_type, with columns count and file_type, counting only the current
     * account's live files.
     */
    public Cursor getUniqueFileType() {
        try {
            DBHelper.getInstance().openDatabase(FilesSelection.sqLiteDatabase);
            String query = "Select count(file_type) as count, file_type from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and delete_date = '" + this.defaultDeleteDate + "' group by file_type";
            Cursor rawQuery = FilesSelection.sqLiteDatabase.rawQuery(query, null);
            if (rawQuery.moveToFirst()) {
                while (rawQuery.moveToNext()) {
                    for (int column = 0; column < rawQuery.getColumnCount(); column++) {
                        rawQuery.getCount();
                    }
                }
            }
            rawQuery.moveToFirst();
            return rawQuery;
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            return null;
        }
    }

    /**
     * Sets file_selected for one file by encrypted_name. Unlike the bulk methods it posts no
     * event, so the caller refreshes its own view.
     */
    public void selectUnselectFile(int isSelected, String encryptedName) {
        try {
            DBHelper.getInstance().openDatabase(FilesSelection.sqLiteDatabase);
            FilesSelection.sqLiteDatabase.execSQL("UPDATE  vault_files_table  SET  file_selected = '" + isSelected + "' where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and encrypted_name = ?", new Object[]{encryptedName});
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Sets file_selected on the live files of one type. With a null folderId it covers every
     * folder; otherwise it covers only that folder, bound as a parameter. NotifyDataChanged
     * follows 200 ms later.
     */
    public void selecteUnselectAllFilesByTypeAndFolder(int fileType, int selection, String folderId) {
        String query;
        // Starts empty so the statement without a placeholder still gets a valid bind array.
        Object[] bindArgs = new Object[0];
        try {
            DBHelper.getInstance().openDatabase(FilesSelection.sqLiteDatabase);
            if (folderId == null) {
                query = "UPDATE  vault_files_table  SET  file_selected = '" + selection + "' where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" + this.defaultDeleteDate + "'";
            } else {
                query = "UPDATE  vault_files_table  SET  file_selected = '" + selection + "' where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and folder_id = ? and delete_date = '" + this.defaultDeleteDate + "'";
                bindArgs = new Object[]{folderId};
            }
            FilesSelection.sqLiteDatabase.execSQL(query, bindArgs);
            Runnable notifyTask = new Runnable() {
                public void run() {
                    EventBus.getDefault().post(new Events.NotifyDataChanged());
                }
            };
            // new Handler() binds to the calling thread's Looper, so this must run on a Looper
            // thread such as the main thread. Otherwise the constructor throws after the UPDATE
            // has already run, and the exception is only logged.
            new Handler().postDelayed(notifyTask, 200);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Same as the type-wide case above but for trashed files (delete_date <> defaultDeleteDate) of
     * one type, with the same delayed NotifyDataChanged.
     */
    public void selecteUnselectAllDeletedFilesByType(int fileType, int selection) {
        try {
            DBHelper.getInstance().openDatabase(FilesSelection.sqLiteDatabase);
            FilesSelection.sqLiteDatabase.execSQL("UPDATE  vault_files_table  SET  file_selected = '" + selection + "' where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date <> '" + this.defaultDeleteDate + "'");
            Runnable notifyTask = new Runnable() {
                public void run() {
                    EventBus.getDefault().post(new Events.NotifyDataChanged());
                }
            };
            new Handler().postDelayed(notifyTask, 200);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Writes selection into file_selected of every row in the table, with no account, type, folder
     * or trash condition, then posts NotifyDataChanged after 200 ms.
     */
    public void selecteUnselectAllFiles(int selection) {
        try {
            DBHelper.getInstance().openDatabase(FilesSelection.sqLiteDatabase);
            FilesSelection.sqLiteDatabase.execSQL("UPDATE  vault_files_table  SET  file_selected = '" + selection + "'");
            Runnable notifyTask = new Runnable() {
                public void run() {
                    EventBus.getDefault().post(new Events.NotifyDataChanged());
                }
            };
            new Handler().postDelayed(notifyTask, 200);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Moves the current account's selected files of one type into a folder. It sets folder_id and
     * folder_name from the trimmed arguments and resets delete_date to defaultDeleteDate, so
     * trashed selected files are restored as well. file_selected is left unchanged, and MovedFiles
     * is posted after 200 ms. A null folderId or folderName throws on trim, and nothing is
     * updated.
     */
    public void moveFilesToFolder(int fileType, String folderId, String folderName) {
        try {
            DBHelper.getInstance().openDatabase(FilesSelection.sqLiteDatabase);
            FilesSelection.sqLiteDatabase.execSQL("UPDATE  vault_files_table  SET  folder_id = ?, delete_date = '" + this.defaultDeleteDate + "', folder_name = ? where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and file_selected = 1 and file_type = '" + fileType + "'", new Object[]{folderId.trim(), folderName.trim()});
            Runnable movedTask = new Runnable() {
                public void run() {
                    EventBus.getDefault().post(new Events.MovedFiles());
                }
            };
            new Handler().postDelayed(movedTask, 200);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Removes the rows of one type whose file_selected is 1, live or trashed, from the table, then
     * posts ReloadAdapter after 200 ms. This method only deletes database rows.
     */
    public void deleteAllSelectedFiles(int file_type) {
        try {
            DBHelper.getInstance().openDatabase(FilesSelection.sqLiteDatabase);
            FilesSelection.sqLiteDatabase.execSQL("DELETE FROM  vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + file_type + "' and file_selected = 1");
            Runnable reloadTask = new Runnable() {
                public void run() {
                    EventBus.getDefault().post(new Events.ReloadAdapter());
                }
            };
            new Handler().postDelayed(reloadTask, 200);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Removes one row by encrypted_name and file_type, with no event posted.
     */
    public void deleFileByName(String encryptedName, int fileType) {
        try {
            DBHelper.getInstance().openDatabase(FilesSelection.sqLiteDatabase);
            FilesSelection.sqLiteDatabase.execSQL("DELETE FROM  vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and encrypted_name = ? and file_type = '" + fileType + "'", new Object[]{encryptedName});
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Moves one file to the trash by writing the current time, formatted with
     * TimeUtils.time_format, into delete_date. This value is what the 30-day checks later compare
     * against today.
     */
    public void markFileDeletedByName(String encryptedName, int fileType) {
        try {
            DBHelper.getInstance().openDatabase(FilesSelection.sqLiteDatabase);
            FilesSelection.sqLiteDatabase.execSQL("UPDATE  vault_files_table  SET  delete_date = '" + TimeUtils.formatTimestamp(Long.valueOf(Calendar.getInstance().getTimeInMillis()), TimeUtils.time_format).trim() + "' where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and encrypted_name = ?", new Object[]{encryptedName});
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Moves files of one type to the trash. With a folderId it marks every file of that type in
     * the folder, whether selected or not; with null it marks the selected files of that type in
     * any folder. DeleteSelectedFiles is posted right away on the calling thread, not after a
     * delay.
     */
    public void markFilesDeleted(String folderId, int fileType) {
        try {
            DBHelper.getInstance().openDatabase(FilesSelection.sqLiteDatabase);
            // Formatted once, so every row changed by this call gets the same delete_date.
            String deleteDate = TimeUtils.formatTimestamp(Long.valueOf(Calendar.getInstance().getTimeInMillis()), TimeUtils.time_format).trim();
            if (folderId != null) {
                FilesSelection.sqLiteDatabase.execSQL("UPDATE  vault_files_table  SET  delete_date = '" + deleteDate + "' where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and folder_id = ?", new Object[]{folderId.trim()});
            } else {
                FilesSelection.sqLiteDatabase.execSQL("UPDATE  vault_files_table  SET  delete_date = '" + deleteDate + "' where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and file_selected = '1'");
            }
            EventBus.getDefault().post(new Events.DeleteSelectedFiles());
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Removes rows trashed more than 30 days ago, using the same julianday condition as
     * getOldDeletedFiles. A caller can read that cursor first and then call this to purge the same
     * rows.
     */
    public void deleteOldFiles() {
        try {
            DBHelper.getInstance().openDatabase(FilesSelection.sqLiteDatabase);
            FilesSelection.sqLiteDatabase.execSQL("delete from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and (julianday(date('now')) - julianday(delete_date)) > 30");
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Substring search on display_name for the current account, newest add_date first, including
     * trashed rows. It has no try, so database errors reach the caller, and a null name returns
     * null without running a query.
     */
    public Cursor searchFile(String display_name) {
        DBHelper.getInstance().openDatabase(FilesSelection.sqLiteDatabase);
        if (display_name != null) {
            String query = "SELECT * FROM vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and vault_files_table.display_name like ? ORDER by vault_files_table.add_date DESC";
            Log.d("selection", query);
            // The trimmed term is wrapped in % and bound as a parameter, so "cat" becomes "%cat%"
            // and matches any name containing it. LIKE in SQLite ignores ASCII case by default,
            // and % or _ typed by the user act as wildcards.
            Cursor rawQuery = FilesSelection.sqLiteDatabase.rawQuery(query, new String[]{"%" + display_name.trim() + "%"});
            if (rawQuery.moveToFirst()) {
                while (rawQuery.moveToNext()) {
                    for (int column = 0; column < rawQuery.getColumnCount(); column++) {
                        rawQuery.getCount();
                    }
                }
            }
            rawQuery.moveToFirst();
            return rawQuery;
        }
        return null;
    }

    /**
     * Doubles each single quote so a value can sit inside a '...' SQL literal, so it's becomes
     * it''s. Null is passed through so callers can still branch on null.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Builds the live-file list query for one type: sort settings 1 and 2 order by add_date ASC or
     * DESC, 3 and 4 by created_date, 5 and 6 by display_name, and 7 and 8 by size. A non-null
     * folderId adds a folder_id condition. fileType 0 skips sorting and returns every row of the
     * account, and any other sort setting returns null.
     */
    public final String getFilesSelectionByFileIdOrFolderType(int select, String folderId, int fileType) {
        folderId = escapeLiteral(folderId);
        if (fileType == 0) {
            return "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'";
        }
        String query = null;
        switch (select) {
            case 1:
                if (folderId == null) {
                    query = "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and delete_date = '" + this.defaultDeleteDate + "' and file_type = '" + fileType + "' order by add_date ASC";
                    break;
                } else {
                    query = "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and delete_date = '" + this.defaultDeleteDate + "' and file_type = '" + fileType + "'and folder_id = '" + folderId + "' order by add_date ASC";
                    break;
                }
            case 2:
                if (folderId == null) {
                    query = "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and delete_date = '" + this.defaultDeleteDate + "' and file_type = '" + fileType + "' order by add_date DESC";
                    break;
                } else {
                    query = "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and delete_date = '" + this.defaultDeleteDate + "' and file_type = '" + fileType + "'and folder_id = '" + folderId + "' order by add_date DESC";
                    break;
                }
            case 3:
                if (folderId == null) {
                    query = "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and delete_date = '" + this.defaultDeleteDate + "' and file_type = '" + fileType + "' order by created_date ASC";
                    break;
                } else {
                    query = "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and delete_date = '" + this.defaultDeleteDate + "' and file_type = '" + fileType + "'and folder_id = '" + folderId + "' order by created_date ASC";
                    break;
                }
            case 4:
                if (folderId == null) {
                    query = "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and delete_date = '" + this.defaultDeleteDate + "' and file_type = '" + fileType + "' order by created_date DESC";
                    break;
                } else {
                    query = "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and delete_date = '" + this.defaultDeleteDate + "' and file_type = '" + fileType + "'and folder_id = '" + folderId + "' order by created_date DESC";
                    break;
                }
            case 5:
                if (folderId == null) {
                    query = "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and delete_date = '" + this.defaultDeleteDate + "' and file_type = '" + fileType + "' order by display_name ASC";
                    break;
                } else {
                    query = "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and delete_date = '" + this.defaultDeleteDate + "' and file_type = '" + fileType + "'and folder_id = '" + folderId + "' order by display_name ASC";
                    break;
                }
            case 6:
                if (folderId == null) {
                    query = "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and delete_date = '" + this.defaultDeleteDate + "' and file_type = '" + fileType + "' order by display_name DESC";
                    break;
                } else {
                    query = "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and delete_date = '" + this.defaultDeleteDate + "' and file_type = '" + fileType + "'and folder_id = '" + folderId + "' order by display_name DESC";
                    break;
                }
            case 7:
                if (folderId == null) {
                    query = "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and delete_date = '" + this.defaultDeleteDate + "' and file_type = '" + fileType + "' order by size ASC";
                    break;
                } else {
                    query = "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and delete_date = '" + this.defaultDeleteDate + "' and file_type = '" + fileType + "'and folder_id = '" + folderId + "' order by size ASC";
                    break;
                }
            case 8:
                if (folderId == null) {
                    query = "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and delete_date = '" + this.defaultDeleteDate + "' and file_type = '" + fileType + "' order by size DESC";
                    break;
                } else {
                    query = "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and delete_date = '" + this.defaultDeleteDate + "' and file_type = '" + fileType + "'and folder_id = '" + folderId + "' order by size DESC";
                    break;
                }
        }
        return query;
    }

    /**
     * Builds the trash list query for one type: settings 5 and 6 order by display_name, 7 and 8 by
     * size, and 9 and 10 by delete_date, each ASC then DESC. Any other setting returns null, so
     * callers get no cursor for settings 1 to 4.
     */
    public final String getFilesSelectionByDeleteDate(int select, int fileType) {
        String query;
        switch (select) {
            case 5:
                query = "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and delete_date <> '" + this.defaultDeleteDate + "' and file_type = '" + fileType + "' order by display_name ASC";
                break;
            case 6:
                query = "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and delete_date <> '" + this.defaultDeleteDate + "' and file_type = '" + fileType + "' order by display_name DESC";
                break;
            case 7:
                query = "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and delete_date <> '" + this.defaultDeleteDate + "' and file_type = '" + fileType + "' order by size ASC";
                break;
            case 8:
                query = "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and delete_date <> '" + this.defaultDeleteDate + "' and file_type = '" + fileType + "' order by size DESC";
                break;
            case 9:
                query = "select * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and delete_date <> '" + this.defaultDeleteDate + "' and file_type = '" + fileType + "' order by delete_date ASC";
                break;
            case 10:
                query = "select * from vault_files_table  where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and delete_date <> '" + this.defaultDeleteDate + "' and file_type = '" + fileType + "' order by delete_date DESC";
                break;
            default:
                query = null;
                break;
        }
        return query;
    }

    /**
     * Builds the query for the files under one header label from getSecsionSelectionByGroup, using
     * the same sort setting that produced the label. The label is escaped before use; the size
     * bucket labels contain no quotes, so matching them is unaffected. A null label throws here,
     * and the caller's try catches it.
     */
    public final String getFilesSelectionBySession(int select, String folderId, String group, int fileType) {
        char sizeGroup;
        String maxSize;
        String minSize;
        String upper;
        group.hashCode();
        folderId = escapeLiteral(folderId);
        group = escapeLiteral(group);
        // Maps the four size bucket labels to 0 to 3. Any other label, such as a date or a first
        // letter, falls to 65535, which has no case below and leaves both bounds empty; those
        // labels are only used by settings 1 to 6, which ignore the bounds.
        switch (group) {
            case "0-1mb":
                sizeGroup = 0;
                break;
            case "1-10mb":
                sizeGroup = 1;
                break;
            case "10-100mb":
                sizeGroup = 2;
                break;
            case "100mb>":
                sizeGroup = 3;
                break;
            default:
                sizeGroup = 65535;
                break;
        }
        String lower = "";
        // Byte range of the size group header
        switch (sizeGroup) {
            // 1048576 is 1024*1024, so these bounds match the buckets in
            // getSecsionSelectionByGroup. For example, "1-10mb" gives 1048576 to 10485760 and
            // "100mb>" gives 104857600 to 1000000*1048576.
            case 0:
                lower = "0";
                upper = "1048576";
                minSize = lower;
                maxSize = upper;
                break;
            case 1:
                lower = "1048576";
                upper = "10485760";
                minSize = lower;
                maxSize = upper;
                break;
            case 2:
                minSize = "10485760";
                maxSize = "104857600";
                break;
            case 3:
                upper = "1048576000000";
                minSize = "104857600";
                maxSize = upper;
                break;
            default:
                minSize = lower;
                maxSize = minSize;
                break;
        }
        String query = null;
        // Settings 1 to 4 wrap the table in a subquery that exposes the date of add_date or
        // created_date as group_a and keep rows whose group_a equals the header date. Settings 5
        // and 6 use the first character of display_name, and 7 and 8 filter size between the
        // bounds chosen above. Any other setting returns null.
        switch (select) {
            case 1:
                if (folderId == null) {
                    query = "select * from (select date(add_date) as group_a, *from vault_files_table order by add_date ASC) where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" + this.defaultDeleteDate + "' and group_a = '" + group.trim() + "'";
                    break;
                } else {
                    query = "select * from (select date(add_date) as group_a, *from vault_files_table order by add_date ASC) where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" + this.defaultDeleteDate + "' and folder_id = '" + folderId.trim() + "' and group_a = '" + group.trim() + "'";
                    break;
                }
            case 2:
                if (folderId == null) {
                    query = "select * from (select date(add_date) as group_a, *from vault_files_table order by add_date DESC) where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" + this.defaultDeleteDate + "' and group_a = '" + group.trim() + "'";
                    break;
                } else {
                    query = "select * from (select date(add_date) as group_a, *from vault_files_table order by add_date DESC) where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" + this.defaultDeleteDate + "' and folder_id = '" + folderId.trim() + "' and group_a = '" + group.trim() + "'";
                    break;
                }
            case 3:
                if (folderId == null) {
                    query = "select * from (select date(created_date) as group_a, *from vault_files_table order by created_date ASC) where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" + this.defaultDeleteDate + "' and group_a = '" + group.trim() + "'";
                    break;
                } else {
                    query = "select * from (select date(created_date) as group_a, *from vault_files_table order by created_date ASC) where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" + this.defaultDeleteDate + "' and folder_id = '" + folderId.trim() + "' and group_a = '" + group.trim() + "'";
                    break;
                }
            case 4:
                if (folderId == null) {
                    query = "select * from (select date(created_date) as group_a, *from vault_files_table order by created_date DESC) where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" + this.defaultDeleteDate + "' and group_a = '" + group.trim() + "'";
                    break;
                } else {
                    query = "select * from (select date(created_date) as group_a, *from vault_files_table order by created_date DESC) where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" + this.defaultDeleteDate + "' and folder_id = '" + folderId.trim() + "' and group_a = '" + group.trim() + "'";
                    break;
                }
            case 5:
                if (folderId == null) {
                    query = "select * from (select substr(display_name,1,1) as group_a, * from vault_files_table order by display_name ASC) where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" + this.defaultDeleteDate + "' and group_a = '" + group.trim() + "'";
                    break;
                } else {
                    // Here the folder condition sits inside the subquery rather than in the outer
                    // WHERE as in settings 1 to 4; the selected rows are the same either way.
                    query = "select * from (select substr(display_name,1,1) as group_a, * from vault_files_table  where folder_id = '" + folderId + "' order by display_name ASC) where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" + this.defaultDeleteDate + "' and group_a = '" + group.trim() + "'";
                    break;
                }
            case 6:
                if (folderId == null) {
                    query = "select * from (select substr(display_name,1,1) as group_a, * from vault_files_table order by display_name DESC) where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" + this.defaultDeleteDate + "' and group_a = '" + group.trim() + "'";
                    break;
                } else {
                    query = "select * from (select substr(display_name,1,1) as group_a, * from vault_files_table  where folder_id = '" + folderId + "'order by display_name DESC) where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" + this.defaultDeleteDate + "' and group_a = '" + group.trim() + "'";
                    break;
                }
            case 7:
                if (folderId == null) {
                    query = "SELECT * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and delete_date = '" + this.defaultDeleteDate + "'  and file_type = '" + fileType + "' and size BETWEEN '" + minSize + "' and '" + maxSize + "'  ORDER by size ASC";
                    break;
                } else {
                    query = "SELECT * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and folder_id = '" + folderId + "' and delete_date = '" + this.defaultDeleteDate + "'  and file_type = '" + fileType + "' and size BETWEEN '" + minSize + "' and '" + maxSize + "'  ORDER by size ASC";
                    break;
                }
            case 8:
                if (folderId == null) {
                    query = "SELECT * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and delete_date = '" + this.defaultDeleteDate + "'  and file_type = '" + fileType + "' and size BETWEEN '" + minSize + "' and '" + maxSize + "'  ORDER by size DESC";
                    break;
                } else {
                    query = "SELECT * from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and folder_id = '" + folderId + "' and delete_date = '" + this.defaultDeleteDate + "'  and file_type = '" + fileType + "' and size BETWEEN '" + minSize + "' and '" + maxSize + "'  ORDER by size DESC";
                    break;
                }
        }
        return query;
    }

    /**
     * Builds the header query for one type: rows of group_a and count. Settings 1 to 4 give one
     * row per calendar day of add_date or created_date, and 5 and 6 one row per first character of
     * display_name, each ASC or DESC. Settings 7 and 8 give the four fixed size buckets. A
     * non-null folderId limits every count to that folder, and any other setting returns null.
     */
    public final String getSecsionSelectionByGroup(int select, String folderId, int fileType) {
        folderId = escapeLiteral(folderId);
        switch (select) {
            case 1:
                return folderId == null ? "select date(add_date) as group_a, count(add_date) as count from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" + this.defaultDeleteDate + "' group by date(group_a)  ORDER by group_a ASC" : "select date(add_date) as group_a, count(add_date) as count from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and folder_id = '" + folderId + "' and delete_date = '" + this.defaultDeleteDate + "' and file_type = '" + fileType + "' group by date(group_a)  ORDER by group_a ASC";
            case 2:
                return folderId == null ? "select date(add_date) as group_a, count(add_date) as count from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" + this.defaultDeleteDate + "' group by date(group_a)  ORDER by group_a DESC" : "select date(add_date) as group_a, count(add_date) as count from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and folder_id = '" + folderId + "' and delete_date = '" + this.defaultDeleteDate + "' and file_type = '" + fileType + "' group by date(group_a)  ORDER by group_a DESC";
            case 3:
                return folderId == null ? "select date(created_date) as group_a, count(created_date) as count from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" + this.defaultDeleteDate + "' group by date(group_a)  ORDER by group_a ASC" : "select date(created_date) as group_a, count(created_date) as count from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and folder_id = '" + folderId + "' and file_type = '" + fileType + "' and delete_date = '" + this.defaultDeleteDate + "' group by date(group_a)  ORDER by group_a ASC";
            case 4:
                return folderId == null ? "select date(created_date) as group_a, count(created_date) as count from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" + this.defaultDeleteDate + "' group by date(group_a)  ORDER by group_a DESC" : "select date(created_date) as group_a, count(created_date) as count from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and folder_id = '" + folderId + "' and file_type = '" + fileType + "' and delete_date = '" + this.defaultDeleteDate + "' group by date(group_a)  ORDER by group_a DESC";
            case 5:
                return folderId == null ? "select substr(display_name,1,1) as group_a, count(display_name) as count from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" + this.defaultDeleteDate + "' group by substr(display_name,1,1) ORDER by group_a ASC" : "select substr(display_name,1,1) as group_a, count(display_name) as count from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and folder_id = '" + folderId + "' and file_type = '" + fileType + "' and delete_date = '" + this.defaultDeleteDate + "' group by substr(display_name,1,1) ORDER by group_a ASC";
            case 6:
                return folderId == null ? "select substr(display_name,1,1) as group_a, count(display_name) as count from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" + this.defaultDeleteDate + "' group by substr(display_name,1,1) ORDER by group_a DESC" : "select substr(display_name,1,1) as group_a, count(display_name) as count from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and folder_id = '" + folderId + "' and file_type = '" + fileType + "' and delete_date = '" + this.defaultDeleteDate + "' group by substr(display_name,1,1) ORDER by group_a DESC";
            // Each UNION branch counts one size bucket under a fixed label, and the outer "count
            // <> 0" drops empty buckets. Example: with files of 0.5 MB and 20 MB only, the result
            // is "0-1mb" with count 1 and "10-100mb" with count 1. Each label then feeds
            // getFilesSelectionBySession, which maps it back to the same bounds.
            case 7:
                return folderId == null ? "select * from (SELECT  \"0-1mb\" as group_a, count(*) as count from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" + this.defaultDeleteDate + "' and size BETWEEN 0 and 1024*1024 \nUNION \nSELECT  \"1-10mb\" as group_a,count(*) as count  from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" + this.defaultDeleteDate + "' and size BETWEEN 1024*1024 and 10*1024*1024\nUNION \nSELECT \"10-100mb\"  as group_a ,count(*) as count from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" + this.defaultDeleteDate + "' and size BETWEEN 10*1024*1024 and 100*1024*1024\nUNION \nSELECT \"100mb>\"  as group_a ,count(*) as count from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" + this.defaultDeleteDate + "' and  size BETWEEN 100*1024*1024 and 1000000*1024*1024 order by group_a ASC) where count <> 0" : "select * from (SELECT  \"0-1mb\" as group_a, count(*) as count from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" + this.defaultDeleteDate + "' and folder_id = '" + folderId + "'  and size BETWEEN 0 and 1024*1024 \nUNION \nSELECT  \"1-10mb\" as group_a,count(*) as count  from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" + this.defaultDeleteDate + "' and folder_id = '" + folderId + "' and size BETWEEN 1024*1024 and 10*1024*1024\nUNION \nSELECT \"10-100mb\"  as group_a ,count(*) as count from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" + this.defaultDeleteDate + "' and folder_id = '" + folderId + "' and size BETWEEN 10*1024*1024 and 100*1024*1024\nUNION \nSELECT \"100mb>\"  as group_a ,count(*) as count from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" + this.defaultDeleteDate + "' and folder_id = '" + folderId + "' and size BETWEEN 100*1024*1024 and 1000000*1024*1024 order by group_a ASC) where count <> 0";
            // Same buckets as setting 7, but the labels come out in descending order.
            case 8:
                return folderId == null ? "select * from (SELECT  \"0-1mb\" as group_a, count(*) as count from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" + this.defaultDeleteDate + "' and size BETWEEN 0 and 1024*1024 \nUNION \nSELECT  \"1-10mb\" as group_a,count(*) as count  from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" + this.defaultDeleteDate + "' and  size BETWEEN 1024*1024 and 10*1024*1024\nUNION \nSELECT \"10-100mb\"  as group_a ,count(*) as count from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" + this.defaultDeleteDate + "' and size BETWEEN 10*1024*1024 and 100*1024*1024\nUNION \nSELECT \"100mb>\"  as group_a ,count(*) as count from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" + this.defaultDeleteDate + "' and  size BETWEEN 100*1024*1024 and 1000000*1024*1024 order by group_a DESC) where count <> 0" : "select * from (SELECT  \"0-1mb\" as group_a, count(*) as count from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" + this.defaultDeleteDate + "' and folder_id = '" + folderId + "'  and size BETWEEN 0 and 1024*1024 \nUNION \nSELECT  \"1-10mb\" as group_a,count(*) as count  from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'  and file_type = '" + fileType + "' and delete_date = '" + this.defaultDeleteDate + "' and folder_id = '" + folderId + "' and size BETWEEN 1024*1024 and 10*1024*1024\nUNION \nSELECT \"10-100mb\"  as group_a ,count(*) as count from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" + this.defaultDeleteDate + "' and folder_id = '" + folderId + "' and size BETWEEN 10*1024*1024 and 100*1024*1024\nUNION \nSELECT \"100mb>\"  as group_a ,count(*) as count from vault_files_table where vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and file_type = '" + fileType + "' and delete_date = '" + this.defaultDeleteDate + "' and folder_id = '" + folderId + "' and size BETWEEN 100*1024*1024 and 1000000*1024*1024 order by group_a DESC) where count <> 0";
            default:
                return null;
        }
    }
}
