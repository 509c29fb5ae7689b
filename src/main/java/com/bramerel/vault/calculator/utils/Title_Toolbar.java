/*
 * Replaces the Toolbar's built-in title and subtitle with one centred two-line TextView added in
 * init. The built-in texts are set to empty strings, and the text goes to that view instead: the
 * title on the first line and the subtitle on the second.
 */
package com.bramerel.vault.calculator.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

/**
 * The vault screens' toolbar: its title is centred, with the folder name (the subtitle) on a
 * second line.
 */
public class Title_Toolbar extends Toolbar {

    private TextView titleView;

    public Title_Toolbar(Context context) {
        super(context);
        init(context);
    }

    public Title_Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Title_Toolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(false);
        titleView.setMaxLines(2);
        titleView.setTextSize(18);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public void setTitle(CharSequence title) {
        if (titleView == null) {
            // Called by Toolbar's own constructor, before the centred view exists.
            super.setTitle(title);
            return;
        }
        super.setTitle("");
        titleView.setText(title);
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        // Same early call from Toolbar's constructor as in setTitle.
        if (titleView == null) {
            super.setSubtitle(subtitle);
            return;
        }
        super.setSubtitle("");
        // Only the first line of the current text is kept as the title, so a new subtitle replaces
        // the old one. For example, "Photos\nOld" with "Trip" becomes "Photos\nTrip", and an empty
        // subtitle leaves "Photos". setTitle replaces the whole text, so a subtitle set before it
        // is lost.
        CharSequence title = titleView.getText().toString().split("\n")[0];
        titleView.setText(subtitle == null || subtitle.length() == 0 ? title : title + "\n" + subtitle);
    }
}
