/*
 * Wraps a tile with a frame countdown: each draw decrements ticks, and the animation is done once
 * ticks is below zero, which is the case from the start unless ticks is raised above -1.
 */
package com.bramerel.vault.calculator.dropnumbers;

import android.graphics.Canvas;

public class AnimatedTileDn {

    public int ticks = -1;

    public final DrawableTileDn tile;
    public AnimatedTileDn(DrawableTileDn tile) {
        super();
        this.tile = tile;
    }

    public void onDraw(Canvas canvas) {
        tile.onDraw(canvas);
        ticks --;
    }

    public boolean isAnimationDone() {
        return ticks < 0;
    }
}
