/*
 * Serializable folder entry with two groups of fields: path, first-file path and file count, or
 * id, type, dates and selection. Each constructor fills only its own group, so the other fields
 * stay null or 0.
 */
package com.bramerel.vault.calculator.model;

import android.database.Cursor;

import java.io.Serializable;

public class Folder_Model implements Serializable {

    public String folder_id,folder_name,folder_path,folder_file_path,folder_created,folder_updated;
    public int files_quantity,folder_type,folder_selected;

    public Folder_Model() {

    }

    /**
     * Maps image_Path to folder_path, folder_Firts_Image_Path to folder_file_path and
     * image_quantity to files_quantity.
     */
    public Folder_Model(String image_Path, String folder_name, String folder_Firts_Image_Path, int image_quantity) {
        this.folder_path = image_Path;
        this.folder_name = folder_name;
        this.folder_file_path = folder_Firts_Image_Path;
        this.files_quantity = image_quantity;
    }

    public Folder_Model(String folder_id, String folder_name, int folder_type, String folder_created, String folder_updated, int folder_selected) {
        this.folder_id = folder_id;
        this.folder_name = folder_name;
        this.folder_type = folder_type;
        this.folder_created = folder_created;
        this.folder_updated = folder_updated;
        this.folder_selected = folder_selected;

    }

    /**
     * Reads the current cursor row by column name and throws IllegalArgumentException if any of
     * the six columns is missing; the path and count fields stay null or 0.
     */
    public Folder_Model(Cursor cursor) {
        folder_id = cursor.getString(cursor.getColumnIndexOrThrow("folder_id"));
        folder_name = cursor.getString(cursor.getColumnIndexOrThrow("folder_name"));
        folder_type = cursor.getInt(cursor.getColumnIndexOrThrow("folder_type"));
        folder_created = cursor.getString(cursor.getColumnIndexOrThrow("folder_created"));
        folder_updated = cursor.getString(cursor.getColumnIndexOrThrow("folder_updated"));
        folder_selected = cursor.getInt(cursor.getColumnIndexOrThrow("folder_selected"));
    }
}
