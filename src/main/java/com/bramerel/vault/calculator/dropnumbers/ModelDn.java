/*
 * Holds the state of a drop-numbers game: a grid of tile values, the score, the record, a move
 * counter and the tile currently falling. One shared instance comes from getInstance, and
 * restoreInstance can replace it after deserialization. createField must run before any grid
 * access; startGame then clears the grid and puts a random tile in the top row. New tiles carry a
 * power of two from 2 to 64. addTopTile(x) flags game over when the cell just below the spawn
 * holds a different value. revive clears the upper rows so play can continue.
 */
package com.bramerel.vault.calculator.dropnumbers;

import java.io.Serializable;
import java.util.Random;

public class ModelDn implements Serializable {

    /**
     * Snapshot of one cell: its position and value, plus animation targets toSwipe, toX and toY;
     * score is fixed at construction and is zero unless the five-argument constructor sets it.
     */
    public static class Tile implements Serializable {
        public int x;
        public int y;
        public int value;
        public ActionsDn toSwipe;
        public final int score;
        public int toX;
        public int toY;

        public Tile(int x, int y, int value) {
            this(x, y, value, ActionsDn.None, 0);
        }

        public Tile(int x, int y, int value, ActionsDn toSwipe) {
            this(x, y, value, toSwipe, 0);
        }

        public Tile(int x, int y, int value, ActionsDn toSwipe, final int score) {
            this.x = x;
            this.y = y;
            this.value = value;
            this.toSwipe = toSwipe;
            this.score = score;
        }

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public ActionsDn getToSwipe() {
            return toSwipe;
        }

        public int getToX() {
            return toX;
        }

        public void setToX(int toX) {
            this.toX = toX;
        }

        public int getToY() {
            return toY;
        }

        public void setToY(int toY) {
            this.toY = toY;
        }

        public void setToSwipe(ActionsDn toSwipe) {
            this.toSwipe = toSwipe;
        }

    }

    /**
     * The shared model; as a static field it is not part of the serialized object, so a loaded
     * model must be installed through restoreInstance.
     */
    public static ModelDn instance = null;
    public boolean gameStarted = false;
    public boolean gameOver = false;
    public int fieldWidth;
    public int fieldHeight;
    public FieldDnType fieldType;
    /**
     * Indexed [x][y], column first; 0 marks an empty cell.
     */
    public int[][] field;

    /**
     * Transient, so it is null after deserialization; randomNextInt recreates it on first use.
     */
    public transient Random random;

    public int score;
    public int record;
    public int move;

    public Tile movingTile;
    public int movingTileX;

    public static ModelDn getInstance() {
        if (ModelDn.instance == null) {
            ModelDn.instance = new ModelDn();
        }
        return ModelDn.instance;
    }

    public static void restoreInstance(ModelDn instance) {
        if (instance != null) {
            ModelDn.instance = instance;
        }
    }

    public void createField(FieldDnType type) {
        // Any other value falls back to 5x7; passing null throws NullPointerException in the
        // switch.
        switch (type) {
            case Field5x7:
                fieldWidth = 5;
                fieldHeight = 7;
                break;
            default:
                fieldWidth = 5;
                fieldHeight = 7;
                type = FieldDnType.Field5x7;
                break;
        }
        // Allocates a fresh zeroed grid, discarding previous contents; clearField and every cell
        // accessor need this to have run.
        field = new int[fieldWidth][fieldHeight];
        fieldType = type;
    }

    public FieldDnType getFieldType() {
        return fieldType;
    }

    public int getFieldTileValue(int x, int y) {
        return field[x][y];
    }

    public void setFieldTileValue(int x, int y, int value) {
        field[x][y] = value;
    }

    /**
     * A cell is inside when 0 <= x < fieldWidth and 0 <= y < fieldHeight.
     */
    public boolean isInField(int x, int y) {
        if (x < 0) {
            return false;
        }
        if (x >= fieldWidth) {
            return false;
        }
        if (y < 0) {
            return false;
        }
        if (y >= fieldHeight) {
            return false;
        }
        return true;
    }

