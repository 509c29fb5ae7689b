/*
 * Stores named integer game values, each with a date string, as rows of game_wheel_table keyed by
 * game_wheel_prefs_name, with no account filter. getInstance() must be called first to set the
 * static database handle. AddGameValue inserts or updates a row by name, getValueByName returns a
 * cursor on that row, and getGameValue and getGameDate read the cursor's current row, defaulting
 * to 0 and null. updateSpins and updateCoins only rewrite rows that already exist, so AddGameValue
 * must have created those rows first.
 */
package com.bramerel.vault.calculator.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import net.sqlcipher.database.SQLiteDatabase;

public class GameWheelSelection {

    public static GameWheelSelection instance = null;
    public static SQLiteDatabase sqLiteDatabase = null;

    public String TAG = GameWheelSelection.class.getCanonicalName();

    /**
     * Row names stored in game_wheel_prefs_name; updateSpins and updateCoins write to the first
     * two.
     */
    public String SPINS_FOR_TODAY = "spins_for_today";
    public String TOTAL_COINS = "total_coins";
    public String DAYS_CHECKED = "days_checked";
    public String GAME_LEVEL = "game_level";

    public String BLOCK_DAILY_COINS = "block_daily_coins";
    public String BLOCK_2048_DAILY_COINS = "block_2048_daily_coins";
    public String DROPDOWN_DAILY_COINS = "dropdown_daily_coins";

    public static GameWheelSelection getInstance() {
        if (instance == null) {
            instance = new GameWheelSelection();
        }
        try {
            sqLiteDatabase = DBHelper.getInstance().getWritableDatabase("photo_vault11111");
        } catch (Exception | UnsatisfiedLinkError e) {
            // Open failures, including the native library failing to load, are logged and the
            // instance is still returned with whatever handle was set before.
            Log.e(instance.TAG, "Could not open database", e);
        }
        return instance;
    }

    public Cursor getValueByName(String game_wheel_prefs_name) {
        Cursor c = null;
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            String selectQuery = "select * from game_wheel_table" + " where game_wheel_prefs_name = ?";
            Log.d("selection", selectQuery);
            c = sqLiteDatabase.rawQuery(selectQuery, new String[]{String.valueOf(game_wheel_prefs_name)});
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
            // Failures return null without logging; getGameValue and getGameDate turn that into 0
            // and null.
            return null;
        }
    }

    public int getGameValue(Cursor c) {
        if (c != null && c.getCount() > 0) {
            // Reads the cursor's current row, which getValueByName leaves on the first;
            // getColumnIndexOrThrow throws if the column is absent.
            return c.getInt(c.getColumnIndexOrThrow("game_wheel_value"));
        } else {
            return 0;
        }
    }

    public String getGameDate(Cursor c) {
        if (c != null && c.getCount() > 0) {
            return c.getString(c.getColumnIndexOrThrow("game_wheel_date"));
        } else {
            return null;
        }
    }

    public void AddGameValue(String game_wheel_prefs_name, int value, String date) {
        Cursor c = null;
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            if (game_wheel_prefs_name != null) {
                // Uses getValueByName only to test whether a row exists; a null name skips the
                // lookup, so the method inserts.
                c = getValueByName(game_wheel_prefs_name);
            }
            ContentValues values = new ContentValues();
            values.put("game_wheel_prefs_name", game_wheel_prefs_name);
            values.put("game_wheel_value", value);
            values.put("game_wheel_date", date);
            // Turns the write into an upsert: an existing name is updated in place, so repeated
            // calls keep one row per name.
            if (c != null && c.getCount() > 0) {
                sqLiteDatabase.update("game_wheel_table", values, "game_wheel_prefs_name=?", new String[]{game_wheel_prefs_name});
                Log.d(TAG, ": Updated note");
            } else {
                sqLiteDatabase.insert("game_wheel_table", "", values);
                Log.d(TAG, ": Insert new note");
            }
        } catch (Exception e) {
            Log.e(TAG, "Could not save game value", e);
        } finally {
            if (c != null) {
                // The lookup cursor is only for the existence check, so it is closed here on every
                // path.
                c.close();
            }
        }
    }

    public void updateSpins(int spins) {
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            // If no spins_for_today row exists yet, this UPDATE changes nothing; the count is
            // inlined as a quoted literal, e.g. 3 becomes '3'.
            String selectQuery = "UPDATE  game_wheel_table SET game_wheel_value = '" + spins + "' " + "where game_wheel_prefs_name = '" + SPINS_FOR_TODAY + "'";
            sqLiteDatabase.execSQL(selectQuery);
        } catch (Exception e) {
            Log.e(TAG, "Could not update spins", e);
        }
    }

    public void updateCoins(int coins) {
        try {
            DBHelper.getInstance().openDatabase(sqLiteDatabase);
            // Works like updateSpins but targets the total_coins row, and failures are only logged
            // at debug level.
            String selectQuery = "UPDATE  game_wheel_table SET game_wheel_value = '" + coins + "' " + "where game_wheel_prefs_name = '" + TOTAL_COINS + "'";
            sqLiteDatabase.execSQL(selectQuery);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }


}
