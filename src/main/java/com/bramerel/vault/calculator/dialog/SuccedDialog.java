/*
 * Shows a message dialog through a DialogFragment. newInstance packs a layout id and text into
 * arguments and stores the callback Handler. onCreateDialog builds a title-less Dialog from that
 * layout. Tapping OK dismisses it and sends a Message with what set to 1 to the handler. The
 * handler and activity are static, so all instances share them and the latest newInstance call
 * wins. onDestroy clears them only while they still belong to the instance being destroyed.
 */
package com.bramerel.vault.calculator.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.app.MainApp;

public class SuccedDialog extends DialogFragment {

    public Dialog dialog;
    public static Handler mHandler;
    public static Activity activity;
    private Handler ownHandler;

    /**
     * Layout and text go into the arguments Bundle, while the handler is kept in fields.
     * ownHandler records which handler this instance installed, so onDestroy can compare against
     * it.
     */
    public static SuccedDialog newInstance(int layout, String text, Handler handler, Activity activity) {
        SuccedDialog dialog = new SuccedDialog();

        Bundle args = new Bundle();
        args.putInt("layout", layout);
        args.putString("text", text);
        SuccedDialog.activity = activity;
        SuccedDialog.mHandler = handler;
        dialog.ownHandler = handler;
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {


        if (getArguments() != null) {
            int layout = getArguments().getInt("layout", 0);
            // A missing layout reads as 0 and missing text as an empty string.
            String text = getArguments().getString("text", "");

            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(layout);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }

            // The layout must contain views with the ids ok_btn and dialog_text, since both are
            // used without null checks.
            Button ok_btn = (Button) dialog.findViewById(R.id.ok_btn);
            TextView dialog_text = (TextView) dialog.findViewById(R.id.dialog_text);
            dialog_text.setText(text);

            MainApp.getInstance().changeBackground(ok_btn, true);

            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();

                    // Skipped when no handler was given or when onDestroy has already cleared it.
                    if(mHandler != null){
                        Message calcMessage = new Message();
                        calcMessage.what = 1;
                        mHandler.sendMessage(calcMessage);
                    }

                }
            });

            dialog.show();
        }

        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Compared by reference, so destroying an older dialog does not clear a handler installed
        // by a newer newInstance call.
        if (mHandler == ownHandler) {
            mHandler = null;
            activity = null;
        }
    }

}
