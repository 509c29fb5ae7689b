/*
 * Saves and restores a block puzzle game held by an ActivityBlockPuzzle in SharedPreferences.
 * Scores and the count are stored as ints. Each array is Java-serialized, and its bytes are stored
 * as the text Arrays.toString produces, such as "[1, -2, 3]", which readByteArrayString parses
 * back into a stream. save writes every key through one editor and commits only if all
 * serializations succeed. load sets the high score, then the arrays and count only when all
 * thirteen strings are present, then the score; any exception during load is swallowed.
 */
package com.bramerel.vault.calculator.block_puzzle;

import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

public class SnapshotBlockPuzzle {

    public final String SCORE_HIGH_KEY = "highScore";
    public final String SCORE_KEY = "score";
    public final String MODELS_KEY = "models";
    public final String COUNT_KEY = "count";
    public final String RANDOM_KEY = "random";
    public final String MODEL_X_KEY = "modelX";
    public final String MODEL_Y_KEY = "modelY";
    public final String MODEL_X_INIT_KEY = "modelXInit";
    public final String MODEL_Y_INIT_KEY = "modelYInit";
    public final String CARDS_KEY = "cards";
    public final String TEMPS_KEY = "temps";
    public final String ELIMINATE_KEY = "eliminate";
    public final String MODEL_ONE_KEY = "modelOne";
    public final String MODEL_TWO_KEY = "modelTwo";
    public final String MODEL_THREE_KEY = "modelThree";
    public final String MODEL_FREE_KEY = "modelFree";

    /**
     * Matches the ", " separator of Arrays.toString; the space left in front of each token is
     * removed by trim when parsing.
     */
    public final String delimiter = ",";

    public void save(SharedPreferences persistentState, ActivityBlockPuzzle game) {

        if (persistentState == null || game == null) {
            return;
        }

        SharedPreferences.Editor ed = persistentState.edit();

        try {
            ed.putInt(SCORE_HIGH_KEY, game.getScoreHigh());
            ed.putInt(SCORE_KEY, game.getScore());
            ed.putInt(COUNT_KEY, game.getCount());
            ed.putString(MODELS_KEY, formByteArrayString(game.getModels()));
            ed.putString(RANDOM_KEY, formByteArrayString(game.getRandom()));
            ed.putString(MODEL_X_KEY, formByteArrayString(game.getModelX()));
            ed.putString(MODEL_Y_KEY, formByteArrayString(game.getModelY()));
            ed.putString(MODEL_X_INIT_KEY, formByteArrayString(game.getModelXInit()));
            ed.putString(MODEL_Y_INIT_KEY, formByteArrayString(game.getModelYInit()));
            ed.putString(CARDS_KEY, formByteArrayString(game.getCards()));
            ed.putString(TEMPS_KEY, formByteArrayString(game.getTemps()));
            ed.putString(ELIMINATE_KEY, formByteArrayString(game.getEliminate()));
            ed.putString(MODEL_ONE_KEY, formByteArrayString(game.getModelOne()));
            ed.putString(MODEL_TWO_KEY, formByteArrayString(game.getModelTwo()));
            ed.putString(MODEL_THREE_KEY, formByteArrayString(game.getModelThree()));
            ed.putString(MODEL_FREE_KEY, formByteArrayString(game.getModelFree()));

        } catch (Exception ex) {
            ed = null;
        }

        if  (ed != null) {
            // commit writes synchronously, so the state is stored before save returns.
            ed.commit();
        }
    }

    public void load(SharedPreferences persistentState, ActivityBlockPuzzle game) {

        if (persistentState == null || game == null) {
            return;
        }

        try {
            // Set before the models, so a broken board snapshot still restores the high score.
            game.setScoreHigh(persistentState.getInt(SCORE_HIGH_KEY, 0));

            // The score belongs to the board, so it is set only once the models have loaded.
            loadModels(persistentState, game);

            // Reached when loadModels returns early because a key is missing, but skipped when it
            // throws.
            game.setScore(persistentState.getInt(SCORE_KEY, 0));

        } catch (Exception ignore) {}
    }


