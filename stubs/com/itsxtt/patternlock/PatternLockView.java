// Stand-in for the PatternLock library (not served by any registry): a 3x3 dot grid that reports
// the pattern drawn across it to its OnPatternListener.
package com.itsxtt.patternlock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * A 3x3 dot view that turns a touch drag into an ordered list of dot ids for its
 * OnPatternListener. A press clears the last pattern and starts a new one. Each move adds the dot
 * under the finger, and first the dot jumped over when two dots lie in line: from 0 to 8, row
 * 0+2=2 and col 0+2=2 are both even, so middle 4 is added before 8. On release, onComplete decides
 * whether the lines turn red, and the pattern clears a second later.
 */
public class PatternLockView extends View {

    /** Dots are numbered 0..8, row by row from the top left. */
    public interface OnPatternListener {
        void onStarted();

        void onProgress(ArrayList<Integer> ids);

        /** Returns whether the pattern was accepted; false shows it as an error. */
        boolean onComplete(ArrayList<Integer> ids);
    }

    private static final long CLEAR_DELAY_MS = 1000;

    private final ArrayList<Integer> selected = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable clear = this::clearPattern;
    private OnPatternListener listener;
    private boolean error;
    private float touchX = -1, touchY = -1;

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    private float cellSize() {
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int id) {
        return getPaddingLeft() + (id % 3 + 0.5f) * cellSize();
    }

    private float centerY(int id) {
        return getPaddingTop() + (id / 3 + 0.5f) * cellSize();
    }

    /** The dot whose touch circle (a third of a cell across) holds the point, or -1. */
    private int dotAt(float x, float y) {
        float radius = cellSize() / 3f;
        for (int id = 0; id < 9; id++) {
            float dx = x - centerX(id), dy = y - centerY(id);
            if (dx * dx + dy * dy <= radius * radius) return id;
        }
        return -1;
    }

    /** Adds the dot, and first the dot passed over on the way from the last one, if any. */
    private boolean select(int id) {
        if (id < 0 || selected.contains(id)) return false;
        if (!selected.isEmpty()) {
            int last = selected.get(selected.size() - 1);
            int row = last / 3 + id / 3, col = last % 3 + id % 3;
            int middle = row / 2 * 3 + col / 2;
            if (row % 2 == 0 && col % 2 == 0 && !selected.contains(middle)) selected.add(middle);
        }
        selected.add(id);
        return true;
    }

    private void clearPattern() {
        removeCallbacks(clear);
        selected.clear();
        error = false;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStarted();
                // fall through: the first dot may be under the finger already
            case MotionEvent.ACTION_MOVE:
                touchX = event.getX();
                touchY = event.getY();
                if (select(dotAt(touchX, touchY)) && listener != null) {
                    listener.onProgress(new ArrayList<>(selected));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                touchX = touchY = -1;
                boolean accepted = listener == null || listener.onComplete(new ArrayList<>(selected));
                error = !accepted;
                invalidate();
                postDelayed(clear, CLEAR_DELAY_MS);
                return true;
            case MotionEvent.ACTION_CANCEL:
                touchX = touchY = -1;
                clearPattern();
                return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = cellSize();
        int color = error ? Color.RED : Color.WHITE;
        linePaint.setColor(color);
        linePaint.setStrokeWidth(cell / 20f);
        for (int i = 1; i < selected.size(); i++) {
            int a = selected.get(i - 1), b = selected.get(i);
            canvas.drawLine(centerX(a), centerY(a), centerX(b), centerY(b), linePaint);
        }
        if (!selected.isEmpty() && touchX >= 0) {
            int last = selected.get(selected.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, linePaint);
        }
        for (int id = 0; id < 9; id++) {
            dotPaint.setColor(selected.contains(id) ? color : Color.GRAY);
            canvas.drawCircle(centerX(id), centerY(id), cell / (selected.contains(id) ? 8f : 12f), dotPaint);
        }
    }
}
