/*
 * Grows a new tile from a tenth of its width to full size around its center while ticks run from 5
 * down to 0, restoring the tile's own rectangle on the last draw.
 */
package com.bramerel.vault.calculator.block_2048;

import android.graphics.Canvas;
import android.graphics.RectF;

public class Appear_Tile extends Anim_Tile
{
    public final RectF initialRectF;
    public final RectF animatedRectF;
    public final float  startSize;
    public final float  initialSize;
    public final int    maxTicks;

    public Appear_Tile(Drawable_Tile tile)
    {
        super(tile);
        initialRectF = tile.getTileRectF();
        initialSize = initialRectF.right - initialRectF.left;
        // Growth starts at a tenth of the width; the same width-based offset shrinks all four
        // sides.
        startSize = initialSize * 0.1f;
        maxTicks = 5;
        setTicks(maxTicks);
        animatedRectF = new RectF();
    }

    public void onDraw(Canvas canvas)
    {
        int ticks = getTicks();
        // At zero the original rectangle is put back; the base draw then drops ticks to -1, so the
        // animation ends after six draws.
        if (ticks <= 0)
        {
            tile.setTileRectF(initialRectF);
        }
        else
        {
            // Example with width 100: ticks 4 gives q = 0.2, size 10 + 0.2 * 90 = 28 and offset
            // (100 - 28) / 2 = 36 on each side.
            float q = (float)(maxTicks - ticks) / maxTicks;
            float size = lerp(startSize, initialSize, q);
            float offset = (initialSize - size) / 2;
            animatedRectF.left = initialRectF.left + offset;
            animatedRectF.right = initialRectF.right - offset;
            animatedRectF.top = initialRectF.top + offset;
            animatedRectF.bottom = initialRectF.bottom - offset;
            tile.setTileRectF(animatedRectF, false);
        }
        super.onDraw(canvas);
    }
}
