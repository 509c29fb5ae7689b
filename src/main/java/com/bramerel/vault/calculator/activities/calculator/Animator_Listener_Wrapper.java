package com.bramerel.vault.calculator.activities.calculator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Animator listener whose callbacks take no arguments, so the calculator can override only the
 * moment it needs (for example onAnimationStart to clear the display under a reveal).
 */
public class Animator_Listener_Wrapper extends AnimatorListenerAdapter {

    public void onAnimationStart() {
    }

    public void onAnimationEnd() {
    }

    @Override
    public void onAnimationStart(Animator animation) {
        onAnimationStart();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        onAnimationEnd();
    }
}
