/*
 * Persists a ModelDn in SharedPreferences as Java-serialized bytes written out as Arrays.toString
 * text, such as "[1, -2, 3]". save stores the model only while the game is not over, and the
 * gameSavedDn flag tells load whether a stored model should be read. load parses the numbers back
 * into bytes and deserializes them. Any failure during load yields null.
 */
package com.bramerel.vault.calculator.dropnumbers;

import android.content.SharedPreferences;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

public class StorageDn {

    public final String delimiter = ",";

    public StorageDn() {

    }

    public void save(SharedPreferences sharedPreferences, ModelDn modelDn) {
        SharedPreferences.Editor editor = null;
        boolean isSaveGame = false;
        if (sharedPreferences != null && modelDn != null) {
            editor = sharedPreferences.edit();
            try {
                // When the game is over the flag is saved false and any older modelDn string stays
                // in place, but load ignores it.
                isSaveGame = !modelDn.isGameOver();
                if (!modelDn.isGameOver()) {
                    editor.putString("modelDn", formByteArrayString(modelDn));
                }
                editor.putBoolean("gameSavedDn", isSaveGame);
            } catch (Exception e) {
                Log.d("MyLogs", "Storage save exp :" + e);
                // On an exception nothing is applied, so the previously saved values remain.
                editor = null;
            }
        }
        if (editor != null) {
            editor.apply();
        }

    }

    public ModelDn load(SharedPreferences sharedPreferences) {
        if (sharedPreferences == null) {
            return null;
        }
        ModelDn modelDn = null;
        try {
            // The flag gates reading, so a stale model string is never used after a finished game.
            boolean gameSaved = sharedPreferences.getBoolean("gameSavedDn", false);
            if (gameSaved) {
                String modelString = sharedPreferences.getString("modelDn", "");
                ByteArrayInputStream byteArrayInputStream = readByteArrayString(modelString);
                if (byteArrayInputStream != null) {
                    ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
                    modelDn = (ModelDn) objectInputStream.readObject();
                }
            }
        } catch (Exception e) {
        }
        return modelDn;
    }

    public final String formByteArrayString(final Object o) throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream(); //можно указать начальный размер
        ObjectOutputStream oos = new ObjectOutputStream(bout);
        oos.writeObject(o);
        oos.flush();
        byte[] bytes = bout.toByteArray();
        // Produces text such as "[1, -2, 3]", which readByteArrayString parses back.
        return Arrays.toString(bytes);
    }

    public final ByteArrayInputStream readByteArrayString(String byteArrayString) {
        if (byteArrayString == null || byteArrayString.length() == 0) {
            return null;
        }
        // Strips the brackets; a comma is then appended so the last number also ends in a
        // delimiter and the loop picks it up: "[1, -2, 3]" becomes "1, -2, 3,".
        String number_snap = byteArrayString.substring(1, byteArrayString.length() - 1);
        number_snap = number_snap + delimiter;
        int index = 0;
        boolean stop = false;
        ByteArrayOutputStream bout = new ByteArrayOutputStream(); //можно указать начальный размер
        while (!stop) {
            int i = number_snap.indexOf(delimiter, index);
            if (i == -1) {
                stop = true;
            } else {
                String substring = number_snap.substring(index, i).trim();
                // trim removes the space after each comma; text of "[]" leaves an empty token, and
                // parseInt throws, which load catches.
                int number = Integer.parseInt(substring);
                // write keeps the low 8 bits, so -2 returns as the byte -2.
                bout.write(number);
                index = i + delimiter.length();
            }
        }
        byte[] yourBytes = bout.toByteArray();
        return new ByteArrayInputStream(yourBytes);
    }

}
