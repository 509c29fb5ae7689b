/*
 * Serializable contact entry with a name, a number and an int selected flag, built empty, from the
 * two strings, or from a Cursor row.
 */
package com.bramerel.vault.calculator.model;

import android.database.Cursor;

import java.io.Serializable;

public class Contacts_Model  implements Serializable {

    public String contact_Name;
    public String contact_Number;
    public int selected;



    public Contacts_Model(){

    }

    public Contacts_Model(String contact_Name, String contact_Number) {
        this.contact_Name = contact_Name;
        this.contact_Number = contact_Number;
    }

    /**
     * Reads the cursor's current row by column name; contact_selected fills selected, which the
     * other constructors leave at 0.
     */
    public Contacts_Model(Cursor cursor){

        contact_Name = cursor.getString(cursor.getColumnIndexOrThrow("contact_name"));
        contact_Number = cursor.getString(cursor.getColumnIndexOrThrow("contact_number"));
        selected = cursor.getInt(cursor.getColumnIndexOrThrow("contact_selected"));
    }
}
