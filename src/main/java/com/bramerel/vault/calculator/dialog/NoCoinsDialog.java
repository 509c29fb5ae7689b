/*
 * Shows a cancelable dialog from a layout id passed in the arguments. Its OK button closes the
 * dialog and opens ShopPlayGamesDialog on the host's fragment manager under the tag
 * "dialogWarning", and that second dialog can't be cancelled.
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
import com.bramerel.vault.calculator.base.Base_Activity;

public class NoCoinsDialog extends DialogFragment {

    public Dialog dialog;
    /**
     * Static and shared by every instance. The click handler uses the hosting activity, which
     * must be a Base_Activity, or its cast throws.
     */
    public static Activity activity;

    public static NoCoinsDialog newInstance(int layout, Activity activity) {
        NoCoinsDialog fragment = new NoCoinsDialog();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        NoCoinsDialog.activity = activity;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments, nothing is built and the dialog field is returned, which is null for
        // a new fragment.
        if (getArguments() != null) {

            int layout = getArguments().getInt("layout", 0);
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(layout);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }

            Button ok_btn = dialog.findViewById(R.id.ok_btn);
            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The host is read before dismiss. Dismissing removes this fragment, after
                    // which getActivity() can return null.
                    Activity host = getActivity();
                    dialog.dismiss();
                    DialogFragment dialogFragment = ShopPlayGamesDialog.newInstance(R.layout.dialog_shop_play_games,host);
                    // Makes the shop dialog ignore Back and outside touches, so it closes only
                    // through its own controls.
                    dialogFragment.setCancelable(false);
                    dialogFragment.show(((Base_Activity) host).getSupportFragmentManager(), "dialogWarning");
                }
            });
            dialog.show();
        }
        return dialog;
    }

}
