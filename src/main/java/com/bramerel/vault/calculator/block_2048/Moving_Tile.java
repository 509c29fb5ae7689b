package com.bramerel.vault.calculator.block_2048;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * A tile sliding from its cell (x, y) to (toX, toY) by delta per frame; when it merges on the
 * way, toValue is the value it becomes. setDelta, setToRectF and setSwipe must be called before
 * the first onDraw.
 */
public class Moving_Tile extends Anim_Tile {

    public final int x;
    public final int y;
    public final int value;
    public final RectF movingRectF;
    public Actions swipe;
    public int toX = Integer.MIN_VALUE;
    public int toY = Integer.MIN_VALUE;
    public int toValue;
    public float delta;
    public float checkDelta;
    public RectF toRectF;

    public Moving_Tile(Drawable_Tile tile, int x, int y) {
        super(tile);
        this.x = x;
        this.y = y;
        this.value = tile.getValue();
        this.toValue = value;
        this.movingRectF = tile.getTileRectF();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!isAnimationDone()) {
            switch (swipe) {
                case SwipeUp:
                    movingRectF.top -= delta;
                    movingRectF.bottom -= delta;
                    break;
                case SwipeDown:
                    movingRectF.top += delta;
                    movingRectF.bottom += delta;
                    break;
                case SwipeLeft:
                    movingRectF.left -= delta;
                    movingRectF.right -= delta;
                    break;
                case SwipeRight:
                    movingRectF.left += delta;
                    movingRectF.right += delta;
                    break;
                default:
                    break;
            }
            tile.setTileRectF(movingRectF);
        }
        tile.onDraw(canvas);
    }

    @Override
    public boolean isAnimationDone() {
        // A tile that stays in its cell has nothing to do.
        if (x == toX && y == toY) {
            return true;
        }
        // Within 1.1 × delta of the target counts as arrived.
        return Math.abs(toRectF.top - movingRectF.top) <= checkDelta
                && Math.abs(toRectF.left - movingRectF.left) <= checkDelta;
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

    public int getToX() {
        return toX;
    }

    public void setToX(int toX) {
        this.toX = toX;
    }

    public int getToY() {
        return toY;
    }

    public void setToY(int toY) {
        this.toY = toY;
    }

    public int getToValue() {
        return toValue;
    }

    public void setToValue(int toValue) {
        this.toValue = toValue;
    }

    public Actions getSwipe() {
        return swipe;
    }

    public void setSwipe(Actions swipe) {
        this.swipe = swipe;
    }

    public void setToRectF(RectF toRectF) {
        this.toRectF = toRectF;
    }

    public void setDelta(float delta) {
        this.delta = delta;
        checkDelta = delta * 1.1f;
    }
}
