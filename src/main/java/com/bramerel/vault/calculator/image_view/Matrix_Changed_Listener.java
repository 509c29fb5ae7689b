/*
 * Single-method callback interface that hands implementers a RectF.
 */
package com.bramerel.vault.calculator.image_view;

import android.graphics.RectF;

public interface Matrix_Changed_Listener {
    void on_Matrix_Changed(RectF rect_F);
}
