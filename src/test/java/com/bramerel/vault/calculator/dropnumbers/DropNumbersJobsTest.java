package com.bramerel.vault.calculator.dropnumbers;

import static com.bramerel.vault.calculator.block_2048.GamesTestKit.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.dialog.PlayBlockDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Plays the drop-numbers game on a fixed 360 by 640 dp xhdpi screen, so the field's tile geometry,
 * and with it every touch coordinate, is the same on each run. Each test starts the game,
 * dismisses the opening PlayBlockDialog, empties the field through the model and redraws it. Tests
 * then steer play either with touch events dispatched to the game view or by writing tile values
 * into the model directly, and draw calls on the view move the falling block and its animations
 * along. Results are read back from ModelDn and from the falling block the field holds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DropNumbersJobsTest {

    /**
     * The activity under test; the last test replaces it with one built from its own controller.
     */
    private DropNumberActivity game;

    @Before
    public void setUp() throws Exception {
        fresh();
        game = start(DropNumberActivity.class);
        click(game, PlayBlockDialog.class, R.id.ok_btn);
        // The field is emptied and the view redrawn so it matches the model before any test places
        // tiles.
        game.getModelDn().clearField();
        game.updateViewDn();
    }

    private void press(int action, float x, float y) {
        // Down and up events share one timestamp, and each is followed by a single draw so the
        // view reacts before the next event.
        long t = SystemClock.uptimeMillis();
        game.viewDn.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        draw(game.viewDn, 1);
    }

    /** Taps column 4 low in the field, where no fixed y reaches, and lifts: the block goes there and drops. */
    private int tapColumn4AndRelease() {
        DrawableFieldDn field = game.getFieldDn();
        // Four tile gaps plus three and a half tiles from the field's left edge lands in the
        // column the model calls x 3, the one the merge test fills; y is five rows down, as the
        // existing comment requires.
        float x = field.fieldStartX + 4 * field.tileDx + 3.5f * field.tileSize;
        float y = field.fieldStartY + 5 * (field.tileDx + field.tileSize);
        // The value is read before touching, because after the drop the field holds a different
        // falling block.
        int value = field.getMovingDownBlock().getValue();
        press(MotionEvent.ACTION_DOWN, x, y);
        press(MotionEvent.ACTION_UP, x, y);
        return value;
    }

    @Test
    public void aTappedColumnTakesTheBlockWhichDropsOnReleaseAndMergesAndScores() {
        ModelDn model = game.getModelDn();
        int value = game.getFieldDn().getMovingDownBlock().getValue();
        // A tile equal to the falling block sits at (3, 6), so the dropped block merges into it.
        model.setFieldTileValue(3, 6, value);
        game.updateViewDn();

        tapColumn4AndRelease();
        // Four hundred draws give the drop and merge time to settle.
        draw(game.viewDn, 400);

        // With value 4, for example, the tile becomes 8, the cell above stays empty, and both
        // score and record are 8.
        assertEquals(2 * value, model.getFieldTileValue(3, 6));
        assertEquals(0, model.getFieldTileValue(3, 5));
        assertEquals(2 * value, model.getScore());
        assertEquals(2 * value, model.getRecord());
    }

    @Test
    public void aReleaseDuringTheDropDoesNotDropTheNextBlock() {
        tapColumn4AndRelease();
        // Between two steps of the settling chain the view takes touches again: a tap there.
        for (int i = 0; i < 400 && game.getFieldDn().isAnimation(); i++) {
            draw(game.viewDn, 1);
        }
        long t = SystemClock.uptimeMillis();
        // Down and up at (1, 1) land outside the tapped column while the chain settles.
        game.viewDn.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        game.viewDn.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        // Waits up to 400 draws for the next falling block to appear, so the assertion fails
        // instead of looping forever.
        for (int i = 0; i < 400 && game.getFieldDn().getMovingDownBlock() == null; i++) {
            draw(game.viewDn, 1);
        }
        draw(game.viewDn, 2);

        assertNotNull(game.getFieldDn().getMovingDownBlock());
    }

    @Test
    public void thePauseButtonPausesAndContinueGoesOnWithTheFallingBlock() {
        MovingDownBlock falling = game.getFieldDn().getMovingDownBlock();
        // Pausing and then continuing keeps the very same falling block object rather than
        // spawning a new one.
        game.findViewById(R.id.pauseButton).performClick();
        click(game, DropNumberPauseDialog.class, R.id.continueButton);
        draw(game.viewDn, 2);

        assertSame(falling, game.getFieldDn().getMovingDownBlock());
    }

    @Test
    public void aDifferentValueUnderTheSpawnEndsTheGameAndReviveClearsTheUpperRows() {
        ModelDn model = game.getModelDn();
        // Column 2 is filled with 128 below the top row, so the only free cell is the spawn cell
        // at row 0.
        for (int y = 1; y < model.getFieldHeight(); y++) {
            model.setFieldTileValue(2, y, 128);
        }
        // Adding a top tile over that full column ends the game.
        model.addTopTile(2);
        assertTrue(model.isGameOver());

        // Reviving clears the upper rows: row 3 becomes empty while row 4 keeps its 128.
        model.revive();

        assertFalse(model.isGameOver());
        assertEquals(0, model.getFieldTileValue(2, 3));
        assertEquals(128, model.getFieldTileValue(2, 4));
    }

    @Test
    public void theReviveOfferStillAnswersAfterTheScreenWasInTheBackground() {
        // Built through its own controller so the screen can be sent to the background and back
        // while the revive dialog is showing.
        ActivityController<DropNumberActivity> screen = Robolectric.buildActivity(DropNumberActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DropNumberActivity.class)).setup();
        game = screen.get();
        ModelDn model = game.getModelDn();
        for (int y = 1; y < model.getFieldHeight(); y++) {
            model.setFieldTileValue(2, y, 128);
        }
        model.addTopTile(2);
        game.updateViewDn();
        assertNotNull(dialog(game, DropNumberReviveDialog.class));

        // After pause, stop, saving state, start and resume, the dialog's cancel button must still
        // work and dismiss it.
        screen.pause().stop().saveInstanceState(new Bundle()).start().resume();
        click(game, DropNumberReviveDialog.class, R.id.cancelButton);

        assertNull(dialog(game, DropNumberReviveDialog.class));
    }
}
