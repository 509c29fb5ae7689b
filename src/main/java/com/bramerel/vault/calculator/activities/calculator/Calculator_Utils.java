/*
 * Sets a window's status bar color when has_Lollipop allows it; that check here always returns
 * true.
 */
package com.bramerel.vault.calculator.activities.calculator;

import android.view.Window;

public class Calculator_Utils {

    public static void set_StatusBar_ColorCompat(Window window, int color) {
        if (has_Lollipop()) {
            window.setStatusBarColor(color);
        }
    }

    public static boolean has_Lollipop() {
        return true;
    }
}
