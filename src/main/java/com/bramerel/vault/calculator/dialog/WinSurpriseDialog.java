/*
 * The caller gives a layout with an ok_btn. The button dismisses this dialog and calls
 * showWinSurprizeOpenDialog(false, false) on the host, but only when that host is a GameActivity.
 * The prize goes into the arguments and the activity into a static field.
 */
package com.bramerel.vault.calculator.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.weel.GameActivity;

/**
 * The wheel stopped on the surprise. Opening it hands over to the wheel's surprise-open dialog,
 * which picks and credits the coins.
 */
public class WinSurpriseDialog extends DialogFragment {
    public Dialog dialog;
    /**
     * Static field, replaced by each newInstance call; the click uses getActivity() instead.
     */
    public static Activity activity;

    /**
     * Required so the framework can re-create the fragment; everything it needs comes from the
     * arguments.
     */
    public WinSurpriseDialog() {
        // Empty constructor required for DialogFragment
    }

    public static WinSurpriseDialog newInstance(int layout, int prize, Activity act) {
        WinSurpriseDialog fragment = new WinSurpriseDialog();
        Bundle arg = new Bundle();
        arg.putInt("layout", layout);
        arg.putInt("prize", prize);
        activity = act;
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            // A missing key gives 0, which cannot be inflated.
            int layout = getArguments().getInt("layout", 0);
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(layout);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.WinDialogAnimation;
            }

            Button okBtn = dialog.findViewById(R.id.ok_btn);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The host is read before dismissing. Any host that is not a GameActivity gets
                    // no follow-up dialog.
                    Activity host = getActivity();
                    dialog.dismiss();
                    if (host instanceof GameActivity) {
                        ((GameActivity) host).showWinSurprizeOpenDialog(false, false);
                    }
                }
            });
        }
        return dialog;
    }
}
