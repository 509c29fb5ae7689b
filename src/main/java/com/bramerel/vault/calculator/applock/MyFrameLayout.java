/*
 * A FrameLayout whose onCloseSystemDialogs override has an empty body.
 */
package com.bramerel.vault.calculator.applock;

import android.content.Context;
import android.widget.FrameLayout;

public class MyFrameLayout extends FrameLayout {

    public MyFrameLayout(Context context) {
        super(context);
    }

    @Override
    public void onCloseSystemDialogs(String reason) {
    }
}
