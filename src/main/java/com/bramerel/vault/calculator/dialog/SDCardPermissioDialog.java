/*
 * Prompts the user to grant write access to a storage folder through the system document-tree
 * picker. newInstance stores the layout id and an error flag. onCreateDialog shows the
 * text_error_sdcard message only when the flag is 1. OK closes the dialog and launches
 * ACTION_OPEN_DOCUMENT_TREE from the host activity with request code 42, and Cancel only closes
 * it. The layout must contain text_error_sdcard, ok_btn and btn_cancel.
 */
package com.bramerel.vault.calculator.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.app.MainApp;

public class SDCardPermissioDialog extends DialogFragment {

    public final String TAG = SDCardPermissioDialog.class.getCanonicalName();

    /**
     * act goes into a static field shared by every instance; the host activity receives the picker result.
     */
    public static SDCardPermissioDialog newInstance(int num, int error, Activity act) {
        SDCardPermissioDialog f = new SDCardPermissioDialog();

        // Supply num input as an argument.
        Bundle args = new Bundle();
        args.putInt("layout", num);
        // error acts as a flag. 1 shows the error line, and 0 or any other value hides it.
        args.putInt("error", error);

        activity = act;

        f.setArguments(args);

        return f;
    }

    public Dialog dialog;
    public static Activity activity;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments nothing is built, and the dialog field is returned as it stands.
        if (getArguments() != null) {
            int mNum = getArguments().getInt("layout", 0);
            int error = getArguments().getInt("error", 0);


            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);

            /* attach layout */
            dialog.setContentView(mNum);

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }

            TextView errorSDCard = dialog.findViewById(R.id.text_error_sdcard);
            if (error == 1) {
                errorSDCard.setVisibility(View.VISIBLE);
            } else {
                // GONE rather than INVISIBLE, so the hidden message takes no space and the
                // wrap-content dialog stays shorter.
                errorSDCard.setVisibility(View.GONE);
            }

            TextView okButton = dialog.findViewById(R.id.ok_btn);
            TextView cancelButton = dialog.findViewById(R.id.btn_cancel);
            MainApp.getInstance().changeBackground(okButton, true);
            MainApp.getInstance().changeBackground(cancelButton, true);


            // Ask the user to pick the SD card folder for write access
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The host is read before dismissing, so the launch does not depend on the
                        // fragment still being attached afterwards.
                        Activity host = getActivity();
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                        // The grant flag asks for write permission on the chosen tree. The extra
                        // asks the picker to list advanced storage locations.
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
                        // The result arrives in the host activity's onActivityResult with
                        // request code 42, and that handler must match this number.
                        host.startActivityForResult(intent, 42);


                    } catch (Exception e) {
                        // A launch failure, such as no activity handling the picker intent, is
                        // only logged. The dialog is already closed by then.
                        Log.d(TAG, e.toString());
                    }
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel closes the dialog without starting the picker.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
        return dialog;
    }
}
