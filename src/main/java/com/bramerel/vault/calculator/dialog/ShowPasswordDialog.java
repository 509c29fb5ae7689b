/*
 * Displays one or two password strings supplied by the caller and notifies a Handler when the user
 * closes the dialog with a button. newInstance puts the layout id and both strings into the
 * arguments, and keeps the Handler in a static field that each call replaces. onCreateDialog
 * always fills et_file_name with the first string, and fills et_file_name2 only when the second is
 * non-empty. The close image and OK both dismiss and send empty message 1. Back or an outside
 * touch closes the dialog without sending it.
 */
package com.bramerel.vault.calculator.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.app.MainApp;

public class ShowPasswordDialog extends DialogFragment {

    /**
     * Static, so a newer newInstance call redirects the close message of a dialog that is already
     * open.
     */
    public static Handler show_pw_handler;

    public static ShowPasswordDialog newInstance(int num, String password_1, String password_2, Handler handler) {
        ShowPasswordDialog f = new ShowPasswordDialog();

        // Supply num input as an argument.
        Bundle args = new Bundle();
        args.putInt("layout", num);
        args.putString("password_1", password_1);
        args.putString("password_2", password_2);
        show_pw_handler = handler;

        f.setArguments(args);

        return f;
    }

    public Dialog dialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            int mNum = getArguments().getInt("layout", 0);
            // The "" default also covers a null value. newInstance(layout, "1234", null, h)
            // therefore reaches the check below with an empty password_2.
            String password_1 = getArguments().getString("password_1", "");
            String password_2 = getArguments().getString("password_2", "");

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

            TextView okButton = dialog.findViewById(R.id.ok_btn);
            MainApp.getInstance().changeBackground(okButton, true);

            ImageView imgClose = dialog.findViewById(R.id.img_close);
            TextView file_name2 = dialog.findViewById(R.id.et_file_name2);
            TextView file_name1 = dialog.findViewById(R.id.et_file_name);

            file_name1.setText(password_1);

            // An empty second string hides its field with GONE. For example, ("1234", "") shows a
            // single line reading 1234.
            if (password_2.equals("")){
                file_name2.setVisibility(View.GONE);
            } else {
                file_name2.setText(password_2);
            }

            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dismiss comes before the message. The message carries only what = 1,
                    // with no data.
                    dialog.dismiss();
                    show_pw_handler.sendEmptyMessage(1);
                }
            });

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    show_pw_handler.sendEmptyMessage(1);
                }
            });

            dialog.show();
        }
        return dialog;
    }
}
