/*
 * Shows a full-screen dialog from a layout id passed in arguments, with one button that logs its
 * own label as an event and asks the host, cast to Base_Activity, to request permission.
 * newInstance stores the activity statically, and onCreateDialog overwrites it with the fragment's
 * actual host. The show helper posts dialog.show onto that activity's UI thread, skips it when the
 * activity is finishing and logs a BadTokenException instead of letting it propagate.
 */
package com.bramerel.vault.calculator.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.utils.Firebase_Event_Constants;

public class GrantPermissionDialog extends DialogFragment {
    public String TAG = GrantPermissionDialog.class.getCanonicalName();
    public Dialog dialog;
    public static Activity activity;

    public static GrantPermissionDialog newInstance(int layout, Activity activityn) {
        GrantPermissionDialog f = new GrantPermissionDialog();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        // Stored statically; replaced by the current host activity whenever a dialog is created.
        activity = activityn;
        f.setArguments(args);
        return f;
    }


    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            int layout = getArguments().getInt("layout", 0);
            // Replaces the activity from newInstance with the live host, so after recreation the
            // click handler and show use the current activity.
            activity = getActivity();
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(layout);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                setStyle(STYLE_NORMAL, 2132017574);
                // This later call overrides the wrap-content height set above, so the window fills
                // the screen in both directions.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                dialog.getWindow().getAttributes().windowAnimations = 2132017746;
            }
            // The supplied layout must contain this id, or the listener assignment below fails.
            Button grand_permission = dialog.findViewById(R.id.grand_permission);
            grand_permission.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The event name is the button's displayed text, so the logged name follows
                    // whatever label the layout or resources give it.
                    Firebase_Event_Constants.getInstance().log_Yandex_Event(grand_permission.getText().toString());
                    ((Base_Activity) activity).requestPermission(activity, false);
                }
            });
            // Goes through show() rather than calling dialog.show directly, to get the UI-thread
            // post and the finishing check.
            show();
        }

        return dialog;
    }

    /**
     * Does nothing when no dialog has been built; otherwise it needs the static activity to be
     * non-null.
     */
    public void show() {
        if (dialog != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A finishing activity's window can no longer host a dialog, so showing is
                    // skipped; a stale window token still raises BadTokenException, which is
                    // caught and logged.
                    if (!activity.isFinishing()) {
                        try {
                            dialog.show();
                        } catch (WindowManager.BadTokenException e) {
                            Log.e("WindowManagerBad ", e.toString());
                        }
                    }

                }
            });

        }
    }
}
