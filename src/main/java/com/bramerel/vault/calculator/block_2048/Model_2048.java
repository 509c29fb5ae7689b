package com.bramerel.vault.calculator.block_2048;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * The 2048 rules, held in one shared instance. A move slides every tile toward the swipe edge and
 * merges equal neighbours once per move, taking the pair nearest the edge first (2,2,2,2 gives
 * 4,4; 2,2,4 gives 4,4), as Drawable_Field.mergeAnimatedCell animates it. Each merge adds the new
 * value to the score. A move that changes the board adds one tile (2, or 4 one time in ten) and
 * can be undone; the game is over when no move can change the board.
 */
public class Model_2048 {

    /** A tile of the board, and for the move animation the move it is about to make. */
    public static class Tile {
        public final int x;
        public final int y;
        public final int value;
        public final Actions toSwipe;

        public Tile(int x, int y, int value, Actions toSwipe) {
            this.x = x;
            this.y = y;
            this.value = value;
            this.toSwipe = toSwipe;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public int getValue() {
            return value;
        }

        public Actions getToSwipe() {
            return toSwipe;
        }
    }

    /** A board and score to go back to. */
    public static class UndoStep {
        public final int[][] field;
        public final int score;

        public UndoStep(int[][] field, int score) {
            this.field = field;
            this.score = score;
        }
    }

    public static Model_2048 instance;

    public Field_Type fieldType = Field_Type.Field4x4;
    public int fieldSize;
    /** Indexed [x][y]; 0 is an empty cell. */
    public int[][] field = new int[0][0];
    public int score;
    public int record;
    public boolean gameOver;
    public int undoSize = 1;
    public final List<UndoStep> undoSteps = new ArrayList<>();
    public final List<Tile> addedTiles = new ArrayList<>();
    public final List<Tile> previousField = new ArrayList<>();
    public final Random random = new Random();

    public static Model_2048 getInstance() {
        if (instance == null) {
            instance = new Model_2048();
        }
        return instance;
    }

    public void createField(Field_Type type) {
        fieldType = type;
        switch (type) {
            case Field5x5:
                fieldSize = 5;
                break;
            case Field6x6:
                fieldSize = 6;
                break;
            default:
                fieldSize = 4;
                break;
        }
        field = new int[fieldSize][fieldSize];
        previousField.clear();
    }

    public void setUndoSize(int undoSize) {
        this.undoSize = undoSize;
    }

    public void startGame() {
        field = new int[fieldSize][fieldSize];
        score = 0;
        gameOver = false;
        undoSteps.clear();
        previousField.clear();
        addRandomTile();
        addRandomTile();
    }

    public Field_Type getFieldType() {
        return fieldType;
    }

    public int getFieldSize() {
        return fieldSize;
    }

    public int getFieldTileValue(int x, int y) {
        return field[x][y];
    }

    public int getScore() {
        return score;
    }

    public int getRecord() {
        return record;
    }

    public void setRecord(int record) {
        this.record = record;
    }

    public boolean isGameOver() {
        return gameOver;
    }

    public List<Tile> getAddedTiles() {
        return addedTiles;
    }

    public void clearAddedTiles() {
        addedTiles.clear();
    }

    /** The board before the last move, each tile with that move; empty when there is nothing to animate. */
    public List<Tile> getPreviousField() {
        return previousField;
    }

    public void clearUndoData() {
        undoSteps.clear();
    }

    public void moveLeft() {
        move(Actions.SwipeLeft, -1, 0);
    }

    public void moveRight() {
        move(Actions.SwipeRight, 1, 0);
    }

    public void moveUp() {
        move(Actions.SwipeUp, 0, -1);
    }

    public void moveDown() {
        move(Actions.SwipeDown, 0, 1);
    }

