/*
 * Draws one settled tile as a rounded rectangle in its color with its number centred inside. A
 * single Paint switches between the fill color and the text color on each draw. setTileRectF
 * places the rectangle and the text anchor; the grid position and the value are stored alongside.
 */
package com.bramerel.vault.calculator.dropnumbers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class DrawableTileDn {
    public float rx = 10;
    public float ry = 10;

    public final Paint paint;


    public final RectF rectF;


    public float textX;
    public float textY;


    public int x;
    public int y;


    public int value;


    public int color = 0xffeee4da;


    public String numberText = "2";

    public int textSize = 100;

    public int textColor = 0xff776e65;


    public DrawableTileDn() {
        super();
        this.paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // The color set here is overwritten on each onDraw, but the text size and the centre
        // alignment persist in the paint.
        paint.setColor(color);

        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);

        rectF = new RectF();
    }


    public void onDraw(Canvas canvas) {
        paint.setColor(color);
        canvas.drawRoundRect(rectF, rx, ry, paint);
        paint.setColor(textColor);
        canvas.drawText(this.numberText, this.textX, this.textY, paint);
    }


    public void setTileRectF(RectF rectF) {
        setTileRectF(rectF.left, rectF.top, rectF.right, rectF.bottom, true);
    }

    public void setTileRectF(float left, float top, float right, float bottom, boolean doFormText) {
        this.rectF.left = left;
        this.rectF.top = top;
        this.rectF.right = right;
        this.rectF.bottom = bottom;


        // drawText's y is the text baseline, and the centre alignment centres the text on x. For a
        // rectangle from 0 to 88, textX is 44 and textY is 88*1.9/3 ≈ 55.7, which places the
        // baseline below the middle. Passing false keeps the previous anchor.
        if (doFormText) {
            float width = right - left;
            this.textX = left + width / 2;
            this.textY = top + (bottom - top) * 1.9f / 3;

        }
    }


    public RectF getTileRectF() {
        // Returns a copy, so a caller cannot move the tile by editing the result.
        return new RectF(this.rectF);
    }


    public void setColor(int color) {
        this.color = color;
    }


    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }


    public void setRxRy(float rx, float ry) {
        this.rx = rx;
        this.ry = ry;
    }


    public void setNumberText(String numberText) {
        this.numberText = numberText;
    }


    public void setTextSize(int textSize) {
        this.textSize = textSize;
        // The size is also pushed into the paint, because onDraw reads only the paint.
        paint.setTextSize(textSize);
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }


}
