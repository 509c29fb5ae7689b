/*
 * Merge step that runs after a tile lands: start merges the landed tile with equal neighbours to
 * the left, right and at y + 1, animates those neighbours sliding into it, and updates the cells
 * and the score. stepDone asks stepProcessingDone whether another merge or fall must follow,
 * chaining MergeBlocks and BlockFall until the field settles, and then adds a new top tile in the
 * column stored with setMovingTileX. mergeTiles holds the neighbours found by the latest start.
 */
package com.bramerel.vault.calculator.dropnumbers.animations;

import android.graphics.RectF;

import com.bramerel.vault.calculator.dropnumbers.ActionsDn;
import com.bramerel.vault.calculator.dropnumbers.DrawableFieldDn;
import com.bramerel.vault.calculator.dropnumbers.DrawableTileDn;
import com.bramerel.vault.calculator.dropnumbers.DropNumberActivity;
import com.bramerel.vault.calculator.dropnumbers.ModelDn;
import com.bramerel.vault.calculator.dropnumbers.MovingTileDn;

import java.util.ArrayList;
import java.util.List;

public class MergeBlocks extends AnimationStep {

    public final List<ModelDn.Tile> mergeTiles = new ArrayList<>();

    public MergeBlocks() {
    }


    public void start(DropNumberActivity activityDn) {
        ModelDn modelDn = activityDn.getModelDn();
        ModelDn.Tile movingTile = modelDn.getMovingTile();

        // The landed cell is the moving tile's target; start needs a moving tile and reads the
        // value from the field, not from the tile.
        int x = movingTile.getToX();
        int y = movingTile.getToY();

        int value = modelDn.getFieldTileValue(x, y);

        // columns holds the field height and bounds y; rows holds the width and bounds x.
        int columns = modelDn.getFieldHeight();
        int rows = modelDn.getFieldWidth();

        mergeTiles.clear();

        ModelDn.Tile mergeLeft = null;
        ModelDn.Tile mergeRight = null;
        ModelDn.Tile mergeTop = null;

        // Check merging left
        int checkX = x - 1;
        if (checkX >= 0) {
            if (value == modelDn.getFieldTileValue(checkX, y)) {
                mergeLeft = new ModelDn.Tile(checkX, y, value, ActionsDn.SwipeRight);

                mergeLeft.setToX(x);
                mergeLeft.setToY(y);

                // Each match overwrites the landed tile's direction, so the last of left, right
                // and y + 1 to match decides it; stepProcessingDone stops re-merging when that is
                // SwipeUp.
                movingTile.setToSwipe(mergeLeft.getToSwipe());
            }
        }

        checkX = x + 1;
        if (checkX < rows) {
            if (value == modelDn.getFieldTileValue(checkX, y)) {
                mergeRight = new ModelDn.Tile(checkX, y, value, ActionsDn.SwipeLeft);

                mergeRight.setToX(x);
                mergeRight.setToY(y);

                movingTile.setToSwipe(mergeRight.getToSwipe());
            }
        }

        int checkY = y + 1;
        if (checkY < columns) {
            if (value == modelDn.getFieldTileValue(x, checkY)) {
                mergeTop = new ModelDn.Tile(x, checkY, value, ActionsDn.SwipeUp);

                mergeTop.setToX(x);
                mergeTop.setToY(y);

                movingTile.setToSwipe(mergeTop.getToSwipe());
            }
        }

        // create moving merge blocks
        if (mergeTop != null) {
            mergeTiles.add(mergeTop);
            formMergeMovingTile(activityDn, mergeTop);
        }
        if (mergeLeft != null) {
            mergeTiles.add(mergeLeft);
            formMergeMovingTile(activityDn, mergeLeft);
        }
        if (mergeRight != null) {
            mergeTiles.add(mergeRight);
            formMergeMovingTile(activityDn, mergeRight);
        }

        activityDn.setAnimationStep(this);

        if (mergeTiles.size() > 0) {

            // The landed value plus each neighbour's; with value 2, one match gives 4, two give 6
            // plus 2 = 8, and three give 8 doubled = 16, which is also added to the score.
            int score = value;
            for (int i = 0; i < mergeTiles.size(); i++) {
                ModelDn.Tile mergeTile = mergeTiles.get(i);
                score += mergeTile.getValue();
                modelDn.setFieldTileValue(mergeTile.getX(), mergeTile.getY(), 0);
            }

            if (mergeTiles.size() == 2)
                score += value;
            else if (mergeTiles.size() == 3)
                score = score + score;

            modelDn.setScore(modelDn.getScore() + score);


            // The moving tile stays at the landed cell with the merged value, so
            // stepProcessingDone can try merging it again.
            movingTile.setValue(score);
            movingTile.setX(x);
            movingTile.setY(y);

            movingTile.setToX(x);
            movingTile.setToY(y);

            modelDn.setFieldTileValue(x, y, score);

            activityDn.playSoundMerge();
        } else {
            // With no match the moving tile is cleared, so stepDone only looks for tiles left
            // floating.
            modelDn.setMovingTile(null);
        }

        // Column where stepDone later adds the next top tile.
        modelDn.setMovingTileX(x);

        activityDn.updateViewDn();
    }

