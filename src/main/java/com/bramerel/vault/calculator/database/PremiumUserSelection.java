/*
 * Reads and writes rows of the encrypted "premium" table, which are keyed by premium_key.
 * getInstance lazily creates the singleton and, on every call, reopens the shared static database
 * handle through DBHelper with a fixed passphrase. Each data method asks DBHelper to open that
 * same handle before it queries, inserts, updates or deletes by key. All exceptions are swallowed,
 * so callers get null, or no effect, instead of an error.
 */
package com.bramerel.vault.calculator.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.bramerel.vault.calculator.model.PremiumUser;
import com.bramerel.vault.calculator.utils.TimeUtils;

import net.sqlcipher.database.SQLiteDatabase;

import java.util.Date;

public class PremiumUserSelection {

    public static PremiumUserSelection instance;
    public static SQLiteDatabase sqLiteDatabase;
    public String TAG=PremiumUserSelection.class.getCanonicalName();
    public String VIP="vip",FAKE_ACC="fake_acc",NO_ADS="no_ads",BLOCK_2048="block_2048",PROHIB_SCREENS="prohib_screens",LOCK_TYPE="lock_type";

    public static PremiumUserSelection getInstance() {
        if (instance == null)
            instance = new PremiumUserSelection();

        try {
            // This runs on each call, not only the first. If opening fails or the native library
            // is missing, the error is ignored and sqLiteDatabase keeps its previous value, which
            // may still be null.
            sqLiteDatabase = DBHelper.getInstance().getWritableDatabase("photo_vault11111");

        } catch (Exception e) {
        }catch (UnsatisfiedLinkError e) {
        }
        return instance;
    }

    /**
     * Returns a cursor for the rows matching name, or null if anything throws. The caller must
     * close it. When nothing matches, the cursor is empty and moveToFirst returns false.
     */
    public Cursor getPremiumByName(String name) {
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            String select = "select * from premium where premium_key = ?";
            Log.d("selection", select);
            Cursor cursor = sqLiteDatabase.rawQuery(select, new String[]{name});
            if (cursor.moveToFirst()) {
                while (cursor.moveToNext()) {
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        cursor.getCount();
                    }
                }
            }
            // Puts the cursor back on the first row so callers can read columns straight away.
            cursor.moveToFirst();
            return cursor;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Inserts the record when its key is new. When the key already exists, it updates the row only
     * if the incoming end day is strictly later than the stored one. A null user or null key does
     * nothing.
     */
    public void addPremium(PremiumUser premiumUser) {
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            if (premiumUser != null && premiumUser.premium_user_key != null) {
                Cursor cursor = sqLiteDatabase.rawQuery("select * from premium where " + "premium_key = ?", new String[]{premiumUser.premium_user_key});
                ContentValues values = new ContentValues();
                values.put("premium_key", premiumUser.premium_user_key);
                values.put("premium_start_day", premiumUser.premium_start_day);
                values.put("premium_end_day", premiumUser.premium_end_day);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    PremiumUser premiumUser1 = new PremiumUser(cursor);
                    // Both Date values are parsed from premium_end_day, despite their names. The
                    // comparison therefore only ever extends the stored end day.
                    Date premiumStartDate = TimeUtils.stringToDate(premiumUser.premium_end_day, TimeUtils.time_format);
                    Date existingStartDate = TimeUtils.stringToDate(premiumUser1.premium_end_day, TimeUtils.time_format);

                    // For an equal or earlier end day, the row is left unchanged.
                    if (premiumStartDate.after(existingStartDate))
                        sqLiteDatabase.update("premium", values, "premium_key=?", new String[]{premiumUser.premium_user_key});
                    Log.d(TAG, ": Updated note");
                } else {
                    sqLiteDatabase.insert("premium", "", values);
                    Log.d(TAG, ": Insert new note");
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Uses a bound parameter for the key. A key with no matching row deletes nothing, and errors
     * are ignored.
     */
    public void deletePremiumByKey(String key) {
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            sqLiteDatabase.execSQL("DELETE FROM  premium where premium_key = ?", new Object[]{key});
        } catch (Exception e) {
        }
    }
}
