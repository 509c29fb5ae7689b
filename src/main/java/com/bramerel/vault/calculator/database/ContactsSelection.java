/*
 * Works on the contacts table the same way the bookmark code works on its table. Rows are scoped
 * by contact_vault_uid to SharedPref.CURRENT_ACCOUNT and marked selected through contact_selected.
 * getInstance must run first to set the static sqLiteDatabase used by every other method. Listing
 * and searching take their order from SharedPref.get_Contacts_Sorting(): the value 5 sorts
 * contact_name ascending, and any other value sorts it descending. Only the bulk select posts a
 * change event, 200 ms after its update. Exceptions are logged, and the cursor methods then return
 * null.
 */
package com.bramerel.vault.calculator.database;

import android.database.Cursor;
import android.os.Handler;
import android.util.Log;

import com.bramerel.vault.calculator.eventbus.Events;
import com.bramerel.vault.calculator.utils.SharedPref;

import net.sqlcipher.database.SQLiteDatabase;

import org.greenrobot.eventbus.EventBus;

public class ContactsSelection {
    public static ContactsSelection instance;
    public static SQLiteDatabase sqLiteDatabase = null;
    /**
     * An instance field, so the static getInstance reads it through instance, which is assigned
     * before the try.
     */
    public String TAG = ContactsSelection.class.getCanonicalName();

    /**
     * Returns the shared instance and reassigns the static database handle on every call. An open
     * failure is logged and keeps the previous handle, which is null if no open has succeeded.
     */
    public static ContactsSelection getInstance() {
        if (instance == null) {
            instance = new ContactsSelection();
        }

        try {
            sqLiteDatabase = DBHelper.getInstance().getWritableDatabase("photo_vault11111");
        } catch (Exception | UnsatisfiedLinkError e) {
            // instance cannot be null here because it is created above when missing.
            Log.e(instance.TAG, "Failed to open contacts database", e);
        }

        return instance;
    }


    /**
     * Returns the selected contacts of the current account on the first row, or null on failure.
     * Closing the cursor is left to the caller.
     */
    public Cursor getAllSelectedContacts() {
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            String query = "select * from contacts where contact_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and contacts.contact_selected ='1'";
            Log.d("selection", query);
            Cursor c = sqLiteDatabase.rawQuery(query, null);
            // The loop only calls getCount and has no effect on the data. The rewind below resets
            // the position it moves.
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

    /**
     * The name does not fix a direction: a sorting value of 5 gives A to Z, and any other value,
     * for example 6, gives Z to A.
     */
    public Cursor getContactsSortedByName() {
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            String query;
            if (SharedPref.get_Contacts_Sorting() == 5)
                query = "select * from contacts where contact_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'   ORDER by contacts.contact_name ASC";
            else
                query = "select * from contacts where contact_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'  ORDER by contacts.contact_name DESC";
            Log.d("selection", query);
            Cursor c = sqLiteDatabase.rawQuery(query, null);
            if (c.moveToFirst()) {
                while (c.moveToNext()) {
                    for (int i = 0; i < c.getColumnCount(); i++) {
                        c.getCount();

                    }
                }
            }
            // Rewinds so that readers start at row one. An empty table leaves an empty cursor
            // rather than null.
            c.moveToFirst();

            return c;

        } catch (Exception e) {
            Log.d(TAG, e.toString());
            return null;
        }
    }

    /**
     * Changes every contact of the current account whose name matches exactly. Only the name is
     * passed as a bound argument; the flag and the account id go into the SQL text.
     */
    public void selectUnselectContact(String contacts_name,int isSelected) {
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            sqLiteDatabase.execSQL("UPDATE  contacts SET contact_selected = '" + isSelected + "' where contact_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and contact_name = ?", new Object[]{contacts_name});
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * The Handler needs a Looper on the calling thread. If it is missing, the update has already
     * run when the exception is caught and logged, and no event is posted. Otherwise
     * NotifyDataChanged follows 200 ms later.
     */
    public void selectedUnselectAllContact(int isSelected) {
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            sqLiteDatabase.execSQL("UPDATE  contacts SET contact_selected = '" + isSelected + "' where contact_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "'");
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

    /**
     * Removes the flagged contacts of the current account with no event.
     */
    public void deleteAllSelectedContact() {
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            sqLiteDatabase.execSQL("DELETE FROM  contacts where contact_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and contact_selected = 1");
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * A null name skips the query and returns null. Otherwise " ann " becomes "%ann%", matching
     * "Joanna", in the same order as getContactsSortedByName.
     */
    public Cursor searchContact(String contact_name) {
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            if (contact_name != null) {
                String query;
                if (SharedPref.get_Contacts_Sorting() == 5)
                    query = "SELECT * FROM contacts where contact_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and contacts.contact_name like ? ORDER by contacts.contact_name ASC";
                else
                    query = "SELECT * FROM contacts where contact_vault_uid = '" + SharedPref.CURRENT_ACCOUNT + "' and contacts.contact_name like ? ORDER by contacts.contact_name DESC";
                Log.d("selection", query);
                Cursor c = sqLiteDatabase.rawQuery(query, new String[]{"%" + contact_name.trim() + "%"});
                if (c.moveToFirst()) {
                    while (c.moveToNext()) {
                        for (int i = 0; i < c.getColumnCount(); i++) {
                            c.getCount();
                            Log.d("PostID", c.getString(0));
                        }
                    }
                }
                // Resets the cursor that the logging loop moved, so the caller starts at the first
                // match.
                c.moveToFirst();
                return c;
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
        return null;
    }

}
