/*
 * The caller passes the layout, the coin amount, the activity and a Handler. The amount travels in
 * the arguments, but the activity and handler sit in static fields replaced by each newInstance
 * call. The layout needs coins_tv and ok_btn. The button dismisses the dialog and then sends a
 * Message whose arg1 carries the amount.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bramerel.vault.calculator.R;

/**
 * Shows the coins won. Its button always sends the amount as arg1 to the handler, which books the
 * coins and then restarts or leaves the game.
 */
public class WinCoinsDialog extends DialogFragment {
    public Dialog dialog;
    /**
     * The handler from the most recent newInstance call; the click sends to this one.
     */
    public static Handler handler;
    public static Activity activity;

    /**
     * The framework re-creates fragments through a no-argument constructor, which is why the
     * amount lives in the arguments.
     */
    public WinCoinsDialog() {
        // Empty constructor required for DialogFragment
    }

    public static WinCoinsDialog newInstance(int layout, int coinsQuantity, Activity act, Handler hand) {
        WinCoinsDialog fragment = new WinCoinsDialog();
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
            // Final so the click listener can capture it; a missing key gives 0.
            final int coinsQuantity = getArguments().getInt("coinsQuantity", 0);
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(layout);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.WinDialogAnimation;
            }

            TextView coins_tv = dialog.findViewById(R.id.coins_tv);
            // For example, 25 coins shows as "+25".
            coins_tv.setText("+" + coinsQuantity);

            Button okBtn = dialog.findViewById(R.id.ok_btn);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissed first; then a new Message with only arg1 set is sent to the shared
                    // handler.
                    dialog.dismiss();
                    Message msg = new Message();
                    msg.arg1 = coinsQuantity;
                    handler.sendMessage(msg);
                }
            });
        }
        return dialog;
    }
}
