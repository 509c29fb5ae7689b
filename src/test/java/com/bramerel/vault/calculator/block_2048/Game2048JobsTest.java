/*
 * Robolectric tests that drive the 2048 screen through its dialogs and touch gestures, then check
 * the model, the stored coin rows and the saved theme. The last two tests call Model_2048
 * directly, with no views. setUp runs fresh() before every test, which resets the test vault,
 * drops the cached GameWheelSelection and initializes TrueTime, so the coin rows start empty each
 * time. Most tests go through play(), which opens the screen, closes the PlayBlockDialog and loads
 * a known board. Boards are indexed field[x][y], with y = 0 as the top row.
 */
package com.bramerel.vault.calculator.block_2048;

import static com.bramerel.vault.calculator.block_2048.GamesTestKit.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.database.GameWheelSelection;
import com.bramerel.vault.calculator.dialog.BlockThemeDialog;
import com.bramerel.vault.calculator.dialog.PlayBlockDialog;
import com.bramerel.vault.calculator.dialog.WinCoinsDialog;
import com.bramerel.vault.calculator.utils.SharedPref;
import com.zipoapps.premiumhelper.Premium;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The fixed 360x640 dp xhdpi screen gives the game view a nonzero size, which the centre-based
 * swipes and the 200 px gesture below depend on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Game2048JobsTest {

    /**
     * Taken when the test object is built, before fresh() clears the instance; it is used only to
     * read the row names passed to store and stored, and those fetch the current instance
     * themselves.
     */
    private final GameWheelSelection rows = GameWheelSelection.getInstance();

    @Before
    public void setUp() throws Exception {
        fresh();
    }

    /** Starts 2048 from its tile, closes the first-day dialog and puts the given top row (x = 0..3) on an empty 4x4 board. */
    private Activity_2048 play(int... topRow) {
        Activity_2048 game = start(Activity_2048.class);
        // The PlayBlockDialog opens on start (see aNewDayResetsTheAllowanceAndShowsThePlayDialog),
        // so its ok button is clicked before the board is used.
        click(game, PlayBlockDialog.class, R.id.ok_btn);
        int[][] field = new int[4][4];
        for (int x = 0; x < topRow.length; x++) {
            // The outer index is x, so play(2, 2, 2, 2) sets field[0..3][0] = 2 and leaves every
            // other cell 0.
            field[x][0] = topRow[x];
        }
        game.model2048.restore(field, 0);
        game.updateView2048(false);
        return game;
    }

    private void pause(Activity_2048 game, int button) {
        Drawable_Field field = game.field2048;
        // Down and up fall on the same point, 2 px inside the pause button's corner, so the view
        // sees a tap rather than a swipe; the chosen button is then clicked in Dialog_Pause_2048.
        touch(game.view2048, field.pausePositionX + 2, field.pausePositionY + 2, field.pausePositionX + 2, field.pausePositionY + 2);
        click(game, Dialog_Pause_2048.class, button);
    }

    @Test
    public void aSwipeMergesEachTileOnceScoresAndUndoTakesItBack() {
        Activity_2048 game = play(2, 2, 2, 2);
        float cx = game.view2048.getWidth() / 2f, cy = game.view2048.getHeight() / 2f;

        // A 200 px drag to the left from the centre of the view makes a left move.
        touch(game.view2048, cx, cy, cx - 200, cy);
        // draw() sleeps at least 1 ms per frame, so 200 frames give the move animation real time
        // to finish before the model is read.
        draw(game.view2048, 200);

        // From 2,2,2,2 each pair merges only once, giving 4,4 rather than 8; the score is 4 + 4 =
        // 8, and the record follows it up.
        assertEquals(Arrays.asList(4, 4), Arrays.asList(game.model2048.getFieldTileValue(0, 0), game.model2048.getFieldTileValue(1, 0)));
        assertEquals(8, game.model2048.getScore());
        assertEquals(8, game.model2048.getRecord());
        Drawable_Field field = game.field2048;
        // Tapping undo restores the board from before the swipe: the rightmost 2 is back at x = 3
        // and the score is 0 again.
        touch(game.view2048, field.undoPositionX + 2, field.undoPositionY + 2, field.undoPositionX + 2, field.undoPositionY + 2);
        assertEquals(2, game.model2048.getFieldTileValue(3, 0));
        assertEquals(0, game.model2048.getScore());
    }

    @Test
    public void homeAfterAGamePaysTheScoreUpToTheDailyCap() {
        Activity_2048 game = play(4, 4);
        // 495 daily coins stamped with the current time count as today, which leaves room for 5
        // more under the 500 cap.
        store(rows.BLOCK_2048_DAILY_COINS, 495, System.currentTimeMillis());
        // Merging 4,4 gives a score of 8, but only 5 of it is paid: the dialog shows "+5", the
        // total becomes 5 and the daily row reaches exactly 500.
        game.model2048.moveLeft();
        game.updateView2048(false);

        pause(game, R.id.homeButton);
        assertEquals("+5", ((TextView) dialog(game, WinCoinsDialog.class).findViewById(R.id.coins_tv)).getText().toString());
        click(game, WinCoinsDialog.class, R.id.ok_btn);

        assertEquals(5, stored(rows.TOTAL_COINS));
        assertEquals(500, stored(rows.BLOCK_2048_DAILY_COINS));
        assertTrue(game.isFinishing());
    }

    @Test
    public void aNewDayResetsTheAllowanceAndShowsThePlayDialog() {
        // Both rows are stamped 24 hours back; on start the daily row drops to 0, the total of 700
        // is kept and the play dialog is shown.
        long yesterday = System.currentTimeMillis() - 24L * 60 * 60 * 1000;
        store(rows.TOTAL_COINS, 700, yesterday);
        store(rows.BLOCK_2048_DAILY_COINS, 500, yesterday);

        Activity_2048 game = start(Activity_2048.class);

        assertNotNull(dialog(game, PlayBlockDialog.class));
        assertEquals(0, stored(rows.BLOCK_2048_DAILY_COINS));
        assertEquals(700, stored(rows.TOTAL_COINS));
    }

    @Test
    public void eachFieldSizeKeepsItsOwnBoard() {
        // The 4x4 board holds 8,16 in its top row; after switching to 5x5 and back, the same 4x4
        // board returns with 16 still at (1, 0).
        Activity_2048 game = play(8, 16);
        pause(game, R.id.fieldTypeButton);
        click(game, Field_Type_Dialog.class, R.id.Field5x5);
        assertEquals(5, game.model2048.getFieldSize());

        pause(game, R.id.fieldTypeButton);
        click(game, Field_Type_Dialog.class, R.id.Field4x4);

        assertEquals(4, game.model2048.getFieldSize());
        assertEquals(16, game.model2048.getFieldTileValue(1, 0));
    }

    @Test
    public void reviveNeedsAnAdForAnUnpaidUserAndNoneForAPremiumOne() {
        Activity_2048 game = play();
        int[][] full = new int[4][4];
        for (int i = 0; i < 16; i++) {
            // 2 << ((x + y) % 2) is 2 where x + y is even and 4 where it is odd, e.g. (0,0) = 2
            // and (1,0) = 4, so this checkerboard has no equal neighbours and no move is left.
            full[i % 4][i / 4] = 2 << ((i % 4 + i / 4) % 2);
        }
        game.model2048.restore(full, 0);
        game.updateView2048(false);
        assertTrue(game.model2048.isGameOver());

        // The revive dialog appeared with the game over. With no ad for an unpaid user, the revive
        // button only shows the no_ads_available toast and leaves (0,0) at 2.
        click(game, Dialog_Revive_2048.class, R.id.reviveButton);
        assertEquals(game.getString(R.string.no_ads_available), ShadowToast.getTextOfLatestToast());
        assertEquals(2, game.model2048.getFieldTileValue(0, 0));

        // With an active purchase the offer is opened again, and revive clears (0,0) without an
        // ad, so moves are possible again.
        Premium.setActivePurchaseForTest(true);
        game.showReviveDialog();
        click(game, Dialog_Revive_2048.class, R.id.reviveButton);
        assertFalse(game.model2048.isGameOver());
        assertEquals(0, game.model2048.getFieldTileValue(0, 0));
    }

    @Test
    public void theReviveOfferStillClosesAfterTheAppWasInTheBackground() {
        // An ActivityController is built here instead of using start(), so that the test can drive
        // the lifecycle itself.
        ActivityController<Activity_2048> screen = Robolectric.buildActivity(Activity_2048.class, new Intent(RuntimeEnvironment.getApplication(), Activity_2048.class)).setup();
        Activity_2048 game = screen.get();
        click(game, PlayBlockDialog.class, R.id.ok_btn);
        int[][] full = new int[4][4];
        for (int i = 0; i < 16; i++) {
            full[i % 4][i / 4] = 2 << ((i % 4 + i / 4) % 2);
        }
        game.model2048.restore(full, 0);
        game.updateView2048(false);
        // The revive dialog is open while the screen goes through pause, state save, stop, restart
        // and resume, as it does when the app is sent to the background and brought back.
        screen.pause().saveInstanceState(new Bundle()).stop().restart().resume();

        // Cancel must still dismiss the dialog and reset reviveDialogShown after that round trip.
        click(game, Dialog_Revive_2048.class, R.id.cancelButton);
        assertNull(dialog(game, Dialog_Revive_2048.class));
        assertFalse(game.reviveDialogShown);
    }

    @Test
    public void thePaletteAndThemeChangeTheBoardColours() {
        Activity_2048 game = play(2);
        // The array reference is kept; assertNotSame then checks that currentPalette is a
        // different array object after the choices below.
        int[] before = game.field2048.currentPalette;
        pause(game, R.id.paletteButton);

        // Two choices are clicked in the BlockThemeDialog; afterwards the saved theme id must be
        // R.style.BlockII.
        click(game, BlockThemeDialog.class, R.id.radioButton3);
        click(game, BlockThemeDialog.class, R.id.radioButton23);

        assertNotSame(before, game.field2048.currentPalette);
        assertEquals(R.style.BlockII, SharedPref.getThemeId());
    }

    // The rules, without views.

    @Test
    public void aMoveMergesThePairNearestTheEdgeAndAddsOneTileOnlyWhenTheBoardChanged() {
        // A bare model with a 4x4 field, with no activity or view involved.
        Model_2048 model = new Model_2048();
        model.createField(Field_Type.Field4x4);
        // Since the outer index is x, the top row reads 4,2,2,0; moving left merges the two 2s
        // rather than the 4 with a 2, giving 4,4,0 and a score of 4.
        model.restore(new int[][]{{4, 0, 0, 0}, {2, 0, 0, 0}, {2, 0, 0, 0}, {0, 0, 0, 0}}, 0);

        model.moveLeft();
        assertEquals(1, model.getAddedTiles().size());
        // The added tile lands on a random free cell, which may be one of those looked at.
        Model_2048.Tile added = model.getAddedTiles().get(0);
        // The new tile is placed on a random free cell and may land on (2,0), so it is zeroed
        // before the row is checked.
        model.field[added.x][added.y] = 0;
        assertEquals(Arrays.asList(4, 4, 0), Arrays.asList(model.field[0][0], model.field[1][0], model.field[2][0]));
        assertEquals(4, model.getScore());

        model.clearAddedTiles();
        // The top row 2,4 cannot move left, so the board is unchanged: no tile is added and no
        // previous field is kept for undo.
        model.restore(new int[][]{{2, 0, 0, 0}, {4, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}}, 0);
        model.moveLeft();
        assertTrue(model.getAddedTiles().isEmpty());
        assertTrue(model.getPreviousField().isEmpty());
    }

    @Test
    public void undoGoesBackOneMoveOnlyAndReviveClearsTheSmallestTiles() {
        Model_2048 model = new Model_2048();
        model.createField(Field_Type.Field4x4);
        // Column x = 0 holds 2,2 at y = 0 and 1, so moveUp merges them.
        model.restore(new int[][]{{2, 2, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}}, 0);
        model.moveUp();
        int[][] afterFirst = model.copyField();
        model.moveDown();
        // The second undo must change nothing: only the one move before the last can be taken
        // back, so the board returns to afterFirst.
        model.undo();
        model.undo();
        assertArrayEquals(afterFirst, model.field);

        // No two neighbours are equal, so the game is over. The four cells checked below hold 2,
        // 4, 4 and 8, the smallest values on the board, and revive sets them to 0.
        model.restore(new int[][]{{2, 4, 8, 16}, {32, 64, 128, 256}, {4, 8, 16, 32}, {64, 128, 256, 512}}, 0);
        assertTrue(model.isGameOver());
        model.revive();
        assertEquals(Arrays.asList(0, 0, 0, 0), Arrays.asList(model.field[0][0], model.field[0][1], model.field[2][0], model.field[0][2]));
        assertFalse(model.isGameOver());
    }
}
