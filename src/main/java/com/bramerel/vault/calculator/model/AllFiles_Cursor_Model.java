/*
 * Holds one vault file record, built either from explicit values or from the current row of a
 * database Cursor. The cursor constructor looks up each column by name, so a missing column makes
 * getColumnIndexOrThrow throw IllegalArgumentException. It also parses the extra column as a JSON
 * object whose uniqueArrays array becomes the extra list of strings.
 */
package com.bramerel.vault.calculator.model;

import android.database.Cursor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllFiles_Cursor_Model {

    public int vault_uid,file_selected,file_type;
    public String ori_Path, display_name,encrypted_name,folder_name,path,folder_id,mime_type;
    public long size;
    public String created_date,modify_date,add_date,delete_date;
    public ArrayList<String> extra;

    public AllFiles_Cursor_Model(int vault_uid, int file_type, String ori_Path, String display_name, String path, String encrypted_name, String folder_id, String folder_name, String mime_type, long size, String created_date,String modify_date, String add_date, String delete_date, int file_selected, ArrayList<String> extra) {
        this.vault_uid = vault_uid;
        this.file_type = file_type;
        this.ori_Path = ori_Path;
        this.display_name = display_name;
        this.path = path;
        this.encrypted_name = encrypted_name;
        this.folder_id = folder_id;
        this.folder_name = folder_name;
        this.mime_type = mime_type;
        this.size = size;
        this.created_date = created_date;
        this.modify_date = modify_date;
        this.add_date = add_date;
        this.delete_date = delete_date;
        this.file_selected = file_selected;
        this.extra = extra;
    }

    /**
     * Reads the row the cursor is already positioned on, so the caller must move it to a valid row
     * first; the cursor is neither moved nor closed here.
     */
    public AllFiles_Cursor_Model(Cursor cursor) {
        vault_uid = cursor.getInt(cursor.getColumnIndexOrThrow("vault_uid"));
        file_type = cursor.getInt(cursor.getColumnIndexOrThrow("file_type"));
        ori_Path = cursor.getString(cursor.getColumnIndexOrThrow("ori_path"));
        display_name = cursor.getString(cursor.getColumnIndexOrThrow("display_name"));
        encrypted_name = cursor.getString(cursor.getColumnIndexOrThrow("encrypted_name"));
        folder_id = cursor.getString(cursor.getColumnIndexOrThrow("folder_id"));
        path = cursor.getString(cursor.getColumnIndexOrThrow("path"));
        folder_name = cursor.getString(cursor.getColumnIndexOrThrow("folder_name"));
        mime_type = cursor.getString(cursor.getColumnIndexOrThrow("mime_type"));
        size = cursor.getLong(cursor.getColumnIndexOrThrow("size"));
        created_date = cursor.getString(cursor.getColumnIndexOrThrow("created_date"));
        modify_date = cursor.getString(cursor.getColumnIndexOrThrow("modify_date"));
        add_date = cursor.getString(cursor.getColumnIndexOrThrow("add_date"));
        delete_date = cursor.getString(cursor.getColumnIndexOrThrow("delete_date"));
        file_selected = cursor.getInt(cursor.getColumnIndexOrThrow("file_selected"));
        String jsonArrayString = cursor.getString(cursor.getColumnIndexOrThrow("extra"));

        // A malformed extra value makes the JSONObject constructor throw; the stack trace is
        // printed and resultArray stays null, which leaves extra null rather than an empty list.
        JSONObject resultArray = null;
        try {
            resultArray = new JSONObject(jsonArrayString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ArrayList<String> list = new ArrayList<>();
        if (resultArray != null) {
            // optJSONArray gives null when the key is missing or not an array, which yields an
            // empty list; an element whose getString call throws is left out after its stack trace
            // is printed.
            JSONArray array = resultArray.optJSONArray("uniqueArrays");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    try {
                        list.add(array.getString(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Example: an extra value of {"uniqueArrays":["a","b"]} gives extra = [a, b], while {}
            // gives an empty list.
            this.extra = list;
        }
    }
}
