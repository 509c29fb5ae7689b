package com.bramerel.vault.calculator.block_2048;

import android.content.SharedPreferences;
import android.util.Log;

/**
 * Keeps one saved board per field size in SharedPreferences, so switching the size and back
 * finds each board as it was left. A board is stored as its values row by row, comma-separated,
 * with its score; a finished game is not kept, so the next load starts fresh. The record is kept
 * per size as well.
 */
public class Snapshot {

    public final String delimiter = ",";

    public void save(SharedPreferences sharedPreferences, Model_2048 model) {
        if (sharedPreferences == null || model == null) {
            return;
        }
        String type = model.getFieldType().name();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("record_" + type, model.getRecord());
        if (model.isGameOver()) {
            editor.remove("field_" + type);
            editor.remove("score_" + type);
        } else {
            StringBuilder values = new StringBuilder();
            int n = model.getFieldSize();
            for (int y = 0; y < n; y++) {
                for (int x = 0; x < n; x++) {
                    if (values.length() > 0) {
                        values.append(delimiter);
                    }
                    values.append(model.getFieldTileValue(x, y));
                }
            }
            editor.putString("field_" + type, values.toString());
            editor.putInt("score_" + type, model.getScore());
        }
        editor.apply();
    }

    /** Fills the model, already built for its field size, with the board saved for that size. */
    public void load(SharedPreferences sharedPreferences, Model_2048 model) {
        if (sharedPreferences == null || model == null) {
            return;
        }
        String type = model.getFieldType().name();
        model.setRecord(sharedPreferences.getInt("record_" + type, 0));
        String saved = sharedPreferences.getString("field_" + type, null);
        if (saved == null) {
            return;
        }
        try {
            int n = model.getFieldSize();
            String[] values = saved.split(delimiter);
            if (values.length != n * n) {
                return;
            }
            int[][] field = new int[n][n];
            for (int i = 0; i < values.length; i++) {
                field[i % n][i / n] = Integer.parseInt(values[i].trim());
            }
            model.restore(field, sharedPreferences.getInt("score_" + type, 0));
        } catch (NumberFormatException e) {
            Log.d("Snapshot", e.toString());
        }
    }
}
