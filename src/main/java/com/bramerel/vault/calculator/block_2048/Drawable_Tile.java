/*
 * Holds the geometry, colors and label of one board tile, and draws it as a filled rounded
 * rectangle with its number centered on top. One Paint is shared for fill and text, so onDraw sets
 * its color before each of the two draws. Text size changes reach the paint at once, while color
 * changes are only stored until the next onDraw.
 */
package com.bramerel.vault.calculator.block_2048;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class Drawable_Tile {

    public float rx = 10f, ry = 10f;
    public final RectF rectF;
    public int color = 0xffeee4da;
    /**
     * value is not tied to numberText; setValue leaves the drawn label unchanged.
     */
    public int value;
    public String numberText = "2";
    public int textSize = 100;
    public int textColor = 0xff776e65;
    public int x, y;
    public final Paint paint = new Paint();
    /**
     * Text anchor, recomputed only when setTileRectF is called with calculateTextXY true, so a
     * tile moved with false keeps its old label position.
     */
    public float textX, textY;

    public Drawable_Tile() {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        rectF = new RectF();
    }

    public void onDraw(Canvas canvas) {
        paint.setColor(color);
        canvas.drawRoundRect(rectF, rx, ry, paint);
        paint.setColor(textColor);
        canvas.drawText(numberText, textX, textY, paint);
    }

    public void setTileRectF(RectF rectF) {
        setTileRectF(rectF.left, rectF.top, rectF.right, rectF.bottom, true);
    }

    public void setTileRectF(RectF rectF, boolean calculateTextXY) {
        setTileRectF(rectF.left, rectF.top, rectF.right, rectF.bottom, calculateTextXY);
    }

    public void setTileRectF(float left, float top, float right, float bottom, boolean calculateTextXY) {
        this.rectF.left = left;
        this.rectF.top = top;
        this.rectF.right = right;
        this.rectF.bottom = bottom;
        if (calculateTextXY) {
            // Text is centered across, and its baseline sits at 1.9/3 of the height; a tile from 0
            // to 300 gets textY 190.
            textX = left + (right - left) / 2f;
            textY = top + (bottom - top) * 1.9f / 3f;
        }
    }

    /**
     * Returns a copy, so changing the result leaves the tile untouched.
     */
    public RectF getTileRectF() {
        return new RectF(rectF);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setRxRy(float rx, float ry) {
        this.rx = rx;
        this.ry = ry;
    }

    public void setNumberText(String number) {
        this.numberText = number;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        paint.setTextSize(textSize);
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

}
