package com.bramerel.vault.calculator.weel.util;

import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;

/**
 * A RotateAnimation that tells its current angle. The wheel's timer thread reads it every 50 ms to
 * tick the pointer, so the angle is kept in a volatile field.
 */
public class MyRotateAnimation extends RotateAnimation {

    public final float fromDegrees;
    public final float toDegrees;
    public volatile float degrees;

    public MyRotateAnimation(float fromDegrees, float toDegrees, int pivotXType, float pivotXValue,
                             int pivotYType, float pivotYValue) {
        super(fromDegrees, toDegrees, pivotXType, pivotXValue, pivotYType, pivotYValue);
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.degrees = fromDegrees;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
    }

    public float getDegrees() {
        return degrees;
    }
}
