/*
 * Drives the tile the player steers while it falls down the board. processInputEvent turns a swipe
 * or a column touch into a horizontal shift of the drawn rectangle, moving only through cells the
 * model shows as empty; DropBlock lands the tile at once. processStateAfterDraw checks whether the
 * tile has reached the next row, and lands it when the cell below is occupied or lies past the
 * bottom. Landing writes the tile into the model's moving tile, stops the field's falling
 * animation and clears its moving block. It then syncs the field, refreshes the view, and starts a
 * BlockFallFromMoving step registered with the activity.
 */
package com.bramerel.vault.calculator.dropnumbers;

import android.graphics.Point;

import com.bramerel.vault.calculator.dropnumbers.animations.BlockFallFromMoving;

public class MovingDownBlock extends MovingTileDn {

    public final DropNumberActivity controller;
    public final DrawableFieldDn fieldDn;
    public final ModelDn modelDn;
    /**
     * Out-parameter for the count calls; each call overwrites it, so x and y are copied into
     * locals before the next call.
     */
    public final Point fieldXY = new Point();

    public MovingDownBlock(final DropNumberActivity activity, final DrawableTileDn tile, final int fieldX, final int fieldY) {
        super(tile, fieldX, fieldY);
        controller = activity;
        fieldDn = activity.getFieldDn();
        modelDn = activity.getModelDn();
    }

    public void processInputEvent(final ActionsDn event) {
        if (event == null) {
            return;
        }

        // Maps the tile's current rectangle to the grid cell it occupies.
        fieldDn.countFieldTileXY(this, fieldXY);
        int cellX = fieldXY.x;
        int cellY = fieldXY.y;

        int fieldX = cellX;
        int fieldY = cellY;
        // While the rectangle maps outside the grid, for example above the top row, input is
        // ignored.
        if (!modelDn.isInField(fieldX, fieldY)) {
            return;
        }

        int value;
        int x;
        int fieldW = modelDn.getFieldWidth();
        int direction = 0;
        switch (event) {
            case SwipeRight:
                // Sideways moves go one cell and only into an empty neighbour, with no merge.
                x = cellX + 1;
                if (x >= fieldW) {
                    return;
                }
                if (modelDn.getFieldTileValue(x, fieldY) != 0) {
                    return;
                }
                fieldDn.shiftTileRectToX(getMovingRectF(), x);
                break;
            case SwipeLeft:
                x = cellX - 1;
                if (x < 0) {
                    return;
                }
                if (modelDn.getFieldTileValue(x, fieldY) != 0) {
                    return;
                }
                fieldDn.shiftTileRectToX(getMovingRectF(), x);
                break;
            // Cases fall through; each sets direction only if it is still 0, so the touched case
            // keeps its own number, and x = direction - 1 is the column index (TouchDownColumn2
            // gives 1). The shift happens only if every cell on the way in this row is empty.
            case TouchDownColumn1:
                direction = 1;
            case TouchDownColumn2:
                if (direction == 0) {
                    direction = 2;
                }
            case TouchDownColumn3:
                if (direction == 0) {
                    direction = 3;
                }
            case TouchDownColumn4:
                if (direction == 0) {
                    direction = 4;
                }
            case TouchDownColumn5:
                if (direction == 0) {
                    direction = 5;
                }
                x = direction - 1;
                if (modelDn.canShiftX(fieldX, x, fieldY)) {
                    fieldDn.shiftTileRectToX(getMovingRectF(), x);
                }
                break;
            case DropBlock:
                // The value comes from the field's registered moving block; if none is registered,
                // the drop does nothing.
                MovingTileDn movingDownBlock = fieldDn.getMovingDownBlock();
                if (movingDownBlock != null) {
                    value = movingDownBlock.getValue();
                    // Records the tile at the cell it currently overlaps; any further fall is left
                    // to BlockFallFromMoving.
                    ModelDn.Tile movingTile = new ModelDn.Tile(fieldX, fieldY, value);
                    modelDn.setMovingTile(movingTile);
                    // The falling animation is stopped and the block cleared before sync, so the
                    // synced field no longer draws the steered tile.
                    fieldDn.setMovingDownAnimation(false);
                    fieldDn.setMovingDownBlock(null);
                    fieldDn.sync(modelDn);
                    controller.updateViewDn();
                    BlockFallFromMoving movingBlock = new BlockFallFromMoving();
                    movingBlock.start(controller);
                    controller.setAnimationStep(movingBlock);
                }
                break;
            default:
                break;
        }
    }

    public void processStateAfterDraw() {
        // check if we have field tile to move

        fieldDn.countFieldTileXY(this, fieldXY);
        int cellX = fieldXY.x;
        int cellY = fieldXY.y;
        // cellY is the row the tile is in; this call gives the row it is moving into.
        fieldDn.countFieldTileXNextY(this, fieldXY);
        int fieldX = fieldXY.x;
        int fieldY = fieldXY.y;
        // Same row means the tile has not crossed into a new row yet, so nothing is checked.
        if (cellY == fieldY) {
            return;
        }
        // A column change means a sideways shift is in progress; landing waits until it settles in
        // one column.
        if (cellX != fieldX) {
            return;
        }

        // The tile lands either past the bottom edge or on top of an occupied cell.
        boolean canDrop = false;
        int fieldH = modelDn.getFieldHeight();
        if (fieldY >= fieldH) {
            // below the field: the block lands in the bottom row
            cellY = fieldH - 1;
            canDrop = modelDn.isInField(fieldX, cellY);
        } else {
            // Lands in cellY when the next row's cell holds a tile; for example, cellY=3 and
            // fieldY=4 with field[x][4]=8 lands at (x, 3).
            canDrop = modelDn.isInField(fieldX, cellY)
                    && modelDn.isInField(fieldX, fieldY)
                    && modelDn.getFieldTileValue(fieldX, fieldY) != 0;
        }

        if (canDrop) {
            MovingTileDn movingDownBlock = fieldDn.getMovingDownBlock();
            if (movingDownBlock != null) {
                int value = movingDownBlock.getValue();
                modelDn.setMovingTile(new ModelDn.Tile(fieldX, cellY, value));
                fieldDn.setMovingDownAnimation(false);
                fieldDn.setMovingDownBlock(null);
                fieldDn.sync(modelDn);
                controller.updateViewDn();
                BlockFallFromMoving moving = new BlockFallFromMoving();
                moving.start(controller);
                controller.setAnimationStep(moving);
            }
        }
    }
}
