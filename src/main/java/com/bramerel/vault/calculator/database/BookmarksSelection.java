/*
 * Reads and changes the browser_bookmarks table of an SQLCipher database, and every query is
 * limited to rows whose browser_vault_uid matches SharedPref.CURRENT_ACCOUNT. getInstance has to
 * run first, because it sets the static sqLiteDatabase that every other method passes to
 * DBHelper.openDatabase and then queries. A bookmark counts as selected when browser_link_selected
 * is 1. The single and bulk updates set that flag, and deleteAllSelectedBookmarks removes the rows
 * that carry it. Exceptions are caught and logged: the cursor methods then return null and the
 * update methods simply return.
 */
package com.bramerel.vault.calculator.database;

import android.database.Cursor;
import android.os.Handler;
import android.util.Log;

import com.bramerel.vault.calculator.eventbus.Events;
import com.bramerel.vault.calculator.utils.SharedPref;

import net.sqlcipher.database.SQLiteDatabase;

import org.greenrobot.eventbus.EventBus;

public class BookmarksSelection {
    public static BookmarksSelection instance;
    /**
     * Shared by all instance methods; only getInstance assigns it.
     */
    public static SQLiteDatabase sqLiteDatabase = null;
    public static String TAG = BookmarksSelection.class.getCanonicalName();

    /**
     * Returns the shared instance and reassigns the static database handle on every call. Any open
     * failure, including a missing native library, is logged and keeps the previous handle,
     * which is null if no open has ever succeeded.
     */
    public static BookmarksSelection getInstance() {
        if (instance == null) {
            instance = new BookmarksSelection();
        }

        try {
            sqLiteDatabase = DBHelper.getInstance().getWritableDatabase("photo_vault11111");
        } catch (Exception | UnsatisfiedLinkError e) {
            Log.e(TAG, "Database open failed", e);
        }

        return instance;
    }


    /**
     * Returns the selected bookmarks of the current account with the cursor on its first row, or
     * null on any exception. The method does not close the cursor, so the caller owns it.
     */
    public Cursor getAllSelectedBrowserBookmarks() {
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            String query = "select * from browser_bookmarks where browser_link_selected ='1' and browser_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'";
            Log.d("selection", query);
            Cursor c = sqLiteDatabase.rawQuery(query, null);
            // This walk only writes log lines and returns nothing; the rewind below undoes the
            // position it leaves behind.
            if (c.moveToFirst()) {
                while (c.moveToNext()) {
                    for (int i = 0; i < c.getColumnCount(); i++) {
                        c.getCount();
                        Log.d("PostID", c.getString(0));

                    }
                }
            }
            // Puts the cursor back on row one so the caller can read from the start. On an empty
            // result this returns false and the cursor stays empty.
            c.moveToFirst();
            return c;

        } catch (Exception e) {
            Log.d(TAG, e.toString());
            return null;
        }
    }

    /**
     * The bookmarks of the current account whose name or url holds search, by name (A to Z) or
     * newest first; null when the query fails.
     */
    public Cursor searchBrowserBookmarks(String search, boolean byName) {
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            // Adds wildcards to the trimmed text, so " news " becomes "%news%" and matches "Daily
            // News". A null search throws here, which is caught and gives null.
            String like = "%" + search.trim() + "%";
            return sqLiteDatabase.rawQuery("select * from browser_bookmarks where browser_vault_uid = ? and (browser_link_name like ? or browser_link_url like ?) order by "
                            + (byName ? "browser_link_name COLLATE NOCASE ASC" : "browser_link_created DESC"),
                    new String[]{String.valueOf(SharedPref.CURRENT_ACCOUNT), like, like});
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            return null;
        }
    }

    /**
     * Sets the flag on every bookmark of the current account whose name matches exactly, so two
     * bookmarks with the same name change together. No change event is posted.
     */
    public void selectUnselectBookmark(String name, int isSelected) {
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            sqLiteDatabase.execSQL("UPDATE browser_bookmarks SET browser_link_selected = ? where browser_vault_uid = ? and browser_link_name = ?",
                    new Object[]{isSelected, SharedPref.CURRENT_ACCOUNT, name});
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Deletes only the flagged rows of the current account and posts no change event.
     */
    public void deleteAllSelectedBookmarks() {
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            sqLiteDatabase.execSQL("DELETE FROM browser_bookmarks where browser_vault_uid = ? and browser_link_selected = 1",
                    new Object[]{SharedPref.CURRENT_ACCOUNT});
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * The new Handler() needs a Looper on the calling thread. Without one it throws after the
     * UPDATE has already run, and the exception is only logged. With one, NotifyDataChanged is
     * posted to the default EventBus 200 ms after the update.
     */
    public void selectedUnselectAllBookmarks(int isSelected) {
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            sqLiteDatabase.execSQL("UPDATE  browser_bookmarks SET browser_link_selected = '" + isSelected + "' where  browser_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'");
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


}