    /**
     * Builds a drawable at the neighbour's own cell and queues its slide toward the landed cell in
     * the neighbour's direction.
     */
    public final void formMergeMovingTile(DropNumberActivity activityDn, ModelDn.Tile mergeMovingTile) {
        DrawableFieldDn field = activityDn.getFieldDn();

        RectF tile = new RectF();
        float fieldStartX = field.getFieldStartX();
        float fieldStartY = field.getFieldStartY();

        DrawableTileDn animBlock = field.formDrawableTile(tile,
                mergeMovingTile.getX(), mergeMovingTile.getY(), fieldStartX, fieldStartY, mergeMovingTile.getValue());

        MovingTileDn movingTileDn = new MovingTileDn(animBlock, mergeMovingTile.getX(), mergeMovingTile.getY());

        movingTileDn.setToX(mergeMovingTile.getToX());
        movingTileDn.setToY(mergeMovingTile.getToY());
        movingTileDn.setSwipe(mergeMovingTile.getToSwipe());

        field.formMovingTile(movingTileDn);
        field.addAnimationStep(movingTileDn);
        field.setAnimation(true);
    }

    public void stepDone(DropNumberActivity activityDn) {
        if (stepProcessingDone(activityDn, false))
            return;

        activityDn.setAnimationStep(null);
        activityDn.setDropBlockActionDone(true);

        // Add a new block on top
        ModelDn modelDn = activityDn.getModelDn();
        modelDn.addTopTile(modelDn.getMovingTileX());
        activityDn.updateViewDn();
    }

    /**
     * Returns true when it started another step: a re-merge of the moving tile unless its
     * direction is SwipeUp, otherwise a fall of the first tile with an empty cell at y + 1,
     * scanning columns left to right and each from y 0. fromMoving picks the FromMoving variants
     * so the chain keeps its ending.
     */
    public boolean stepProcessingDone(DropNumberActivity activityDn, boolean fromMoving) {
        ModelDn modelDn = activityDn.getModelDn();
        int maxX = modelDn.getFieldWidth();
        int maxY = modelDn.getFieldHeight();

        // Step done, check next blocks
        ModelDn.Tile movingTile = modelDn.getMovingTile();
        if (movingTile != null) {
            boolean canDrop = true;
            if (movingTile.getToSwipe() == ActionsDn.SwipeUp) {
                canDrop = false;
            }
            if (canDrop) {
                if (fromMoving)
                    new MergeBlocksFromMoving().start(activityDn);
                else
                    new MergeBlocks().start(activityDn);

                return true;
            }
        }

        ModelDn.Tile fallingTile = null;
        for (int x = 0; x < maxX; x++) {
            for (int y = 0; y < maxY; y++) {
                int value = modelDn.getFieldTileValue(x, y);
                if (value != 0 && y + 1 < maxY && modelDn.getFieldTileValue(x, y + 1) == 0) {
                    fallingTile = new ModelDn.Tile(x, y, value);
                    break;
                }
            }
            if (fallingTile != null)
                break;
        }

        if (fallingTile != null) {
            modelDn.setMovingTile(fallingTile);

            if (fromMoving)
                new BlockFallFromMoving().start(activityDn);
            else
                new BlockFall().start(activityDn);

            return true;
        }

        return false;
    }

}