    /** Slides toward (dx, dy): each row (or column) is read from the edge it moves to. */
    public final void move(Actions swipe, int dx, int dy) {
        previousField.clear();
        if (gameOver) {
            return;
        }
        int[][] before = copyField();
        int scoreBefore = score;
        int n = fieldSize;
        for (int line = 0; line < n; line++) {
            List<Integer> values = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                int[] cell = cellOfLine(line, i, dx, dy);
                if (field[cell[0]][cell[1]] != 0) {
                    values.add(field[cell[0]][cell[1]]);
                }
            }
            List<Integer> merged = mergeLine(values);
            for (int i = 0; i < n; i++) {
                int[] cell = cellOfLine(line, i, dx, dy);
                field[cell[0]][cell[1]] = i < merged.size() ? merged.get(i) : 0;
            }
        }
        if (sameField(before)) {
            return;
        }
        for (int x = 0; x < n; x++) {
            for (int y = 0; y < n; y++) {
                if (before[x][y] != 0) {
                    previousField.add(new Tile(x, y, before[x][y], swipe));
                }
            }
        }
        undoSteps.add(new UndoStep(before, scoreBefore));
        while (undoSteps.size() > undoSize) {
            undoSteps.remove(0);
        }
        addRandomTile();
        gameOver = !canMove();
    }

    /** The i-th cell of a line counted from the edge the tiles move to. */
    public final int[] cellOfLine(int line, int i, int dx, int dy) {
        int from = (dx > 0 || dy > 0) ? fieldSize - 1 - i : i;
        return dx != 0 ? new int[]{from, line} : new int[]{line, from};
    }

    /** Merges a line already ordered from the edge; adds each new value to the score. */
    public final List<Integer> mergeLine(List<Integer> values) {
        List<Integer> merged = new ArrayList<>();
        int i = 0;
        while (i < values.size()) {
            int value = values.get(i);
            if (i + 1 < values.size() && values.get(i + 1) == value) {
                merged.add(value * 2);
                score += value * 2;
                i += 2;
            } else {
                merged.add(value);
                i++;
            }
        }
        return merged;
    }

    public void undo() {
        previousField.clear();
        addedTiles.clear();
        if (undoSteps.isEmpty()) {
            return;
        }
        UndoStep step = undoSteps.remove(undoSteps.size() - 1);
        field = step.field;
        score = step.score;
        gameOver = false;
    }

    /** Ends a game over by taking the board's smallest tiles off, as many as a side has cells. */
    public void revive() {
        previousField.clear();
        addedTiles.clear();
        List<Tile> tiles = new ArrayList<>();
        for (int x = 0; x < fieldSize; x++) {
            for (int y = 0; y < fieldSize; y++) {
                if (field[x][y] != 0) {
                    tiles.add(new Tile(x, y, field[x][y], Actions.None));
                }
            }
        }
        Collections.sort(tiles, (a, b) -> Integer.compare(a.value, b.value));
        for (int i = 0; i < fieldSize && i < tiles.size(); i++) {
            field[tiles.get(i).x][tiles.get(i).y] = 0;
        }
        undoSteps.clear();
        gameOver = false;
    }

    public final void addRandomTile() {
        List<int[]> empty = new ArrayList<>();
        for (int x = 0; x < fieldSize; x++) {
            for (int y = 0; y < fieldSize; y++) {
                if (field[x][y] == 0) {
                    empty.add(new int[]{x, y});
                }
            }
        }
        if (empty.isEmpty()) {
            return;
        }
        int[] cell = empty.get(random.nextInt(empty.size()));
        int value = random.nextInt(10) == 0 ? 4 : 2;
        field[cell[0]][cell[1]] = value;
        addedTiles.add(new Tile(cell[0], cell[1], value, Actions.None));
    }

    public final boolean canMove() {
        for (int x = 0; x < fieldSize; x++) {
            for (int y = 0; y < fieldSize; y++) {
                int value = field[x][y];
                if (value == 0
                        || (x + 1 < fieldSize && field[x + 1][y] == value)
                        || (y + 1 < fieldSize && field[x][y + 1] == value)) {
                    return true;
                }
            }
        }
        return false;
    }

    public final int[][] copyField() {
        int[][] copy = new int[fieldSize][];
        for (int x = 0; x < fieldSize; x++) {
            copy[x] = field[x].clone();
        }
        return copy;
    }

    public final boolean sameField(int[][] other) {
        for (int x = 0; x < fieldSize; x++) {
            for (int y = 0; y < fieldSize; y++) {
                if (field[x][y] != other[x][y]) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Puts a saved board and score in place of the current game (used by Snapshot). */
    public void restore(int[][] savedField, int savedScore) {
        field = savedField;
        score = savedScore;
        gameOver = !canMove();
        undoSteps.clear();
        addedTiles.clear();
        previousField.clear();
    }
}
