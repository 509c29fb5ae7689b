/*
 * A ConstraintLayout that counts as checkable and passes its checked state down to every Checkable
 * view inside it. After inflation, find_Checkable_Children walks the child tree once and stores
 * each Checkable it finds. setChecked and toggle then update the layout's own flag and every
 * stored child.
 */
package com.bramerel.vault.calculator.files;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.List;

public class Checkable_Layout extends ConstraintLayout implements Checkable {
    public List<Checkable> checkable_List;
    public boolean isChecked;

    public Checkable_Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialise(attrs);
    }

    @Override
    public boolean isChecked() {
        return this.isChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.isChecked = checked;
        // Sets every child to the same value, which brings any child that was out of step back in
        // line with the layout.
        for (Checkable child : this.checkable_List) {
            child.setChecked(checked);
        }
    }

    @Override
    public void toggle() {
        // Each child is toggled separately, so a child whose state already differs from the
        // layout's stays different after the toggle.
        this.isChecked = !this.isChecked;
        for (Checkable child : this.checkable_List) {
            child.toggle();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Children are collected only once, after inflation. Views added later are not tracked.
        for (int i = 0; i < getChildCount(); i++) {
            find_Checkable_Children(getChildAt(i));
        }
    }

    public final void initialise(AttributeSet attrs) {
        this.isChecked = false;
        this.checkable_List = new ArrayList(5);
    }

    public final void find_Checkable_Children(View v) {
        if (v instanceof Checkable) {
            this.checkable_List.add((Checkable) v);
        }
        // A view that is both Checkable and a ViewGroup is stored and also searched, so Checkable
        // views nested inside it are stored too.
        if (v instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) v;
            for (int i = 0; i < parent.getChildCount(); i++) {
                find_Checkable_Children(parent.getChildAt(i));
            }
        }
    }
}
