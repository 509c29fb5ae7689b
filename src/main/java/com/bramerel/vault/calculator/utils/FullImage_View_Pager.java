package com.bramerel.vault.calculator.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the full-screen pictures. A pinch on a zoomable page hands the pager pointer ids
 * it does not track, which makes ViewPager throw; such a touch is left to the page instead. A
 * zoomed picture keeps horizontal drags for itself (see Image_View.canScrollHorizontally).
 */
public class FullImage_View_Pager extends ViewPager {

    public FullImage_View_Pager(Context context) {
        super(context);
    }

    public FullImage_View_Pager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