    /**
     * Each cast below must match the type save wrote for that key; a mismatch throws
     * ClassCastException, which load catches.
     */
    public final void loadModels(SharedPreferences persistentState, ActivityBlockPuzzle game)
            throws IOException, ClassNotFoundException {

        ByteArrayInputStream bais1 = readByteArrayString(persistentState.getString(MODELS_KEY, ""));
        ByteArrayInputStream bais2 = readByteArrayString(persistentState.getString(RANDOM_KEY, ""));
        ByteArrayInputStream bais3 = readByteArrayString(persistentState.getString(MODEL_X_KEY, ""));
        ByteArrayInputStream bais4 = readByteArrayString(persistentState.getString(MODEL_Y_KEY, ""));
        ByteArrayInputStream bais5 = readByteArrayString(persistentState.getString(MODEL_X_INIT_KEY, ""));
        ByteArrayInputStream bais6 = readByteArrayString(persistentState.getString(MODEL_Y_INIT_KEY, ""));
        ByteArrayInputStream bais7 = readByteArrayString(persistentState.getString(CARDS_KEY, ""));
        ByteArrayInputStream bais8 = readByteArrayString(persistentState.getString(TEMPS_KEY, ""));
        ByteArrayInputStream bais9 = readByteArrayString(persistentState.getString(ELIMINATE_KEY, ""));
        ByteArrayInputStream baisA = readByteArrayString(persistentState.getString(MODEL_ONE_KEY, ""));
        ByteArrayInputStream baisB = readByteArrayString(persistentState.getString(MODEL_TWO_KEY, ""));
        ByteArrayInputStream baisC = readByteArrayString(persistentState.getString(MODEL_THREE_KEY, ""));
        ByteArrayInputStream baisD = readByteArrayString(persistentState.getString(MODEL_FREE_KEY, ""));

        // All or nothing: an empty or missing string for any key leaves the game's board and count
        // untouched.
        if (bais1 == null || bais2 == null || bais3 == null || bais4 == null ||
                bais5 == null || bais6 == null || bais7 == null || bais8 == null ||
                bais9 == null || baisA == null || baisB == null || baisC == null ||
                baisD == null) {
            return;
        }

        ObjectInputStream obj1 = new ObjectInputStream(bais1);
        int[][][] models = (int[][][]) obj1.readObject();

        ObjectInputStream obj2 = new ObjectInputStream(bais2);
        int[] random = (int[])obj2.readObject();

        ObjectInputStream obj3 = new ObjectInputStream(bais3);
        float[] modelX = (float[])obj3.readObject();

        ObjectInputStream obj4 = new ObjectInputStream(bais4);
        float[] modelY = (float[])obj4.readObject();

        ObjectInputStream obj5 = new ObjectInputStream(bais5);
        float[] modelXInit = (float[])obj5.readObject();

        ObjectInputStream obj6 = new ObjectInputStream(bais6);
        float[] modelYInit = (float[])obj6.readObject();

        ObjectInputStream obj7 = new ObjectInputStream(bais7);
        int[][] cards = (int[][])obj7.readObject();

        ObjectInputStream obj8 = new ObjectInputStream(bais8);
        int[][] temps = (int[][])obj8.readObject();

        ObjectInputStream obj9 = new ObjectInputStream(bais9);
        int[][] eliminate = (int[][])obj9.readObject();

        ObjectInputStream objA = new ObjectInputStream(baisA);
        int[][] modelOne = (int[][])objA.readObject();

        ObjectInputStream objB = new ObjectInputStream(baisB);
        int[][] modelTwo = (int[][])objB.readObject();

        ObjectInputStream objC = new ObjectInputStream(baisC);
        int[][] modelThree = (int[][])objC.readObject();

        ObjectInputStream objD = new ObjectInputStream(baisD);
        int[] modelFree = (int[])objD.readObject();

        // All thirteen objects are read before the first setter runs, so a corrupt entry that
        // throws leaves the game unchanged.
        game.setModels(models);
        game.setRandom(random);
        game.setModelX(modelX);
        game.setModelY(modelY);
        game.setModelXInit(modelXInit);
        game.setModelYInit(modelYInit);
        game.setCards(cards);
        game.setTemps(temps);
        game.setEliminate(eliminate);
        game.setModelOne(modelOne);
        game.setModelTwo(modelTwo);
        game.setModelThree(modelThree);
        game.setModelFree(modelFree);

        // The count is restored only together with the board.
        game.setCount(persistentState.getInt(COUNT_KEY, 0));
    }

    /**
     * Returns the serialized bytes as signed decimal values in square brackets, separated by ", ".
     */
    public final String formByteArrayString(Object obj) throws IOException {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);

        oos.writeObject(obj);
        oos.flush();

        byte[] data = baos.toByteArray();
        return Arrays.toString(data);
    }

    public final ByteArrayInputStream readByteArrayString(final String byteArrayString) {
        // A null result is what loadModels treats as a missing key.
        if (byteArrayString == null || byteArrayString.length() == 0){
            return null;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // strip the surrounding brackets and terminate the last value with a delimiter
        String tmpBytes = byteArrayString.substring(1, byteArrayString.length() - 1) + delimiter;
        boolean hasTokens = true;

        int startIdx = 0;
        int pos = 0;

        // Example: "[5, -3]" becomes "5, -3,", which splits into "5" and " -3", then trims to 5
        // and -3. The loop ends when no delimiter is left after the last token.
        while(hasTokens) {
            pos = tmpBytes.indexOf(delimiter, startIdx);

            if (pos != -1) {
                // skip  [b0, b1, b2
                //       ^        ^
                //   startIdx   pos
                String tmp = tmpBytes.substring(startIdx, pos);

                // pos is position of ',' so we should set next start idx to pos + 1
                startIdx = pos + 1;

                // Malformed text throws NumberFormatException, which propagates through loadModels
                // to load's catch.
                int b = Integer.parseInt(tmp.trim());

                // write(int) keeps only the low 8 bits, so a negative value such as -3 is stored
                // as the same byte it was written from.
                baos.write(b);
            } else {
                hasTokens = false;
            }
        }

        return new ByteArrayInputStream(baos.toByteArray());
    }
}
