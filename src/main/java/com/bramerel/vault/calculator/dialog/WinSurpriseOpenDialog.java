/*
 * Shows the sum, taken from the arguments, as "+sum" in coins_tv of the caller's layout. The
 * activity and handler are held in static fields that each newInstance call replaces. The layout
 * must contain both coins_tv and ok_btn, since neither lookup is null-checked.
 */
package com.bramerel.vault.calculator.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bramerel.vault.calculator.R;

/**
 * The opened surprise: shows the coins it held. The caller credits the sum itself, so the button
 * only closes the dialog and nothing is sent to the handler.
 */
public class WinSurpriseOpenDialog extends DialogFragment {
    public Dialog dialog;
    /**
     * Shared by all instances and overwritten by each newInstance call.
     */
    public static Handler handler;
    public static Activity activity;

    /**
     * Needed when the framework re-creates the fragment; the sum survives because it is stored in
     * the arguments.
     */
    public WinSurpriseOpenDialog() {
        // Empty constructor required for DialogFragment
    }

    public static WinSurpriseOpenDialog newInstance(int layout, int sum, Activity act, Handler hand) {
        WinSurpriseOpenDialog fragment = new WinSurpriseOpenDialog();
        Bundle arg = new Bundle();
        arg.putInt("layout", layout);
        arg.putInt("sum", sum);
        activity = act;
        handler = hand;
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            int layout = getArguments().getInt("layout", 0);
            // A missing key gives 0 and shows "+0".
            int sum = getArguments().getInt("sum", 0);
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(layout);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.WinDialogAnimation;
            }

            TextView coins_tv = dialog.findViewById(R.id.coins_tv);
            // For example, a sum of 40 shows as "+40".
            coins_tv.setText("+" + sum);

            Button okBtn = dialog.findViewById(R.id.ok_btn);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only dismisses; no message goes out.
                    dialog.dismiss();
                }
            });
        }
        return dialog;
    }
}
