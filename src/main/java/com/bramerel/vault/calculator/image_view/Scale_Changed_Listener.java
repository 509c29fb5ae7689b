/*
 * Single-method callback that receives a scale factor plus focus X and Y coordinates.
 */
package com.bramerel.vault.calculator.image_view;

public interface Scale_Changed_Listener {

    void on_Scale_Change(float scale_Factor, float focus_X, float focus_Y);
}
