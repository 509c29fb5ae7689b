package com.bramerel.vault.calculator.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A ConstraintLayout used as one big button (hide, choose folder, day boxes): disabled, it and
 * every child are disabled and it is drawn faded.
 */
public class CustomConstraitLayout extends ConstraintLayout {

    public static final float DISABLED_ALPHA = 0.4f;

    public CustomConstraitLayout(Context context) {
        super(context);
    }

    public CustomConstraitLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomConstraitLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : DISABLED_ALPHA);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setEnabled(enabled);
        }
    }
}
