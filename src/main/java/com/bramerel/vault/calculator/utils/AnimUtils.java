package com.bramerel.vault.calculator.utils;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * The app's small view animations (one instance): pulses, rotations, a counting number, a shine
 * sweep, and panels sliding in from / out to the bottom.
 */
public class AnimUtils {

    private static AnimUtils instance;

    public static AnimUtils getInstance() {
        if (instance == null) instance = new AnimUtils();
        return instance;
    }

    /** Pulses the view to `scale` and back; repeat 0 pulses for ever, else that many times. */
    public void scaleAnim(View view, float scale, int repeat) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, scale),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, scale));
        animator.setDuration(600);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(repeat == 0 ? ValueAnimator.INFINITE : repeat * 2 - 1);
        animator.start();
    }

    /** Three quick pulses of a number that just changed. */
    public void scaleSomeTimesAnim(TextView view, float scale) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, scale, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, scale, 1f));
        animator.setDuration(300);
        animator.setRepeatCount(2);
        animator.start();
    }

    /** Turns the view round and round, once every `duration` ms, drawn at `scale`. */
    public void rotationAnim(View view, float scale, int duration) {
        view.setScaleX(scale);
        view.setScaleY(scale);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ROTATION, 0f, 360f);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    /** Counts the text from `from` to `to` in `duration` ms, each value followed by the suffix. */
    public void animateTextView(int from, int to, TextView textView, int duration, String suffix) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(a -> textView.setText(a.getAnimatedValue() + (suffix.isEmpty() ? "" : " " + suffix)));
        animator.start();
    }

    /** A shine that sweeps across its parent again and again. */
    public void shineAnimation(View shine, Activity activity) {
        if (shine == null) return;
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        Animation animation = new TranslateAnimation(-width, width, 0, 0);
        animation.setDuration(1500);
        animation.setStartOffset(500);
        animation.setFillAfter(true);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        shine.startAnimation(animation);
    }

    /** Shows the view sliding up from below its place. */
    public void slideUp(View view) {
        if (view == null) return;
        view.setVisibility(View.VISIBLE);
        view.setTranslationY(view.getHeight() > 0 ? view.getHeight() : 300);
        view.animate().translationY(0).setDuration(300).setListener(null).start();
    }

    /** Slides the view down out of sight, then hides it. */
    public void slideDown(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) return;
        view.animate().translationY(view.getHeight()).setDuration(300).withEndAction(() -> {
            view.setVisibility(View.INVISIBLE);
            view.setTranslationY(0);
        }).start();
    }
}
