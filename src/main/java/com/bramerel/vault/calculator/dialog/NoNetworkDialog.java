/*
 * newInstance stores the caller's string id in the fragment's arguments and puts the activity in a
 * static field that every instance shares. onCreateDialog reads the id back and builds a plain
 * Dialog from dialog_no_network. The dialog has no title and a transparent, full-width, sliding
 * window, and its text shows that string.
 */
package com.bramerel.vault.calculator.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bramerel.vault.calculator.R;

/**
 * Says that there is no network connection, with the message whose string id the caller gives.
 */
public class NoNetworkDialog extends DialogFragment {
    public Dialog dialog;
    /**
     * Static, so each newInstance call overwrites it for all instances; onCreateDialog uses
     * getActivity() instead.
     */
    public static Activity activity;

    public static NoNetworkDialog newInstance(int message, Activity activity) {
        NoNetworkDialog fragment = new NoNetworkDialog();
        Bundle args = new Bundle();
        args.putInt("message", message);
        NoNetworkDialog.activity = activity;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // When there are no arguments, no dialog is built and the field's current value is
        // returned.
        if (getArguments() != null) {
            // A missing key gives 0.
            int message = getArguments().getInt("message", 0);
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_no_network);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }

            TextView dialog_text = dialog.findViewById(R.id.dialog_text);
            // setText(int) resolves a string resource, so the value must be a valid string id.
            dialog_text.setText(message);

            Button ok_btn = dialog.findViewById(R.id.ok_btn);
            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissing only closes the dialog; no result goes back to the caller.
                    dialog.dismiss();
                }
            });
        }
        return dialog;
    }
}
