/*
 * Lays out a 2048 board for the current screen and connects the activity, view, model and drawable
 * field for a new game. build() reads the display size, resets the view, and resets and starts the
 * model for the chosen Field_Type. It then calls buildField, which depends on both the pixel
 * fields and the model's field size. buildField sizes the board, tiles and text, places the icons
 * around the board, picks a palette and syncs the field with the model.
 */
package com.bramerel.vault.calculator.block_2048;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.block_puzzle.ActivityBlockPuzzle;
import com.bramerel.vault.calculator.utils.SharedPref;

public class Builder_2048 {

    public float widthPixels, heightPixels;

    public final Activity_2048 activity2048;
    public final View_2048 view2048;
    public final Field_Type fieldType;

    public Builder_2048(Activity_2048 activity, View_2048 view, Field_Type fieldType) {
        this.activity2048 = activity;
        this.view2048 = view;
        this.fieldType = fieldType;
    }

    public void build() {
        DisplayMetrics metrics = new DisplayMetrics();
        activity2048.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        widthPixels = metrics.widthPixels;
        heightPixels = metrics.heightPixels;

        view2048.reset();
        view2048.setActivity2048(activity2048);

        // Undo and added-tile data are cleared before createField, and the undo depth is set to 1
        // before the game starts.
        Model_2048 model2048 = Model_2048.getInstance();
        model2048.clearUndoData();
        model2048.clearAddedTiles();
        model2048.createField(fieldType);
        model2048.setUndoSize(1);
        model2048.startGame();
        activity2048.setModel2048(model2048);

        Drawable_Field field2048 = new Drawable_Field();
        buildField(field2048, model2048, activity2048);
        field2048.setActivity2048(activity2048);
        activity2048.setField2048(field2048);
        view2048.setField2048(field2048);
        view2048.setInitialized(true);
    }

    public final void buildField(final Drawable_Field field2048, final Model_2048 model2048, final Activity_2048 activity) {
        // The board is a square inset by a twentieth of the width on each side and centered
        // vertically; for example, 1080x1920 gives indentX 54, fieldSide 972 and indentY 474.
        float indentX = widthPixels / 20f;
        float fieldSide = widthPixels - indentX * 2f;
        float indentY = (heightPixels - fieldSide) / 2f;

        RectF fieldRectF = new RectF();
        fieldRectF.left = indentX;
        fieldRectF.top = indentY;
        fieldRectF.right = fieldRectF.left + fieldSide;
        fieldRectF.bottom = fieldRectF.top + fieldSide;
        field2048.setFieldRectF(fieldRectF);

        // Corner radius is indentX/5 but at least 5 px, for example 10.8 when indentX is 54.
        float rx = Math.max(5f, indentX / 5f);
        float ry = rx;
        field2048.setRxRy(rx, ry);

        int size = model2048.getFieldSize();
        // The gap between tiles is a tenth of a cell, and size tiles plus size+1 gaps fill the
        // side exactly; for 972 px and size 4, tileDx is 24.3 and tileSize is (972 - 5*24.3)/4 =
        // 212.625, which gives text size 85.
        float tileDx = fieldSide / size / 10f;
        float tileSize = (fieldSide - tileDx * (size + 1)) / size;
        field2048.setTilesNumber(size);
        field2048.setTileDx(tileDx);
        field2048.setTileSize(tileSize);
        field2048.setTextSize((int) (0.4f * tileSize));
        field2048.setFieldStartX(indentX);
        field2048.setFieldStartY(indentY);

        field2048.setPrimaryColor(SharedPref.getBlockPuzzleTextColor(activity));

        Bitmap restartBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_exit_to_app_black_mir_24dp);

        Bitmap pauseBitmap = ActivityBlockPuzzle.getBitmap(R.drawable.ic_pause, restartBitmap.getWidth(), activity);
        // Integer division happens before the 1.5 factor, so a 63 px pause width gives 31*1.5 = 46
        // px for the back and coin icons.
        Bitmap exitBitmap = ActivityBlockPuzzle.getBitmap(R.drawable.ic_back, (int) (pauseBitmap.getWidth() / 2 * 1.5f), activity);

