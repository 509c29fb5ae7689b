/*
 * Shows a confirmation dialog that can't be cancelled, built from the layout resource id passed in
 * the fragment arguments. newInstance stores only that layout id. onCreateDialog builds the window
 * and shows it, and its OK button clears the task and relaunches HomeLauncherActivity.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.app.MainApp;
import com.bramerel.vault.calculator.launcher.activity.HomeLauncherActivity;
import com.bramerel.vault.calculator.utils.BaseUtils;

public class CongratulationsPremiumDialog extends DialogFragment {

    public Dialog dialog;
    public static CongratulationsPremiumDialog newInstance(int layout, Activity activity) {
        CongratulationsPremiumDialog fragment = new CongratulationsPremiumDialog();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        fragment.setArguments(args);
        Log.d("handlePurchase", "newInstance: ");
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.d("handlePurchase", "onCreateDialog: ");

        // With no arguments, nothing is built and the dialog field (null for a new fragment) is
        // returned.
        if (getArguments() != null) {
            Log.d("handlePurchase", "getArguments() != null");
            int layout = getArguments().getInt("layout", 0);

            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back presses and outside touches are both disabled, so the OK button is the only way
            // out.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(layout);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }
            {
                // The supplied layout must contain ok_btn. Otherwise findViewById returns null and
                // the listener call throws.
                Button ok_btn = dialog.findViewById(R.id.ok_btn);
                MainApp.getInstance().changeBackground(ok_btn, true);
                ok_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent intent = new Intent(getActivity(), HomeLauncherActivity.class);
                        // NEW_TASK together with CLEAR_TASK discards the existing back stack, so
                        // Back from the home screen cannot return to the earlier screens.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);

                        // Applies the helper's activity transition to the host right after the
                        // launch. It runs after dismiss, so getActivity() is read once the dialog
                        // is gone.
                        BaseUtils.getInstance().swipeBetweenActivities(getActivity());
                    }
                });
            }
            dialog.show();
        }else{
            Log.d("handlePurchase", "getArguments() == null");
        }
        Log.d("handlePurchase", "onCreateDialog: ");
        return dialog;
    }
}
