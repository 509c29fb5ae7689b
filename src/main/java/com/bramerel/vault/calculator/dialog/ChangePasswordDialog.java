/*
 * Shows one step of a password-change flow: a title, a message, and an error icon when the message
 * is one of four known error strings. It reports the user's choice back to the caller as Message
 * codes on a static Handler. OK sends a code chosen from the success flag and the step in
 * setPassText, then CLEAR. Cancel sends SUCCESS on success, otherwise CLEAR_PW unless the step is
 * NEW, and then CLEAR. Each newInstance call stamps a generation number into the fragment's
 * arguments. onDestroy uses it to drop the static handler only for the most recent instance, and
 * only when the activity is not being re-created for a configuration change.
 */
package com.bramerel.vault.calculator.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import android.util.Log;
import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.app.MainApp;

public class ChangePasswordDialog extends DialogFragment {
    public Dialog dialog;
    /**
     * Shared by all instances and replaced on every newInstance call; the click handlers read it
     * when they fire, not when the dialog is built.
     */
    public static Handler changePWhandler;
    /**
     * Counts newInstance calls, so an older fragment can tell that a newer one has since taken
     * over the static handler.
     */
    private static int handlerGeneration;
    /**
     * These values are sent as Message.what codes, and CONFIRM and NEW are also compared against
     * setPassText, so the receiver has to use the same numbers.
     */
    public int DEFAULT = 0, CONFIRM = 1, NEW = 2, SUCCESS = 3, CLEAR = 4, CLEAR_PW = 5;
    public String TAG = ChangePasswordDialog.class.getCanonicalName();

    public ChangePasswordDialog() {
        // Empty constructor required for DialogFragment
    }

    public static ChangePasswordDialog newInstance(int layout, String top_text, String message, int setPassText, int success, Handler handler) {
        ChangePasswordDialog fragment = new ChangePasswordDialog();
        Bundle arg = new Bundle();
        arg.putInt("layout", layout);
        arg.putInt("setPassText", setPassText);
        arg.putString("top_text", top_text);
        arg.putString("message", message);
        arg.putInt("success", success);
        // Pre-increment makes the first instance's generation 1, so the -1 default read in
        // onDestroy never matches a real generation.
        arg.putInt("handlerGeneration", ++handlerGeneration);

        fragment.setArguments(arg);
        changePWhandler = handler;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            int layout = getArguments().getInt("layout", 0);
            // Only a value of exactly 1 counts as success; a missing value gives -1.
            int success = getArguments().getInt("success", -1);
            int setPassText = getArguments().getInt("setPassText", -1);
            String top_text = getArguments().getString("top_text", "");
            String message = getArguments().getString("message", "");
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(layout);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }

            ImageView img_dialog = dialog.findViewById(R.id.dialog_img);
            // The match is on the exact localised text, so any other message keeps the image set
            // in the layout.
            if (message.equals(getString(R.string.your_current_pw_wrong)) || message.equals(getString(R.string.password_not_much_previous))
                    || message.equals(getString(R.string.use_other_password)) || message.equals(getString(R.string.use_other_than_password))) {
                img_dialog.setImageResource(R.drawable.ic_dialog_error);
            }

            TextView txtCancel = dialog.findViewById(R.id.btn_cancel);
            TextView text_password_result = dialog.findViewById(R.id.text_password_result);
            TextView text_status = dialog.findViewById(R.id.text_status);
            text_password_result.setText(message);
            text_status.setText(top_text);

            TextView okBtn = dialog.findViewById(R.id.ok_btn);
            View img_close = dialog.findViewById(R.id.img_close);

            img_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            MainApp.getInstance().changeBackground(okBtn, true);
            MainApp.getInstance().changeBackground(txtCancel, true);
            // Cancel is hidden on the CONFIRM step and after success, which leaves OK as the only
            // choice there.
            if(setPassText == CONFIRM || success == 1)
                txtCancel.setVisibility(View.GONE);
            else
                txtCancel.setVisibility(View.VISIBLE);
            // Example: step DEFAULT (0) with success 0 sends CLEAR_PW (5) and then CLEAR (4); step
            // NEW sends only CLEAR.
            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The dialog closes before anything is sent, and when the handler is null
                        // the tap only closes it.
                        dialog.dismiss();
                        if (changePWhandler != null) {
                            if(success == 1){
                                Message msg = new Message();
                                msg.what = SUCCESS;
                                changePWhandler.sendMessage(msg);
                            }else {
                                if (setPassText != NEW) {
                                    Message msg = new Message();
                                    msg.what = CLEAR_PW;
                                    changePWhandler.sendMessage(msg);
                                }
                                Message msg1 = new Message();
                                msg1.what = CLEAR;
                                changePWhandler.sendMessage(msg1);
                            }
                        }

                    }catch (Exception e){
                        // Any failure while dismissing or sending is only logged, so the caller
                        // may receive no message.
                        Log.d(TAG, e.toString());
                    }
                }
            });

            // OK sends exactly one of SUCCESS, CONFIRM, NEW or CLEAR_PW, and then always CLEAR.
            // For example, step NEW with success 0 sends 2 and then 4.
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();
                        if (changePWhandler != null){
                            // The success flag takes precedence over the step, so a successful
                            // dialog sends SUCCESS whatever setPassText holds.
                            if(success == 1){
                                Message msg = new Message();
                                msg.what = SUCCESS;
                                changePWhandler.sendMessage(msg);
                            }else if (setPassText == CONFIRM) {
                                Message msg = new Message();
                                msg.what = CONFIRM;
                                changePWhandler.sendMessage(msg);
                            } else if (setPassText == NEW) {
                                Message msg = new Message();
                                msg.what = NEW;
                                changePWhandler.sendMessage(msg);
                            } else {
                                Message msg = new Message();
                                msg.what = CLEAR_PW;
                                changePWhandler.sendMessage(msg);
                            }
                            Message msg = new Message();
                            msg.what = CLEAR;
                            changePWhandler.sendMessage(msg);
                        }

                    }catch (Exception e){
                        Log.d(TAG, e.toString());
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
        // During a configuration change the handler is kept, so that the re-created fragment can
        // still report through it.
        boolean changing = getActivity() != null && getActivity().isChangingConfigurations();
        // If a newer newInstance call has run since this fragment was created, the generations
        // differ and the newer dialog's handler is left in place.
        if (!changing && getArguments() != null
                && getArguments().getInt("handlerGeneration", -1) == handlerGeneration) {
            changePWhandler = null;
        }
    }
}