        float x = indentX / 2f;
        float y = indentX / 2f;

        field2048.setBitmapExit(exitBitmap);
        field2048.setExitPositionXY(x, y);

        Bitmap recordBitmap = ActivityBlockPuzzle.getBitmap(R.drawable.ic_vip_30_days, (int) (pauseBitmap.getWidth() * 1.5f), activity);
        Bitmap bitmapTotalCoins = ActivityBlockPuzzle.getBitmap(R.drawable.ic_coin, (int) (pauseBitmap.getWidth() / 2 * 1.5f), activity);

        float xRecord = recordBitmap.getWidth();
        float yRecord = recordBitmap.getHeight();

        // The record cup is centered horizontally, with its bottom one indentX above the board.
        x = widthPixels / 2f - xRecord / 2f;
        y = indentY - indentX - yRecord;

        field2048.setRecordCup(recordBitmap);
        field2048.setRecordCupXY(x, y);

        field2048.setBitmapPause(pauseBitmap);
        field2048.setBitmapTotalCoins(bitmapTotalCoins);
        x = fieldRectF.right - pauseBitmap.getWidth();
        y += indentX / 2f;
        // Not enough room above the field: move pause to the top right corner
        if (y < exitBitmap.getHeight() + indentX / 2f) {
            x = widthPixels - indentX / 2f - pauseBitmap.getWidth();
            y = indentX / 2f;
        }
        field2048.setPausePositionXY(x, y);

        Bitmap undoBitmap = ActivityBlockPuzzle.getBitmap(R.drawable.ic_restore, (int) (pauseBitmap.getWidth() * 1.f), activity);

        // Undo sits at the left inset. If pause was moved to the corner, y is now indentX/2, which
        // is below the repeated threshold, so undo drops one indentX under the board; otherwise it
        // shares the pause row.
        x = indentX;
        // In the same case the undo button goes below the field
        if (y < exitBitmap.getHeight() + indentX / 2f) {
            y = fieldRectF.bottom + indentX;
        }
        field2048.setBitmapUndo(undoBitmap);
        field2048.setUndoPositionXY(x, y);

        field2048.setScoreTextXY(widthPixels / 2f - xRecord / 2f - indentX / 2f, indentY - indentX);
        field2048.setRecordTextXY(widthPixels / 2f - xRecord / 2f + xRecord + indentX / 2f, indentY - indentX);

        field2048.setScoreFontSize((int) (yRecord * 0.5f));

        float xC = widthPixels * 5f / 6f;
        float yC = indentX / 2f;
        field2048.setTotalCoinsImgPositionXY(xC, yC);
        // The y terms cancel, leaving the coin bitmap's height as the text's y.
        field2048.setTotalCoinsTextPositionXY(xC - indentX / 2f, bitmapTotalCoins.getHeight() + indentX / 2f - indentX / 2f);

        // The swipe threshold scales with tile size: 70% of a tile, about 149 px in the 972 px
        // example.
        view2048.setSwipeDelta(tileSize * 0.7f);

        int[][] palettes = new int[][]{
                activity.getResources().getIntArray(R.array.block2048Palette1),
                activity.getResources().getIntArray(R.array.block2048Palette2),
                activity.getResources().getIntArray(R.array.block2048Palette3),
                activity.getResources().getIntArray(R.array.block2048Palette4),
                activity.getResources().getIntArray(R.array.block2048Palette5),
        };
        field2048.setPalettes(palettes);
        // A stored palette index outside the five loaded arrays falls back to 0.
        int currentPalette = SharedPref.getPaletterIndex();
        if (currentPalette < 0 || currentPalette >= palettes.length) {
            currentPalette = 0;
        }
        field2048.setCurrentPalette(currentPalette);
        field2048.setFieldColor(field2048.getColor(0));
        field2048.setBackgroundTileColor(field2048.getColor(1));
        // sync runs only after every size, position and color has been set.
        field2048.sync(model2048, false);
    }

}
