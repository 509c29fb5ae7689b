/*
 * Builds a title-less, full-width, transparent dialog from the layout resource the caller passes.
 * The layout must have an ok_btn, whose click only dismisses the dialog. The activity given to
 * newInstance is kept in a static field; the dialog itself is built on getActivity().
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

import androidx.fragment.app.DialogFragment;

import com.bramerel.vault.calculator.R;

/**
 * Tells the player, on the first game of a day, how many coins the day's games can win. It
 * cannot be cancelled, so its button closes it.
 */
public class PlayBlockDialog extends DialogFragment {
    public Dialog dialog;
    /**
     * Shared by all instances and replaced by every newInstance call.
     */
    public static Activity activity;

    public static PlayBlockDialog newInstance(int layout, Activity activity) {
        PlayBlockDialog fragment = new PlayBlockDialog();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        PlayBlockDialog.activity = activity;
        fragment.setArguments(args);
        // Arguments hold only the layout id; the activity is not part of them.
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            // A missing key gives 0, which cannot be inflated.
            int layout = getArguments().getInt("layout", 0);
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The layout must contain ok_btn, because the listener below is set without a null
            // check.
            dialog.setContentView(layout);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }

            Button ok_btn = dialog.findViewById(R.id.ok_btn);
            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing is the only action; no state changes.
                    dialog.dismiss();
                }
            });
        }
        return dialog;
    }
}
