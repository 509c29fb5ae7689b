/*
 * Shows how many coins were earned as "+N" with an OK button. The amount travels in the argument
 * bundle, while the activity and handler are static fields that the latest newInstance call sets
 * for all instances. On OK, when NetworkState reports a connection, the dialog closes and the
 * amount is sent to the handler. Otherwise the network dialog is shown and this dialog stays open.
 */
package com.bramerel.vault.calculator.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.browser.NetworkState;

public class CheckSuccessDayDialog extends DialogFragment {
    public Dialog dialog;
    /**
     * Both static fields are read by the OK click rather than when the dialog is built, so a later
     * newInstance call changes where an open dialog reports.
     */
    public static Handler handler;
    public static Activity activity;
    public final String TAG = CheckSuccessDayDialog.class.getCanonicalName();

    public CheckSuccessDayDialog() {
        // Empty constructor required for DialogFragment
    }

    public static CheckSuccessDayDialog newInstance(int layout, int coinsQuantity, Activity act, Handler hand) {
        CheckSuccessDayDialog fragment = new CheckSuccessDayDialog();
        Bundle arg = new Bundle();
        arg.putInt("layout", layout);
        arg.putInt("coinsQuantity", coinsQuantity);
        activity = act;
        handler = hand;
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            int layout = getArguments().getInt("layout", 0);
            // A missing amount reads as 0 and is shown as "+0".
            final int coinsQuantity = getArguments().getInt("coinsQuantity", 0);
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(layout);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.WinDialogAnimation;
            }

            TextView coins_tv = dialog.findViewById(R.id.coins_tv);

            // For example, 50 coins displays as "+50".
            coins_tv.setText("+" + coinsQuantity);

            Button okBtn = dialog.findViewById(R.id.ok_btn);

            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Without a connection the tap does not close the dialog, so the user can
                        // retry OK once online.
                        if(NetworkState.connectionAvailable(activity)) {
                            dialog.dismiss();
                            Message msg = new Message();
                            // The amount goes in arg1 and what stays 0, so the receiver has to
                            // read the coins from arg1.
                            msg.arg1 = coinsQuantity;
                            // If the static handler is null, the exception raised here is caught
                            // below and only logged, after the dialog has already closed.
                            handler.sendMessage(msg);
                        }else {
                            NetworkState.showNetworkDialog(activity);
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
}
