package com.bramerel.vault.calculator.settings;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.vault.calculator.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The settings screen as the home's settings tile opens it, and its rows found by their titles. */
final class SettingsRows {

    private SettingsRows() {
    }

    static SettingsActivityExpanded open() {
        SettingsActivityExpanded activity = Robolectric.buildActivity(SettingsActivityExpanded.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingsActivityExpanded.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Opens every group and lays the whole list out, then returns the row showing the title. */
    static View row(SettingsActivityExpanded activity, String title) {
        activity.mAdapter.expandAllParents();
        RecyclerView list = activity.settings_recycler;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.row_settings_expanded_title);
            if (text != null && title.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        fail("no settings row " + title);
        return null;
    }

    static View row(SettingsActivityExpanded activity, int title) {
        return row(activity, activity.getString(title));
    }

    /** Taps the row's switch, as a user flips it. */
    static void flip(SettingsActivityExpanded activity, int title) {
        row(activity, title).findViewById(R.id.row_settings_expanded_switch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
