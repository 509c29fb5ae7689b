/*
 * Animates the opening and closing of groups in an expandable list. expandGroupWithAnimation marks
 * the group in the adapter's expanding set for ANIMATION_DURATION milliseconds, and during that
 * window getChildView fades in each child row it builds. collapseGroupWithAnimation fades out the
 * group's visible rows itself and collapses only afterwards. The two classes share only the
 * expanding set.
 */
package com.bramerel.vault.calculator.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;

import java.util.HashSet;
import java.util.Set;

/**
 * An ExpandableListView whose groups can open and close with an animation: the rows of an
 * opening group slide and fade in, those of a closing group slide and fade out before it closes.
 * Its adapter must extend AnimatedExpandableListAdapter.
 */
public class ExpandableListView extends android.widget.ExpandableListView {

    /**
     * In milliseconds. It times both the row animations and how long a group stays marked or waits
     * to collapse.
     */
    public static final int ANIMATION_DURATION = 250;

    private AnimatedExpandableListAdapter adapter;

    public ExpandableListView(Context context) {
        super(context);
    }

    public ExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Any other adapter leaves this null, and expanding then falls back to a plain
        // expandGroup.
        this.adapter = adapter instanceof AnimatedExpandableListAdapter ? (AnimatedExpandableListAdapter) adapter : null;
    }

    public boolean expandGroupWithAnimation(int groupPos) {
        if (adapter != null) {
            adapter.expanding.add(groupPos);
            // The mark is dropped after the duration, so rows built later, for example while
            // scrolling, appear without animation.
            postDelayed(() -> adapter.expanding.remove(groupPos), ANIMATION_DURATION);
        }
        return expandGroup(groupPos);
    }

    public boolean collapseGroupWithAnimation(int groupPos) {
        if (!isGroupExpanded(groupPos)) return false;
        int first = getFirstVisiblePosition();
        boolean animating = false;
        for (int i = 0; i < getChildCount(); i++) {
            // getChildCount counts only the rows on screen. first + i turns each one into its flat
            // list position before it is decoded as a group and child.
            long packed = getExpandableListPosition(first + i);
            if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD && getPackedPositionGroup(packed) == groupPos) {
                View row = getChildAt(i);
                row.animate().alpha(0f).translationY(-row.getHeight() / 2f).setDuration(ANIMATION_DURATION).start();
                animating = true;
            }
        }
        // With no child row on screen the group closes at once. Otherwise it closes after the
        // fade, and true is returned before collapseGroup has run.
        if (!animating) return collapseGroup(groupPos);
        postDelayed(() -> collapseGroup(groupPos), ANIMATION_DURATION);
        return true;
    }

    /**
     * The adapter of this list: subclasses give the child rows through getRealChildView and
     * getRealChildrenCount; the rows of a group that is opening are animated in.
     */
    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        final Set<Integer> expanding = new HashSet<>();

        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View row = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            // Rows are recycled through convertView, so a fade left over from a collapse is
            // cancelled and alpha and offset are set below. Without this, a reused row could stay
            // invisible.
            row.animate().cancel();
            if (expanding.contains(groupPosition)) {
                row.setAlpha(0f);
                row.setTranslationY(-40f);
                row.animate().alpha(1f).translationY(0f).setDuration(ANIMATION_DURATION).start();
            } else {
                row.setAlpha(1f);
                row.setTranslationY(0f);
            }
            return row;
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }
    }
}
