/*
 * Animates one tile by moving its rectangle toward a target rectangle on each draw. The rectangle
 * is taken from the tile at construction and written back to it after each step. Downward moves
 * scale delta by the time since the previous frame, while up, left and right move by a fixed
 * delta. The animation counts as done when the grid target equals the start cell, or when both top
 * and left are within checkDelta of the target.
 */
package com.bramerel.vault.calculator.dropnumbers;

import android.graphics.Canvas;
import android.graphics.RectF;

public class MovingTileDn extends AnimatedTileDn {

    public final int x;
    public final int y;
    public final int value;
    public final RectF movingRectF;
    public ActionsDn swipe;
    /**
     * Starting at MIN_VALUE keeps the x == toX and y == toY shortcut in isAnimationDone false
     * until a target is set.
     */
    public int toX = Integer.MIN_VALUE;
    public int toY = Integer.MIN_VALUE;
    public float delta;
    public RectF toRectF;
    public float checkDelta;
    public long oldTime;
    public float deltaTime;
    public long newTime;


    public MovingTileDn(final DrawableTileDn tile, final int x, final int y) {
        super(tile);
        this.x = x;
        this.y = y;
        value = tile.getValue();
        movingRectF = tile.getTileRectF();

        // Starts the frame clock so the first draw measures time from construction.
        oldTime = System.currentTimeMillis();
    }

    /**
     * Draws the tile in place without advancing it or touching the clock.
     */
    public void onDrawIdle(final Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (oldTime == 0) {
            oldTime = System.currentTimeMillis();
        }
        newTime = System.currentTimeMillis();
        // Elapsed ms times 0.055, capped at 1: 10 ms gives 0.55, and about 18 ms or more gives 1,
        // so a downward step never exceeds delta.
        deltaTime = (newTime - oldTime) * 0.055f;
        if (deltaTime > 1) {
            deltaTime = 1;
        }
        oldTime = newTime;

        // The clock is updated before the done check, so the next moving frame measures only its
        // own interval.
        if (isAnimationDone()) {
            return;
        }
        // swipe must be set before the first moving draw, since a null enum in a switch throws
        // NullPointerException; other values leave the rectangle in place.
        switch (swipe) {
            case SwipeUp:
                movingRectF.top -= delta;
                movingRectF.bottom -= delta;
                tile.setTileRectF(movingRectF);
                break;
            case SwipeRight:
                movingRectF.left += delta;
                movingRectF.right += delta;
                tile.setTileRectF(movingRectF);
                break;
            case SwipeLeft:
                movingRectF.left -= delta;
                movingRectF.right -= delta;
                tile.setTileRectF(movingRectF);
                break;
            case SwipeDown:
            case MovingDown:
                movingRectF.top += deltaTime * delta;
                movingRectF.bottom += deltaTime * delta;
                tile.setTileRectF(movingRectF);
                break;
        }
    }

    @Override
    public boolean isAnimationDone() {
        // Unless the target cell equals the start cell, toRectF must be set, or the comparisons
        // below dereference null.
        if (x == toX && y == toY) {
            return true;
        }
        // The 1.1 x delta tolerance lets a step of at most delta land within range instead of
        // stepping past it; with delta 10 the tolerance is 11.
        boolean isDoneY = Math.abs(toRectF.top - movingRectF.top) <= checkDelta;
        boolean isDoneX = Math.abs(toRectF.left - movingRectF.left) <= checkDelta;
        return isDoneY && isDoneX;
    }

    public RectF getMovingRectF() {
        return movingRectF;
    }

    public int getToX() {
        return toX;
    }

    public void setToX(final int toX) {
        this.toX = toX;
    }

    public int getToY() {
        return toY;
    }

    public void setToY(final int toY) {
        this.toY = toY;
    }

    public int getValue() {
        return value;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setDelta(final float delta) {
        this.delta = delta;
        // checkDelta follows delta, so it must be set through this setter rather than by writing
        // the field.
        checkDelta = delta * 1.1f;
    }

    public void setToRectF(final RectF toRectF) {
        this.toRectF = toRectF;
    }

    public ActionsDn getSwipe() {
        return swipe;
    }

    public void setSwipe(final ActionsDn swipe) {
        this.swipe = swipe;
    }
}
