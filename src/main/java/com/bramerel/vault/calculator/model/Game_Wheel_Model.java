/*
 * Maps the current Cursor row into a prefs name, an int value and a date string; a missing column
 * makes getColumnIndexOrThrow throw.
 */
package com.bramerel.vault.calculator.model;

import android.database.Cursor;

public class Game_Wheel_Model {

   public int game_wheel_value;
   public String game_wheel_prefs_name,game_wheel_date;

    public Game_Wheel_Model(Cursor cursor) {
        game_wheel_prefs_name = cursor.getString(cursor.getColumnIndexOrThrow("game_wheel_prefs_name"));
        game_wheel_value = cursor.getInt(cursor.getColumnIndexOrThrow("game_wheel_value"));
        game_wheel_date = cursor.getString(cursor.getColumnIndexOrThrow("game_wheel_date"));

    }
}
