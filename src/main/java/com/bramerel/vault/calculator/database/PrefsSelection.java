/*
 * Keeps string settings as name and value rows in prefs_table, with no account filter.
 * getInstance() must run first to load the static database handle, and its open failures go to
 * Crashlytics rather than the log. AddPrefs inserts or updates a value by name, and getPrefByName
 * with getStringPref reads it back, giving an empty string when no row exists.
 */
package com.bramerel.vault.calculator.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import net.sqlcipher.database.SQLiteDatabase;

public class PrefsSelection {

    public static PrefsSelection instance = null;
    public static SQLiteDatabase sqLiteDatabase = null;

    public String TAG = PrefsSelection.class.getCanonicalName();

    public static PrefsSelection getInstance() {
        if (instance == null) {
            instance = new PrefsSelection();
        }
        try {
            sqLiteDatabase = DBHelper.getInstance().getWritableDatabase("photo_vault11111");
        } catch (Exception | UnsatisfiedLinkError e) {
            // The instance is still returned after a failed open, with the handle left as it was
            // before.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return instance;
    }

    public Cursor getPrefByName(String pref_name) {
        Cursor c = null;
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            String selectQuery = "select * from prefs_table" + " where prefs_name = ?";
            Log.d("selection", selectQuery);
            c = sqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(pref_name)});
            // Walks the whole result once before rewinding to the first row
            if (c.moveToFirst()) {
                while (c.moveToNext()) {
                    for (int i = 0; i < c.getColumnCount(); i++) {
                        c.getCount();
                    }

                }
            }
            c.moveToFirst();
            // The caller must close the cursor; an unknown name gives zero rows, which
            // getStringPref turns into an empty string.
            return c;
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            return null;
        }
    }

    public String getStringPref(Cursor c) {
        if (c != null && c.getCount() > 0) {
            // Reads the current row, which getPrefByName leaves on the first; a null cursor or
            // zero rows give the empty string.
            return c.getString(c.getColumnIndexOrThrow("prefs_value"));
        } else {
            return "";
        }
    }

    public void AddPrefs(String pref_name, String pref_value) {
        Cursor c = null;
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            if (pref_name != null) {
                // Queries directly rather than through getPrefByName, only to see whether the name
                // exists; a null name skips the check, so the method inserts.
                c = sqLiteDatabase.rawQuery("select * from prefs_table" + " where prefs_name = ?", new String[]{pref_name});
            }
            ContentValues values = new ContentValues();
            values.put("prefs_name", pref_name);
            // Values are stored trimmed, e.g. ' on ' as 'on'; a null pref_value throws here, the
            // empty catch swallows it, and nothing is written.
            values.put("prefs_value", pref_value.trim());
            if (c != null && c.getCount() > 0) {
                sqLiteDatabase.update("prefs_table", values, "prefs_name=?", new String[]{pref_name});
                Log.d(TAG, ": Updated note");
            } else {
                sqLiteDatabase.insert("prefs_table", "", values);
                Log.d(TAG, ": Insert new note");
            }
        } catch (Exception e) {
        } finally {
            if (c != null) {
                // Closes the lookup cursor on every path, including after a swallowed failure.
                c.close();
            }
        }
    }

}