    /**
     * Checks that every cell after fromX up to and including toX is empty; fromX itself is skipped
     * because the moving tile sits there. For example, from 1 to 3 checks x=2 and x=3; equal
     * columns return true without checks.
     */
    public boolean canShiftX(int fromX, int toX, int y) {
        if (!isInField(fromX, y)) {
            return false;
        }
        if (!isInField(toX, y)) {
            return false;
        }
        int delta = toX < fromX ? -1 : 1;
        int x = fromX;
        while (x != toX) {
            x += delta;
            if (getFieldTileValue(x, y) != 0) {
                return false;
            }
        }
        return true;
    }

    public int getFieldWidth() {
        return fieldWidth;
    }

    public int getFieldHeight() {
        return fieldHeight;
    }

    /**
     * Requires createField first, since clearField and addTopTile index the grid.
     */
    public void startGame() {
        gameStarted = true;
        gameOver = false;
        score = 0;
        move = 0;
        clearField();
        addTopTile();
    }

    public void addTopTile(){
        Tile tile = addTile(getValueRandom());
        setMovingTile(tile);
    }
    public void addTopTile(int x){
        int valueRandom = getValueRandom();
        // Row 1 sits directly under the spawn row: a different nonzero value there ends the game
        // (new 8 over 4), while an equal value does not (new 8 over 8). The tile is placed in
        // either case.
        int value = getFieldTileValue(x, 1);
        if (value != 0 && value != valueRandom) {
            gameOver = true;
        }
        setMovingTile(addTile(valueRandom, x, 0));
    }

    public final int getValueRandom() {
        // randomNextInt(6) yields 0..5, so the exponent is 1..6 and the value is 2..64; for
        // example, a draw of 3 gives 2^4 = 16.
        return (int) Math.pow(2, randomNextInt(6) + 1);
    }

    public void clearField() {
        for (int y = 0; y < fieldHeight; y++) {
            for (int x = 0; x < fieldWidth; x++) {
                field[x][y] = 0;
            }
        }
    }

    public final Tile addTile(int value, int x, int y) {
        // Overwrites the cell without checking what was there.
        field[x][y] = value;
        return new Tile(x, y, value);
    }

    public final Tile addTile(int value) {
        // The column is drawn from 0..fieldWidth-1 and the row is always 0; an occupied cell is
        // overwritten.
        int x = randomNextInt(fieldWidth);
        int y = 0;
        field[x][y] = value;
        return new Tile(x, y, value);
    }

    public final int randomNextInt(int i) {
        if (random == null) {
            initRandom();
        }
        return random.nextInt(i);
    }

    public final void initRandom() {
        // Seeded from the wall clock, so each new Random gives a different sequence.
        random = new Random();
        long seed = System.currentTimeMillis();
        random.setSeed(seed);
    }

    public void revive() {
        gameOver = false;
        // Clears rows 0 through fieldHeight/2; for height 7 that is 7/2 = 3, plus 1, giving four
        // rows (y = 0..3) and keeping the bottom three. Score and the moving tile are left
        // unchanged.
        int y = fieldHeight / 2;
        y++;
        for (int h = 0; h < y; h++) {
            for (int w = 0; w < fieldWidth; w++) {
                field[w][h] = 0;
            }
        }
    }

    public int getScore() {
        return score;
    }

    public void setScore(final int score) {
        this.score = score;
    }

    public int getRecord() {
        return record;
    }

    public void setRecord(final int record) {
        this.record = record;
    }

    public boolean isGameOver() {
        return gameOver;
    }

    public Tile getMovingTile() {
        return movingTile;
    }

    public void setMovingTile(final Tile movingTile) {
        this.movingTile = movingTile;
    }

    public int getMovingTileX() {
        return movingTileX;
    }

    public void setMovingTileX(int movingTileX) {
        this.movingTileX = movingTileX;
    }
}
