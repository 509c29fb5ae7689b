/*
 * Shows a password information dialog built from a layout id and a flag, both read from the
 * fragment's arguments. When the flag is false, the hint and restore button are removed. OK and
 * Cancel only dismiss the dialog; Restore logs an event and asks the host, cast to Base_Activity,
 * to request permission while leaving the dialog open. Unlike the other dialogs, it keeps no
 * static state and reaches the host through requireActivity.
 */
package com.bramerel.vault.calculator.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.app.MainApp;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.utils.Firebase_Event_Constants;

public class SetPasswordDialog extends DialogFragment {
    public final String TAG = SetPasswordDialog.class.getCanonicalName();
    public Dialog dialog;

    /**
     * Both values go into the argument Bundle, so a recreated fragment rebuilds the same variant.
     */
    public static SetPasswordDialog newInstance(int layout, boolean isShowingRestorePasswordOption) {
        SetPasswordDialog f = new SetPasswordDialog();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        args.putBoolean("showRestore", isShowingRestorePasswordOption);
        f.setArguments(args);
        return f;
    }


    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            int layout = getArguments().getInt("layout", 0);
            // A missing key defaults to false, which hides the restore option.
            boolean isShowingRestorePasswordOption = getArguments().getBoolean("showRestore", false);
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(layout);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = 2132017746;
            }
            TextView cancel_button = dialog.findViewById(R.id.cancel_button);
            TextView textView_hint = dialog.findViewById(R.id.textView_hint);
            TextView btn_restore = dialog.findViewById(R.id.btn_restore);
            // GONE removes the views from layout entirely rather than leaving blank space.
            if (!isShowingRestorePasswordOption) {
                textView_hint.setVisibility(View.GONE);
                btn_restore.setVisibility(View.GONE);
            }
            // Only Cancel and Restore get the app's background treatment; the OK button keeps the
            // layout's own styling.
            MainApp.getInstance().changeBackground(cancel_button, true);
            MainApp.getInstance().changeBackground(btn_restore, true);
            // The OK button is looked up only to attach its listener, so no variable holds it.
            dialog.findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            cancel_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // Restore does not dismiss, so the dialog stays behind the permission request.
            btn_restore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Firebase_Event_Constants.getInstance().log_Yandex_Event("call_restore_password");
                    ((Base_Activity) requireActivity()).requestPermission(requireActivity(), false);
                }
            });
            // The isShowing check keeps show from being called on a dialog that is already
            // visible.
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }

        return dialog;
    }
}
