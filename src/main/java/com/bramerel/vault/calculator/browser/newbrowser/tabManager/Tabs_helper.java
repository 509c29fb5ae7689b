/*
 * Stores open browser tabs in a SQLite table, one row per tab, matched by its tab_index and
 * holding the page URL, title and a preview image blob. Tabs are written from a Tab's WebView with
 * addTab or updateTab, renumbered with updateTabIndex and removed with delete or deleteAll.
 * getAllTabs reads every row in ascending index order and hands each one to the activity that
 * built this helper, so the Context passed in must be a BrowserActivity.
 */
package com.bramerel.vault.calculator.browser.newbrowser.tabManager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.bramerel.vault.calculator.browser.newbrowser.activity.BrowserActivity;

import java.util.ArrayList;
import java.util.List;

public class Tabs_helper extends SQLiteOpenHelper {

    public Context context;

    /**
     * Raising this version triggers onUpgrade, which discards every stored tab.
     */
    private static final int DATABASE_VERSION = 4;
    private static final String DATABASE_NAME = "tabs.db";


    private static final String TABLE_NAME = "tabs";
    private static final String TAB_COLUMN_ID = "id";

    private static final String WEBVIEW_URL = "webview_url";
    private static final String WEBVIEW_TITLE = "webview_title";
    private static final String WEBVIEW_IMAGE = "webview_image";
    private static final String WEBVIEW_INDEX = "tab_index";

    public Tabs_helper(Context context) {

        super(context,DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String query = "CREATE TABLE " + TABLE_NAME + "("
                + TAB_COLUMN_ID + " INTEGER PRIMARY KEY," + WEBVIEW_INDEX + " INTEGER, " + WEBVIEW_URL + " TEXT, "
                + WEBVIEW_TITLE + " TEXT, " + WEBVIEW_IMAGE + " BLOB)";
        sqLiteDatabase.execSQL(query);

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        Log.w("state", "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        // No migration is attempted: the table is dropped and recreated empty.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(sqLiteDatabase);
    }

    public void addTab(Tab wv, long index, byte[] image) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        String titleUrl = wv.webview.getUrl();
        String title = wv.webview.getTitle();

        values.put(WEBVIEW_URL, wv.webview.getUrl());
        // Later updates and deletes match on this index, not on the auto-assigned id, so each open
        // tab needs a distinct index.
        values.put(WEBVIEW_INDEX, index);
        values.put(WEBVIEW_TITLE, wv.webview.getTitle());
        values.put(WEBVIEW_IMAGE, image);


        // insert
        db.insert(TABLE_NAME,null, values);
        db.close();
    }


    public void getAllTabs() {

        List<Object> notesList = new ArrayList<>();

        // select all query
        String order_by = WEBVIEW_INDEX+" asc";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query(TABLE_NAME,
                new String[]{WEBVIEW_INDEX, WEBVIEW_URL, WEBVIEW_TITLE, WEBVIEW_IMAGE},
                null, null,
                null, null,
                order_by);

        // On an empty table moveToFirst fails and isAfterLast is already true, so no tabs are
        // restored.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            getRecord(cursor);
            cursor.moveToNext();
        }
        cursor.close();
    }

        public final void getRecord(Cursor cursor) {

        // Column positions follow the projection in getAllTabs: 0 is the index, 1 the URL, 2 the
        // title, 3 the image.
        String WebPageUrl = cursor.getString(1);
        String WebPageTitle = cursor.getString(2);
        byte[] WebPageImage = cursor.getBlob(3);
        ((BrowserActivity) context).initTab(WebPageUrl, WebPageTitle, WebPageImage);
    }


    public void updateTab(Tab wv , long index) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        String titleUrl = wv.webview.getUrl();
        String title = wv.webview.getTitle();

        values.put(WEBVIEW_URL, wv.webview.getUrl());
        values.put(WEBVIEW_TITLE, wv.webview.getTitle());
        values.put(WEBVIEW_IMAGE, wv.getImage());
        values.put(WEBVIEW_INDEX, index);

        // Rewrites the row whose tab_index equals index; if none matches, nothing is inserted.
        db.update(TABLE_NAME,values, WEBVIEW_INDEX+" = ?", new String[]{String.valueOf(index)});

    }


    public void updateTabIndex(Tab wv , long index) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(WEBVIEW_INDEX, index);

        // Moves the row at index+1 down to index; for example, after deleting tab 2, a call with
        // index 2 renumbers the former tab 3 to 2, so calling it for each later tab in ascending
        // order closes the gap.
        db.update(TABLE_NAME, values, WEBVIEW_INDEX + " = ?", new String[]{String.valueOf(index + 1)});
    }

    public void delete(long wv_index) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row with this index, including any duplicates.
        db.delete(TABLE_NAME, WEBVIEW_INDEX + "=" + wv_index, null);
        db.close();
    }

    public void deleteAll(String tableName) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The table name comes from the caller rather than TABLE_NAME; rows are cleared but the
        // table remains.
        db.execSQL("DELETE FROM " + tableName);
    }
}
