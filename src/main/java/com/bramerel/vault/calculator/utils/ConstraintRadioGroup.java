/*
 * Makes every RadioButton nested anywhere inside this ConstraintLayout act as one exclusive group.
 * After inflation, bind walks the view tree and gives each button the shared buttonListener. A
 * button becoming checked then calls check, which sets every button through setChecked and tells
 * the group listener when the checked id changed. The updating flag keeps those setChecked calls
 * from re-entering check.
 */
package com.bramerel.vault.calculator.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A radio group laid out as a ConstraintLayout: the RadioButtons inside it (at any depth) are
 * one group, so checking one unchecks the others, and the listener hears the checked id.
 */
public class ConstraintRadioGroup extends ConstraintLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(ConstraintRadioGroup group, int checkedId);
    }

    private OnCheckedChangeListener listener;
    private int checkedId = View.NO_ID;
    /**
     * True only while check walks the buttons, so the callbacks fired by its own setChecked calls
     * are ignored.
     */
    private boolean updating = false;

    private final CompoundButton.OnCheckedChangeListener buttonListener = (button, isChecked) -> {
        // Unchecking events are ignored, so only a button turning checked outside check drives the
        // group.
        if (isChecked && !updating) check(button.getId());
    };

    public ConstraintRadioGroup(Context context) {
        super(context);
    }

    public ConstraintRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstraintRadioGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only buttons present when inflation finishes are bound. If several start checked, the
        // last one in tree order becomes checkedId.
        bind(this);
    }

    private void bind(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                ((RadioButton) child).setOnCheckedChangeListener(buttonListener);
                if (((RadioButton) child).isChecked()) checkedId = child.getId();
            } else if (child instanceof ViewGroup) {
                bind((ViewGroup) child);
            }
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    /** Checks the button with this id and unchecks the others; the listener hears of a change. */
    public void check(int id) {
        updating = true;
        setChecked(this, id);
        updating = false;
        // Example: checkedId is A and B gets checked; B's callback calls check(B), A is unchecked
        // and the listener hears B once. Calling check(B) again sets the same states and stays
        // silent. An id matching no button unchecks them all and still counts as a change.
        boolean changed = id != checkedId;
        checkedId = id;
        if (changed && listener != null) listener.onCheckedChanged(this, id);
    }

    private void setChecked(ViewGroup group, int id) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                ((RadioButton) child).setChecked(child.getId() == id);
            } else if (child instanceof ViewGroup) {
                setChecked((ViewGroup) child, id);
            }
        }
    }
}
