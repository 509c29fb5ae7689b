/*
 * Custom view that draws the drop-numbers field and turns touches into game actions for the
 * activity. onDraw paints the field and keeps invalidating itself while the field reports an
 * animation, but not while a dialog is shown. onTouchEvent maps a press to a field action or a
 * column choice, each swipeDelta of drag travel to a direction, and the release to a drop. The
 * field, the activity and the initialized flag must be set from outside before drawing or touches
 * do anything; reset clears them again.
 */
package com.bramerel.vault.calculator.dropnumbers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bramerel.vault.calculator.utils.SharedPref;

public class ViewDn extends View {

    public DropNumberActivity activityDn;

    /**
     * Minimum travel along the dominant axis before a move counts as a swipe; setSwipeDelta
     * replaces it.
     */
    public float swipeDelta = 10;

    public DrawableFieldDn fieldDn = null;
    /**
     * Anchor of the current drag; it moves to the latest point after each reported swipe, so one
     * long drag yields one swipe per swipeDelta of travel.
     */
    public float actionDownX;
    public float actionDownY;
    public boolean swipeStart = false;
    public boolean swipeDone = false;
    public boolean initialized = false;

    public ViewDn(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Clearing the will-not-draw flag keeps onDraw being called for this view.
        this.setWillNotDraw(false);

        // Set background drawable
        Drawable backgroundDrawable = SharedPref.getBackgroundDrawable(context);
        this.setBackground(backgroundDrawable);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (initialized && fieldDn != null) {
            fieldDn.onDraw(canvas);

            /* keep redrawing while animating, unless a dialog is shown */
            boolean invalidate = fieldDn.isAnimation() || fieldDn.isMovingDownAnimation();
            if (activityDn.isDialogShown()) {
                invalidate = false;
            }
            if (invalidate) {
                this.invalidate();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (fieldDn == null)
            return true;

        // Touches during an animation are consumed and cancel any swipe in progress, so a drag
        // cannot carry on after the animation.
        if (fieldDn.isAnimation()) {
            swipeStart = false;
            swipeDone = false;
            return true;
        }

        float currentX = event.getX();
        float currentY = event.getY();

        ActionsDn action = ActionsDn.None;

        DropNumberActivity activityDn;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press the field handles itself, any result other than None, is reported as is
                // with swiping off; otherwise the press starts a swipe and selects the touched
                // column.
                action = fieldDn.onTouchDownEvent(currentX, currentY);
                if (action == ActionsDn.None) {
                    actionDownX = currentX;
                    actionDownY = currentY;

                    swipeStart = true;
                    swipeDone = false;

                    action = fieldDn.getTouchColumn(currentX, currentY);
                    activityDn = this.activityDn;
                    activityDn.actionEvent(action);
                } else {
                    swipeStart = false;
                    swipeDone = false;

                    activityDn = this.activityDn;
                    activityDn.actionEvent(action);
                }
                break;
            case MotionEvent.ACTION_UP:
                swipeStart = false;
                swipeDone = true;

                activityDn = this.activityDn;
                // Every release reports DropBlock, whether or not a swipe happened, and blocks
                // further moves until the next press.
                activityDn.actionEvent(ActionsDn.DropBlock);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!swipeStart)
                    break;
                if (swipeDone)
                    break;

                // Anchor minus current, so a positive dx means the finger moved left; e.g. with
                // swipeDelta 10, anchor x 100 and current x 85, dx is 15, and if |dy| is smaller
                // SwipeLeft is sent and the anchor becomes 85.
                float dx = actionDownX - currentX;
                float dy = actionDownY - currentY;


                float absDx = Math.abs(dx);
                float absDy = Math.abs(dy);

                if (absDx > absDy) {
                    if (absDx < swipeDelta)
                        break;

                    if (dx > 0)
                        action = ActionsDn.SwipeLeft;
                    else
                        action = ActionsDn.SwipeRight;

                    actionDownX = currentX;
                    actionDownY = currentY;

                    activityDn = this.activityDn;
                    activityDn.actionEvent(action);
                } else {
                    if (absDy < swipeDelta)
                        break;

                    if (dy > 0)
                        action = ActionsDn.SwipeUp;
                    else
                        action = ActionsDn.SwipeDown;

                    actionDownX = currentX;
                    actionDownY = currentY;

                    activityDn = this.activityDn;
                    activityDn.actionEvent(action);
                }
                break;
        }

        return true;
    }

    /**
     * Afterwards onDraw and onTouchEvent return early, since initialized is false and fieldDn is
     * null, so the nulled activity is never reached.
     */
    public void reset() {
        initialized = false;
        fieldDn = null;
        activityDn = null;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public DrawableFieldDn getFieldDn() {
        return fieldDn;
    }

    public void setFieldDn(DrawableFieldDn fieldDn) {
        this.fieldDn = fieldDn;
    }

    public void setSwipeDelta(float swipeDelta) {
        this.swipeDelta = swipeDelta;
    }

    public void setActivityDn(DropNumberActivity activityDn) {
        this.activityDn = activityDn;
    }
}
