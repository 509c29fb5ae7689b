/*
 * Overrides three display hooks of Calculator with animations and keeps the running set in
 * current_Animator so that cancelAnimation can finish it. reveal covers the display with a
 * coloured overlay view that grows in a circle from the pressed key and then fades, running the
 * caller's listener as the fade begins. on_Result slides the result line onto the formula line and
 * hands its text over when the slide ends. Both sets clear current_Animator in their end
 * listeners.
 */
package com.bramerel.vault.calculator.activities.calculator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroupOverlay;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * The calculator screen that Start_Activity opens. Calculator does the work; this class adds the
 * display's animations: a colour reveal over the display (clear, error) and the result moving up
 * into the formula.
 */
public class Calculator_New extends Calculator {

    public Animator current_Animator;

    @Override
    public void cancelAnimation() {
        if (current_Animator != null) {
            // end() jumps to the final values and runs the end listeners, so a slide cut short
            // still moves the result into the formula, and a reveal still removes its overlay
            // view.
            current_Animator.end();
        }
    }

    @Override
    public void reveal(View sourceView, int colorRes, Animator_Listener_Wrapper listener) {
        // The decor view's overlay draws above the whole window without taking part in layout.
        final ViewGroupOverlay overlay = (ViewGroupOverlay) getWindow().getDecorView().getOverlay();

        final Rect displayRect = new Rect();
        display_View.getGlobalVisibleRect(displayRect);

        // A view over the display, in the colour, grows in a circle from the pressed key and
        // then fades out.
        final View revealView = new View(this);
        // Only bottom, left and right are set, and top stays 0, so the coloured view reaches from
        // the top of the decor view down to the display's bottom edge.
        revealView.setBottom(displayRect.bottom);
        revealView.setLeft(displayRect.left);
        revealView.setRight(displayRect.right);
        revealView.setBackgroundColor(getResources().getColor(colorRes));
        overlay.add(revealView);

        final int[] sourceLocation = new int[2];
        sourceView.getLocationInWindow(sourceLocation);
        // The key's centre in window coordinates minus the view's left and top gives the circle's
        // centre inside the coloured view.
        final int centerX = sourceLocation[0] + sourceView.getWidth() / 2 - revealView.getLeft();
        final int centerY = sourceLocation[1] + sourceView.getHeight() / 2 - revealView.getTop();
        final double x = Math.max(centerX, revealView.getWidth() - centerX);
        final double y = Math.max(centerY, revealView.getHeight() - centerY);
        // Distance to the farthest corner, so the full circle covers the view: for a 1000×600 view
        // with centre (800, 500), x is 800, y is 500 and the radius is about 943.
        final float radius = (float) Math.hypot(x, y);

        final Animator revealAnimator = ViewAnimationUtils.createCircularReveal(revealView, centerX, centerY, 0f, radius);
        revealAnimator.setDuration(getResources().getInteger(android.R.integer.config_longAnimTime));

        final Animator alphaAnimator = ObjectAnimator.ofFloat(revealView, View.ALPHA, 0f);
        alphaAnimator.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        // The caller's change happens once the display is covered.
        alphaAnimator.addListener(listener);

        final AnimatorSet animatorSet = new AnimatorSet();
        // The reveal runs first with the long duration, then the fade with the medium one; the
        // set's interpolator applies to both.
        animatorSet.play(revealAnimator).before(alphaAnimator);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Once both parts finish, the faded view is taken off the overlay.
                overlay.remove(revealView);
                current_Animator = null;
            }
        });

        current_Animator = animatorSet;
        animatorSet.start();
    }

    @Override
    public void on_Result(final String result) {
        // The result slides up to the formula's line, then becomes the formula.
        final float translationY = formula_Edit_Text.getBottom() - (float) result_Edit_Text.getBottom();
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(ObjectAnimator.ofFloat(result_Edit_Text, View.TRANSLATION_Y, 0f, translationY));
        animatorSet.setDuration(getResources().getInteger(android.R.integer.config_longAnimTime));
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Resetting the translation puts the now empty result line back in place for the
                // next result.
                result_Edit_Text.setTranslationY(0f);
                result_Edit_Text.setText(null);
                formula_Edit_Text.setText(result);
                // The state is switched only after the text has moved into the formula.
                setCalculator_State(Calculator_State.RESULT);
                current_Animator = null;
            }
        });

        current_Animator = animatorSet;
        animatorSet.start();
    }
}
