/*
 * Base for tile animations: wraps a Drawable_Tile and counts ticks down by one on each draw until
 * the count falls below zero.
 */
package com.bramerel.vault.calculator.block_2048;

import android.graphics.Canvas;

public class Anim_Tile
{
    public final Drawable_Tile tile;
    public int ticks;

    public Anim_Tile(Drawable_Tile tile)
    {
        // Starts at -1, so a plain Anim_Tile is done from the start; subclasses set their own
        // count.
        this.ticks = -1;
        this.tile = tile;
    }

    public void onDraw(Canvas canvas)
    {
        tile.onDraw(canvas);
        ticks--;
    }

    public boolean isAnimationDone()
    {
        return ticks < 0;
    }

    public void setTicks(int ticks)
    {
        this.ticks = ticks;
    }

    public int getTicks()
    {
        return ticks;
    }

    /**
     * Linear interpolation: q = 0 gives a and q = 1 gives b, e.g. lerp(10, 100, 0.5) = 55.
     */
    public static float lerp(float a, float b, float q)
    {
        return a + q * (b - a);
    }
}
