/*
 * Shows a full-width dialog with no title bar and a transparent window background, built from a
 * layout resource id, whose OK button only closes it. newInstance puts the layout id in the
 * fragment's argument bundle, and the platform keeps that bundle across re-creation. The passed
 * activity goes into a static field instead, so it is shared by every instance. onCreateDialog
 * reads the layout id back, builds and shows the dialog, and returns it.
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
import com.bramerel.vault.calculator.app.MainApp;

public class BackupSuccessDialog extends DialogFragment {
    public Dialog dialog;
    /**
     * Each newInstance call overwrites this static field, so it holds the activity from the most
     * recent call for all instances.
     */
    public static Activity activity;

    public BackupSuccessDialog() {
        // Empty constructor required for DialogFragment
    }

    public static BackupSuccessDialog newInstance(int layout, Activity act) {
        BackupSuccessDialog fragment = new BackupSuccessDialog();
        Bundle arg = new Bundle();
        arg.putInt("layout", layout);
        activity = act;
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments nothing is built, and the dialog field is returned in whatever state
        // it already had, which is null on a fresh fragment.
        if (getArguments() != null) {
            int layout = getArguments().getInt("layout", 0);
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(layout);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }
            // The layout passed to newInstance must contain a view with id ok_btn that is a
            // Button, or the cast or the calls below fail.
            Button btnOk = (Button) dialog.findViewById(R.id.ok_btn);
            MainApp.getInstance().changeBackground(btnOk, true);

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }

        return dialog;
    }
}
