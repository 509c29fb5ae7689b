/*
 * Queries and updates notes_table rows that belong to SharedPref.CURRENT_ACCOUNT, and returns
 * query results as cursors placed on their first row. getInstance() must run first to load the
 * static database handle that every method uses. The note_selected flag ties the methods together:
 * selectUnselectNote and selecteUnselectAllNotes set it, getAllSelectedNotes reads rows where it
 * is 1, and deleteAllSelectedNotes removes those rows. Failures are logged, and the query methods
 * then return null.
 */
package com.bramerel.vault.calculator.database;

import android.database.Cursor;
import android.os.Handler;
import android.util.Log;

import com.bramerel.vault.calculator.eventbus.Events;
import com.bramerel.vault.calculator.utils.SharedPref;

import net.sqlcipher.database.SQLiteDatabase;

import org.greenrobot.eventbus.EventBus;

public class NotesSelection {

    public static NotesSelection instance = null;
    public static SQLiteDatabase sqLiteDatabase = null;

    public String TAG = NotesSelection.class.getCanonicalName();

    public static NotesSelection getInstance() {
        if (instance == null) {
            instance = new NotesSelection();
        }
        try {
            // Runs on every call, so the static handle is replaced each time; a failure is logged
            // and the instance is still returned.
            sqLiteDatabase = DBHelper.getInstance().getWritableDatabase("photo_vault11111");
        } catch (Exception | UnsatisfiedLinkError e) {
            Log.e(instance.TAG, "Could not open database", e);
        }
        return instance;
    }

    public Cursor getAllSelectedNotes() {
        Cursor c = null;
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            // Reads rows whose flag is 1, the same rows deleteAllSelectedNotes removes.
            String selectQuery = "select * from notes_table where note_vault_uid = ? and notes_table.note_selected ='" + 1 + "'";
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
            c.moveToFirst();
            return c;
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            return null;
        }
    }

    public Cursor getNotesSortedBy() {
        Cursor c = null;
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            String selectQuery;
            // Sort codes: 5 title ascending, 6 title descending, 3 oldest update first, otherwise newest update first
            if (SharedPref.get_Notes_Sorting() == 5) {
                selectQuery = "select * from notes_table where note_vault_uid = ?" + " " + " ORDER by note_title ASC";
            } else if (SharedPref.get_Notes_Sorting() == 6) {
                selectQuery = "select * from notes_table where note_vault_uid = ?" + "" + " ORDER by note_title DESC";
            } else if (SharedPref.get_Notes_Sorting() == 3) {
                selectQuery = "select * from notes_table where note_vault_uid = ?" + " " + " ORDER by notes_table.note_updated_date ASC";
            } else {
                selectQuery = "select * from notes_table where note_vault_uid = ?" + " ORDER by notes_table.note_updated_date DESC";
            }

            Log.d("selection", selectQuery);
            c = sqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(SharedPref.CURRENT_ACCOUNT)});
            if (c.moveToFirst()) {
                while (c.moveToNext()) {
                    for (int i = 0; i < c.getColumnCount(); i++) {
                        c.getCount();
                    }
                }
            }
            // The caller must close the cursor; an empty result gives a cursor with zero rows, not
            // null.
            c.moveToFirst();
            return c;
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            return null;
        }
    }

    public void selectUnselectNote(String note_id, int selection) {
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            // Flags one note, matched by account and id; String.valueOf turns a null id into the
            // text 'null'.
            String selectQuery = "UPDATE  notes_table SET note_selected = '" + selection + "'" + " where note_vault_uid = ? and note_id = ?";
            sqLiteDatabase.execSQL(selectQuery, new Object[]{String.valueOf(SharedPref.CURRENT_ACCOUNT), String.valueOf(note_id)});
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    public void selecteUnselectAllNotes(int selection) {
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            String selectQuery = "UPDATE  notes_table SET note_selected ='" + selection + "' where note_vault_uid = ?";
            sqLiteDatabase.execSQL(selectQuery, new Object[]{String.valueOf(SharedPref.CURRENT_ACCOUNT)});

            // new Handler() needs the calling thread to have a Looper; otherwise it throws after
            // the update has been written, and the failure is only logged. Listeners receive
            // NotifyDataChanged 200 ms later.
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

    public void deleteAllSelectedNotes() {
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            // Deletes every note of the account whose flag is 1, so notes must be flagged first;
            // with none flagged, nothing is removed.
            String selectQuery = "DELETE FROM  notes_table where note_vault_uid = ? and note_selected = 1";
            sqLiteDatabase.execSQL(selectQuery, new Object[]{String.valueOf(SharedPref.CURRENT_ACCOUNT)});
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    public Cursor searchNotes(String noteTitle) {
        Cursor c = null;
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            // A null title skips the query and the method returns null.
            if (null != noteTitle) {
                String selectQuery = "SELECT * FROM notes_table where note_vault_uid = ? and notes_table.note_title like ? " +
                        "ORDER by notes_table.note_creation_date DESC";
                Log.d("selection", selectQuery);
                // Substring match on the trimmed title, e.g. 'shop ' gives '%shop%'; rows are
                // ordered by creation date, while getNotesSortedBy uses the update date.
                c = sqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(SharedPref.CURRENT_ACCOUNT), "%" + noteTitle.trim() + "%"});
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

    public Cursor selectNoteByID(String note_id) {
        Cursor c = null;
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            String selectQuery = "select * from notes_table where note_vault_uid = ? and note_id = ?";
            Log.d("selection", selectQuery);
            // The returned cursor starts on the first matching row, or has zero rows if the id is
            // not found for this account.
            c = sqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(SharedPref.CURRENT_ACCOUNT), String.valueOf(note_id)});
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
}
