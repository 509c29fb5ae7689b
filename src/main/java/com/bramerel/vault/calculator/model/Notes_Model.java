/*
 * Holds one note's id, title, content, creation and update times and an int selection flag, taken
 * either from given values or from a Cursor row.
 */
package com.bramerel.vault.calculator.model;

import android.database.Cursor;

public class Notes_Model {

    public String note_Title, note_Content,note_ID;
    public long note_Creation_Date,note_Update_Date;
    public int note_Selected;



    public Notes_Model(String note_ID, String note_Title, String note_Content, long note_Creation_Date, long note_Update_Date, int note_Selected) {
        this.note_Title = note_Title;
        this.note_Content = note_Content;
        this.note_Creation_Date = note_Creation_Date;
        this.note_Update_Date = note_Update_Date;
        this.note_ID = note_ID;
        this.note_Selected = note_Selected;
    }

    public Notes_Model(Cursor cursor){
        // A null or empty cursor leaves every field null or 0 instead of throwing. Otherwise the
        // current row is read, so the caller must position the cursor first.
        if (cursor != null && cursor.getCount() > 0) {
            note_ID = cursor.getString(cursor.getColumnIndexOrThrow("note_id"));
            note_Title = cursor.getString(cursor.getColumnIndexOrThrow("note_title"));
            note_Content = cursor.getString(cursor.getColumnIndexOrThrow("note_content"));
            note_Creation_Date = cursor.getLong(cursor.getColumnIndexOrThrow("note_creation_date"));
            // The update time comes from the note_updated_date column, not a column named
            // note_update_date.
            note_Update_Date = cursor.getLong(cursor.getColumnIndexOrThrow("note_updated_date"));
            note_Selected = cursor.getInt(cursor.getColumnIndexOrThrow("note_selected"));
        }
    }
}
