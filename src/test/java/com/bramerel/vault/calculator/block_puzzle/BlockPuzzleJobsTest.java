/*
 * Robolectric tests of the block puzzle screen on a 10x10 board, where cards[column][row] holds
 * the placed cells and temps is kept equal to it. setUp starts the screen, closes the play dialog
 * and draws one frame. The first test drags a one-cell piece onto a nearly full column through
 * real touch events. The second calls checkRemove and checkHavePlace directly on boards built by
 * hand.
 */
package com.bramerel.vault.calculator.block_puzzle;

import static com.bramerel.vault.calculator.block_2048.GamesTestKit.*;
import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.dialog.PlayBlockDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BlockPuzzleJobsTest {

    private ActivityBlockPuzzle game;

    @Before
    public void setUp() throws Exception {
        fresh();
        game = start(ActivityBlockPuzzle.class);
        click(game, PlayBlockDialog.class, R.id.ok_btn);
        draw(game.blockGameView, 1);
    }

    @Test
    public void aPieceDraggedOntoTheBoardCompletesALineWhichIsClearedAndScored() {
        // Piece 0 becomes a single cell, and rows 1 to 9 of column 0 are filled in both cards and
        // temps, so dropping the piece on row 0 completes the column.
        game.models[0] = new int[][]{{1, 0, 0}, {0, 0, 0}, {0, 0, 0}};
        for (int row = 1; row < 10; row++) {
            game.cards[0][row] = game.temps[0][row] = 1;
        }
        // The piece's cell goes to column 0, row 0; the first move lifts it 200 px.
        float x = game.modelX[0] + 5, y = game.modelY[0] + 5;
        // dx and dy are half the distance from the piece's position to the first board cell at
        // (borderDelta + rectPixLength, startY); dy also includes the 200 px lift.
        float dx = (game.borderDelta + game.rectPixLength - game.modelX[0]) / 2;
        float dy = (game.startY - game.modelY[0] + 200) / 2;
        long t = SystemClock.uptimeMillis();
        game.blockGameView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        game.blockGameView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        game.blockGameView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // 60 frames let the clearing run before the column is checked; afterwards the score and
        // the high score are both 11.
        draw(game.blockGameView, 60);

        for (int row = 0; row < 10; row++) {
            assertEquals(0, game.cards[0][row]);
        }
        assertEquals(11, game.score);
        assertEquals(11, game.scoreHigh);
    }

    @Test
    public void aCrossingRowAndColumnCountTheirSharedCellOnceAndNoFitEndsTheGame() {
        // Row 4 and column 4 are filled, 19 distinct cells in all, because (4,4) belongs to both;
        // checkRemove counts it once, so addScore is 10 + 10 - 1 = 19.
        for (int i = 0; i < 10; i++) {
            game.cards[i][4] = game.cards[4][i] = 1;
        }
        game.addScore = 0;
        // temps is made equal to cards before the check, as in the first test.
        copy(game.cards, game.temps);
        assertTrue(game.checkRemove());
        assertEquals(19, game.addScore);

        for (int i = 0; i < 100; i++) {
            // The free cells are those where i is a multiple of 11, namely (0,0), (1,1) and so on
            // to (9,9). Only the diagonal is free, and no two free cells touch, so a two-cell
            // piece fits nowhere.
            game.cards[i % 10][i / 10] = i % 11 == 0 ? 0 : 1;
        }
        game.models[0] = game.models[1] = game.models[2] = new int[][]{{1, 1, 0}, {0, 0, 0}, {0, 0, 0}};
        game.modelFree = new int[]{1, 1, 1};
        game.count = 3;
        assertFalse(game.checkHavePlace(false));
    }

    private static void copy(int[][] from, int[][] to) {
        for (int i = 0; i < 10; i++) {
            to[i] = from[i].clone();
        }
    }
}
