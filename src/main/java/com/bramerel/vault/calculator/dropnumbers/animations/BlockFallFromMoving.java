/*
 * Same drop as BlockFall, but it marks the drop action as not done and continues with
 * MergeBlocksFromMoving, so the chain ends through that class's stepDone. start finds the landing
 * row, clears the origin cell, queues a downward MovingTileDn, registers itself as the activity's
 * animation step and stores the value in the landing cell. It does nothing when the model has no
 * moving tile.
 */
package com.bramerel.vault.calculator.dropnumbers.animations;

import android.graphics.RectF;

import com.bramerel.vault.calculator.dropnumbers.ActionsDn;
import com.bramerel.vault.calculator.dropnumbers.DrawableFieldDn;
import com.bramerel.vault.calculator.dropnumbers.DrawableTileDn;
import com.bramerel.vault.calculator.dropnumbers.DropNumberActivity;
import com.bramerel.vault.calculator.dropnumbers.ModelDn;
import com.bramerel.vault.calculator.dropnumbers.MovingTileDn;

public class BlockFallFromMoving extends AnimationStep {

    public BlockFallFromMoving() {
    }

    public void start(DropNumberActivity activityDn) {
        ModelDn modelDn = activityDn.getModelDn();
        ModelDn.Tile movingTile = modelDn.getMovingTile();
        if (movingTile == null)
            return;

        // The flag stays false here; MergeBlocksFromMoving.stepDone sets it back to true once no
        // further merge or fall is found.
        activityDn.setDropBlockActionDone(false);

        int x, y;

        x = movingTile.getX();
        y = movingTile.getY();

        int fieldRows = modelDn.getFieldHeight();

        int dropY = y;
        for (int i = y + 1; i < fieldRows; i++) {
            if (modelDn.getFieldTileValue(x, i) != 0)
                break;

            dropY = i;
        }

        movingTile.setToX(x);
        movingTile.setToY(dropY);

        // Clearing before the final write keeps the value in exactly one cell even when dropY
        // equals y, that is when the cell below is already filled.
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
        new MergeBlocksFromMoving().start(activityDn);
    }
}
