/*
 * Shows a full-width, untitled error popup whose layout and message text come in through fragment
 * arguments. newInstance packs the layout resource id and the text into a Bundle and keeps the
 * activity in a static field. onCreateDialog reads the Bundle back, builds a Dialog on the host
 * activity, puts the text into dialog_text and wires the OK button to close it. The layout must
 * contain views with ids dialog_text and ok_btn, because both are looked up and used directly.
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
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.app.MainApp;

public class ErrorDialog extends DialogFragment {
    public static Activity activity;

    /**
     * num is a layout resource id that later goes to setContentView, not a count.
     */
    public static ErrorDialog newInstance(int num, String errorText, Activity act) {
        ErrorDialog f = new ErrorDialog();

        // Supply num input as an argument.
        Bundle args = new Bundle();
        args.putInt("layout", num);
        args.putString("text", errorText);
        activity = act;

        f.setArguments(args);

        return f;
    }

    public Dialog dialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments come from newInstance. If a fragment has none, no Dialog is built here and the
        // dialog field is returned without being assigned in this call.
        if (getArguments() != null) {
            int mNum = getArguments().getInt("layout", 0);
            String errorText = getArguments().getString("text");

            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);

            /* attach layout */
            dialog.setContentView(mNum);

            if (dialog.getWindow() != null) {
                // A transparent window background lets the layout's own shape show. MATCH_PARENT
                // width with WRAP_CONTENT height spans the screen sideways and sizes to the
                // content vertically.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }

            TextView dialogText = dialog.findViewById(R.id.dialog_text);
            dialogText.setText(errorText);

            Button okButton = dialog.findViewById(R.id.ok_btn);
            MainApp.getInstance().changeBackground(okButton, true);

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissal is wrapped so that any exception while closing is only logged
                    // under "TAG". The click then does nothing more.
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        Log.d("TAG", e.toString());
                    }
                }
            });
            // show() runs inside onCreateDialog, before the same Dialog is handed back to
            // DialogFragment.
            dialog.show();
        }
        return dialog;
    }
}
