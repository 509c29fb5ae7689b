/*
 * Animation step that drops the model's moving tile straight down its column as far as empty cells
 * allow, then hands over to MergeBlocks. start clears the tile's start cell, queues a downward
 * MovingTileDn on the field, registers itself as the activity's animation step and writes the
 * value into the landing cell; stepDone follows once that animation finishes. It does nothing when
 * the model has no moving tile.
 */
package com.bramerel.vault.calculator.dropnumbers.animations;

import android.graphics.RectF;

import com.bramerel.vault.calculator.dropnumbers.ActionsDn;
import com.bramerel.vault.calculator.dropnumbers.DrawableFieldDn;
import com.bramerel.vault.calculator.dropnumbers.DrawableTileDn;
import com.bramerel.vault.calculator.dropnumbers.DropNumberActivity;
import com.bramerel.vault.calculator.dropnumbers.ModelDn;
import com.bramerel.vault.calculator.dropnumbers.MovingTileDn;

public class BlockFall extends AnimationStep {

    public BlockFall() {
    }

    public void start(DropNumberActivity activityDn) {
        ModelDn modelDn = activityDn.getModelDn();
        ModelDn.Tile movingTile = modelDn.getMovingTile();
        if (movingTile == null)
            return;

        activityDn.setDropBlockActionDone(true);

        int x, y;

        x = movingTile.getX();
        y = movingTile.getY();

        int fieldRows = modelDn.getFieldHeight();

        // Scans down from the row below until a non-zero cell; e.g. a tile at y 1 with rows 2 and
        // 3 empty and row 4 filled gives dropY 3, and a filled row 2 leaves dropY at 1.
        int dropY = y;
        for (int i = y + 1; i < fieldRows; i++) {
            if (modelDn.getFieldTileValue(x, i) != 0)
                break;

            dropY = i;
        }

        movingTile.setToX(x);
        movingTile.setToY(dropY);

        // The origin is cleared first, so when the tile cannot move the same cell is simply
        // rewritten at the end.
        modelDn.setFieldTileValue(x, y, 0);

        // Start animation
        DrawableFieldDn field = activityDn.getFieldDn();
        float fieldStartX = field.getFieldStartX();
        float fieldStartY = field.getFieldStartY();

        RectF tile = new RectF();
        DrawableTileDn animBlock = field.formDrawableTile(tile, x, y, fieldStartX, fieldStartY, movingTile.getValue());

        int fromX = x;
        int fromY = y;

        MovingTileDn movingTileDn = new MovingTileDn(animBlock, fromX, fromY);

        movingTileDn.setToX(x);
        movingTileDn.setToY(dropY);
        movingTileDn.setSwipe(ActionsDn.SwipeDown);

        field.formMovingTile(movingTileDn);
        field.addAnimationStep(movingTileDn);
        field.setAnimation(true);

        activityDn.setAnimationStep(this);
        activityDn.updateViewDn();

        // Put the tile value into its landing cell
        modelDn.setFieldTileValue(x, dropY, movingTile.getValue());
    }

    public void stepDone(DropNumberActivity activityDn) {
        new MergeBlocks().start(activityDn);
    }
}
