/*
 * A custom view that draws a Drawable_Field and turns touches into Actions passed to an
 * Activity_2048. Both drawing and touch handling need field2048 from setField2048; onDraw also
 * waits for setInitialized(true), and reset clears all three again. A touch down is offered to the
 * field first; if the field returns Actions.None, the down point is kept and the first move that
 * travels at least swipeDelta along its main axis sends one swipe for that gesture. While the
 * field reports an animation, touches are swallowed and onDraw keeps invalidating itself.
 */
package com.bramerel.vault.calculator.block_2048;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bramerel.vault.calculator.utils.SharedPref;

public class View_2048 extends View {

    public Drawable_Field field2048;
    public Activity_2048 activity2048;

    /**
     * Minimum travel, in MotionEvent coordinate units, before a move counts as a swipe; the check
     * uses >=, so exactly 10 is enough.
     */
    public float swipeDelta = 10;
    public float actionDownX;
    public float actionDownY;
    /**
     * swipeStart is set only when the field did not use the down event; swipeDone stops a second
     * swipe within the same gesture.
     */
    public boolean swipeStart = false;
    public boolean swipeDone = false;
    public boolean initialized = false;

    public View_2048(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);

        setBackground(SharedPref.getBackgroundDrawable(context));
    }

    @Override
    public void onDraw(Canvas canvas) {

        // Reads the field once, so the null check and the draw use the same object even if
        // setField2048 or reset runs meanwhile.
        Drawable_Field field2048 = this.field2048;

        if (!initialized || field2048 == null) {
            return;
        }

        boolean oldAnim = field2048.isAnimation();

        field2048.onDraw(canvas);

        // keep redrawing while an animation is running or has just finished
        if (field2048.isAnimation() || oldAnim) {
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (field2048 == null) {
            // not ready...
            return true;
        }

        // Clearing the flags means a gesture that began before the animation cannot finish as a
        // swipe; the user must touch down again.
        if (field2048.isAnimation()) {
            swipeStart = false;
            swipeDone = false;
            return true;
        }

        Actions event2048 = Actions.None;

        float eventX = event.getX();
        float eventY = event.getY();

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                event2048 = field2048.onTouchDownEvent(eventX, eventY);
                if (event2048 == Actions.None) {
                    actionDownX = eventX;
                    actionDownY = eventY;
                    swipeStart = true;
                    swipeDone = false;
                } else {
                    swipeStart = false;
                    swipeDone = false;
                    // Needs activity2048 to be set whenever the field turns a touch down into an
                    // action.
                    activity2048.actionEvent(event2048);
                }

                break;

            case MotionEvent.ACTION_MOVE:

                if (swipeStart && !swipeDone) {
                    // Distance is down point minus current point, so a positive value means the
                    // finger moved left or up. Example: down at x=100 and now x=85 gives 15 >= 10,
                    // so SwipeLeft; down at y=200 and now y=230 gives -30, so SwipeDown.
                    float xMovement = actionDownX - eventX;
                    float yMovement = actionDownY - eventY;
                    float xMovementAbs = Math.abs(xMovement);
                    float yMovementAbs = Math.abs(yMovement);

                    // When both distances are equal, the vertical branch is taken.
                    if (xMovementAbs > yMovementAbs) {
                        if (xMovementAbs >= swipeDelta) {
                            event2048 = xMovement > 0 ? Actions.SwipeLeft : Actions.SwipeRight;
                            swipeDone = true;
                            activity2048.actionEvent(event2048);
                        }
                    } else {
                        if (yMovementAbs >= swipeDelta) {
                            event2048 = yMovement > 0 ? Actions.SwipeUp : Actions.SwipeDown;
                            swipeDone = true;
                            activity2048.actionEvent(event2048);
                        }
                    }
                }

                break;

            case MotionEvent.ACTION_UP:
                swipeStart = false;
                swipeDone = false;
                break;
        }


        // Returning true keeps this view receiving the move and up events of the gesture.
        return true;
    }


    /**
     * Afterwards onDraw draws nothing and touches are ignored until a new field is set.
     */
    public void reset() {
        initialized = false;
        field2048 = null;
        activity2048 = null;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public Drawable_Field getField2048() {
        return field2048;
    }

    public void setField2048(Drawable_Field field2048) {
        this.field2048 = field2048;
    }

    public void setSwipeDelta(float swipeDelta) {
        this.swipeDelta = swipeDelta;
    }

    public void setActivity2048(Activity_2048 activity2048) {
        this.activity2048 = activity2048;
    }
}
