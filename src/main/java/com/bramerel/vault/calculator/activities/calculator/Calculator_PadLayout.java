/*
 * Lays out its children as a grid of equal cells for the calculator keypad. The constructor reads
 * the platform rowCount and columnCount attributes. onLayout splits the padded area by those
 * counts and places each visible child in the next cell, filling each row before the next, with
 * columns mirrored in right-to-left layouts. The layout-param overrides give every child
 * MarginLayoutParams, which onLayout casts to.
 */
package com.bramerel.vault.calculator.activities.calculator;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

public class Calculator_PadLayout extends ViewGroup {
    /**
     * Both counts default to 1 and are divisors in onLayout, so they must be at least 1.
     */
    public int row_Count;
    public int column_Count;

    public Calculator_PadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Calculator_PadLayout(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);

        final int[] attrsArray = new int[] {
                android.R.attr.rowCount,
                android.R.attr.columnCount
        };
        // Values are read by index in attrsArray order: 0 is rowCount and 1 is columnCount.
        TypedArray ta = context.obtainStyledAttributes(attrs, attrsArray, defStyle, 0);
        row_Count = ta.getInt(0, 1);
        column_Count = ta.getInt(1, 1);
        ta.recycle();
    }

    // Places visible children in a grid of equal cells, row by row (columns mirrored in RTL).
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        final int paddingLeft = getPaddingLeft();
        final int paddingRight = getPaddingRight();
        final int paddingTop = getPaddingTop();
        final int paddingBottom = getPaddingBottom();
        final int childCount = getChildCount();
        final boolean isLayoutRtl = ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL;

        final int totalWidth = r - l - paddingLeft - paddingRight;
        // Integer division leaves any remainder unused at the end: 1000 px over 3 columns gives
        // 333 px cells and 1 px to spare.
        final int childWidth = Math.round((float) totalWidth) / column_Count;
        final int totalHeight = b - t - paddingTop - paddingBottom;
        final int childHeight = Math.round((float) totalHeight) / row_Count;

        int row = 0;
        int column = 0;
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            // Gone children take no cell, so the next visible child fills their slot; invisible
            // ones still use one.
            if (child.getVisibility() == GONE) {
                continue;
            }
            final MarginLayoutParams lp =
                    (MarginLayoutParams) child.getLayoutParams();
            // In RTL, logical column 0 maps to the rightmost cell: with 4 columns it sits at cell
            // 3.
            int left = paddingLeft + lp.leftMargin
                    + (isLayoutRtl ? (column_Count-1 - column) : column) * childWidth;

            int top = paddingTop + lp.topMargin + row * childHeight;
            // Left already includes leftMargin, so subtracting both margins keeps the child inside
            // its cell: a 270 px cell with 10 px margins gives a 250 px child starting 10 px in.
            int right = left + childWidth - lp.leftMargin - lp.rightMargin;

            int bottom = top + childHeight - lp.topMargin - lp.bottomMargin;

            int designatedChildWidth = right - left;
            int designatedChildHeight = bottom - top;
            if ((designatedChildWidth != child.getMeasuredWidth())
                    || (designatedChildHeight != child.getMeasuredHeight())) {
                int childWidthSpec = MeasureSpec.makeMeasureSpec(designatedChildWidth,
                        MeasureSpec.EXACTLY);
                int childHeightSpec = MeasureSpec.makeMeasureSpec(designatedChildHeight,
                        MeasureSpec.EXACTLY);
                child.measure(childWidthSpec, childHeightSpec);
            }
            child.layout(left, top, right, bottom);

            column++;
            // When column reaches column_Count, the division adds one row and the modulo resets
            // column to 0. Row wraps by row_Count, so a child past the last cell goes back to row
            // 0.
            row = (row + column / column_Count) % row_Count;
            column %= column_Count;
        }

    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    public LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }
}
