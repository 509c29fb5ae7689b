/*
 * The caller supplies the layout resource, which must contain ok_btn and btn_cancel. Confirming
 * dismisses the dialog and stores CONSTANT_ENABLE_APPLOCK as true. If usage access is not yet
 * granted, it opens the usage access settings screen. Finally, it starts the lock service when the
 * static activity is a Base_Activity.
 */
package com.bramerel.vault.calculator.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.app.MainApp;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.utils.BaseUtils;
import com.bramerel.vault.calculator.utils.SharedPref;

/**
 * Shown when an app is locked while the app lock is switched off. Turning it on stores the
 * setting, asks for usage access where it is not granted yet, and starts the lock.
 */
public class TurnOnApplockDialog extends DialogFragment {
    public Dialog dialog;
    /**
     * Static and overwritten by every newInstance call; the click handler uses this field, not
     * getActivity().
     */
    public static FragmentActivity activity;

    public static TurnOnApplockDialog newInstance(int layout, FragmentActivity activity) {
        TurnOnApplockDialog fragment = new TurnOnApplockDialog();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        TurnOnApplockDialog.activity = activity;
        fragment.setArguments(args);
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
                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }

            Button ok_btn = dialog.findViewById(R.id.ok_btn);
            Button btn_cancel = dialog.findViewById(R.id.btn_cancel);
            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // The setting is saved before any permission check, so it stays on even if
                    // usage access is never granted.
                    SharedPref.putBoolean(SharedPref.CONSTANT_ENABLE_APPLOCK, true);
                    if (!BaseUtils.getInstance().isAccessGranted(activity)) {
                        // MainApp's setNotToShowAdOnResume(true) is called before the app leaves
                        // for Settings.
                        MainApp.getInstance().setNotToShowAdOnResume(true);
                        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                        // NO_HISTORY keeps the settings screen out of the back stack once the user
                        // leaves it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        activity.startActivity(intent);
                    }
                    // Runs right after Settings is opened, whether or not access has been granted
                    // by then. Hosts that are not a Base_Activity get no service start.
                    if (activity instanceof Base_Activity) {
                        ((Base_Activity) activity).startLockAppService();
                    }
                }
            });
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancelling leaves the stored setting unchanged.
                    dialog.dismiss();
                }
            });
        }
        return dialog;
    }
}
