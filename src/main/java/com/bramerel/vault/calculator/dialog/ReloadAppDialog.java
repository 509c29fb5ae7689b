/*
 * Shows a one-button dialog whose OK closes the dialog, finishes the host's task affinity and then
 * ends the process with System.exit(0). The activity stored statically by newInstance is
 * preferred, and the fragment's own activity is used only when that field is null. The layout must
 * provide ok_btn.
 */
package com.bramerel.vault.calculator.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.app.MainApp;

public class ReloadAppDialog extends DialogFragment {
    /**
     * Shared by all instances and overwritten by each newInstance call, so the last caller's
     * activity is the one finished.
     */
    public static Activity activity;

    public static ReloadAppDialog newInstance(int num, Activity act) {
        ReloadAppDialog f = new ReloadAppDialog();

        // Supply num input as an argument.
        Bundle args = new Bundle();
        args.putInt("layout", num);
        activity = act;

        f.setArguments(args);

        return f;
    }

    public Dialog dialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            int mNum = getArguments().getInt("layout", 0);

            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back or an outside touch closes the dialog without reaching the exit path below.
            dialog.setCancelable(true);

            /* attach layout */
            dialog.setContentView(mNum);

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }

            Button okButton = dialog.findViewById(R.id.ok_btn);
            MainApp.getInstance().changeBackground(okButton, true);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    (activity != null ? activity : getActivity()).finishAffinity();
                    System.exit(0);
                }
            });
            dialog.show();
        }
        return dialog;
    }
}
