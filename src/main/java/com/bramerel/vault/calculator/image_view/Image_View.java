/*
 * Draws the picture through two matrices: baseMatrix fits the drawable's intrinsic size into the
 * view, and zoomMatrix holds the zoom and pan applied on top of it. Each gesture changes
 * zoomMatrix and then calls apply, which combines both, keeps the result centred or edge-pinned,
 * writes any correction back into zoomMatrix and reports the new bounds; fit resets both matrices
 * when the drawable or the view size changes.
 */
package com.bramerel.vault.calculator.image_view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A picture that fits the view and can be zoomed (pinch, double tap) and moved while zoomed.
 * Each change of the picture's place is reported to the Matrix_Changed_Listener (its new bounds)
 * and each pinch step to the Scale_Changed_Listener. A tap still reaches the click listener.
 */
public class Image_View extends AppCompatImageView {

    public static final float MAX_SCALE = 4f;
    public static final float DOUBLE_TAP_SCALE = 2.5f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    /**
     * Rebuilt in apply as baseMatrix followed by zoomMatrix, while bounds keeps the picture's
     * rectangle in view coordinates from the last apply.
     */
    private final Matrix drawMatrix = new Matrix();
    private final RectF bounds = new RectF();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private Matrix_Changed_Listener matrix_changed_listener;
    private Scale_Changed_Listener scale_changed_listener;

    public Image_View(Context context) {
        super(context);
        init(context);
    }

    public Image_View(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Image_View(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The 1.01 tolerance absorbs float drift: any zoom above fitted goes back to 1,
                // otherwise the picture goes to 2.5 times, so at scale 1 the factor passed is 2.5.
                float target = getScale() > 1.01f ? 1f : DOUBLE_TAP_SCALE;
                zoomBy(target / getScale(), e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // When not zoomed the scroll is declined so a parent can take the drag; dx and dy
                // are measured as last position minus current, hence the negation.
                if (getScale() <= 1.01f) return false;
                zoomMatrix.postTranslate(-dx, -dy);
                apply();
                return true;
            }
        });
    }

    public void setOn_Matrix_Change_Listener(Matrix_Changed_Listener listener) {
        matrix_changed_listener = listener;
    }

    public void setOn_Scale_Change_Listener(Scale_Changed_Listener listener) {
        scale_changed_listener = listener;
    }

    /** The zoom over the fitted picture (1 = fitted). */
    public float getScale() {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        // Only equal-factor postScale and postTranslate change zoomMatrix, so MSCALE_X alone gives
        // the zoom.
        return values[Matrix.MSCALE_X];
    }

    public void zoomBy(float factor, float focusX, float focusY) {
        float scale = getScale();
        // The requested scale is clamped and the factor recomputed from it, e.g. at scale 3 a
        // factor of 2 gives target 4 and factor 4/3; the listener receives this clamped factor.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        factor = target / scale;
        zoomMatrix.postScale(factor, factor, focusX, focusY);
        apply();
        if (scale_changed_listener != null) scale_changed_listener.on_Scale_Change(factor, focusX, focusY);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    /** Fits the picture in the view, centred, and forgets any zoom. */
    private void fit() {
        Drawable d = getDrawable();
        zoomMatrix.reset();
        baseMatrix.reset();
        // Before layout, or for a drawable without an intrinsic size, baseMatrix stays the
        // identity.
        if (d != null && getWidth() > 0 && getHeight() > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    /** Keeps the zoomed picture over the view (no empty border while it is larger), then draws it. */
    private void apply() {
        Drawable d = getDrawable();
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        if (d != null) {
            bounds.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            drawMatrix.mapRect(bounds);
            float dx = 0, dy = 0;
            // A picture narrower than the view is centred, else a gap at either edge is closed: in
            // a 1000 px view, an 800 px picture at left 50 gets dx 50, and a 2000 px picture at
            // left 100 gets dx -100.
            if (bounds.width() <= getWidth()) dx = (getWidth() - bounds.width()) / 2 - bounds.left;
            else if (bounds.left > 0) dx = -bounds.left;
            else if (bounds.right < getWidth()) dx = getWidth() - bounds.right;
            if (bounds.height() <= getHeight()) dy = (getHeight() - bounds.height()) / 2 - bounds.top;
            else if (bounds.top > 0) dy = -bounds.top;
            else if (bounds.bottom < getHeight()) dy = getHeight() - bounds.bottom;
            if (dx != 0 || dy != 0) {
                // The correction also goes into zoomMatrix, so the next gesture starts from the
                // clamped position.
                zoomMatrix.postTranslate(dx, dy);
                drawMatrix.postTranslate(dx, dy);
                bounds.offset(dx, dy);
            }
        }
        setImageMatrix(drawMatrix);
        // The listener gets a copy, so later changes to bounds don't reach it; with no drawable
        // nothing is reported.
        if (matrix_changed_listener != null && d != null) matrix_changed_listener.on_Matrix_Changed(new RectF(bounds));
    }

    /** While zoomed, horizontal drags move the picture (until its edge) rather than the pager. */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (getScale() <= 1.01f) return false;
        // A positive direction asks whether picture lies beyond the right edge; the 1 px margin
        // ignores rounding at a pinned edge.
        return direction > 0 ? bounds.right > getWidth() + 1 : bounds.left < -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, and returning true keeps the rest of the gesture coming
        // to this view.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
