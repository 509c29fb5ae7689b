/*
 * Asks the user to grant all-files access. OK sets a MainApp flag not to show an ad on resume and
 * opens the system all-files-access settings page for the package. It then schedules the host's
 * checkStoragePermission runnable on sheckStoragehandler 500 ms later. Cancel asks the host to
 * show its storage settings alert, logs a cancel event to Firebase and Yandex, and closes the
 * dialog. The host must be a Base_Activity, and the layout must provide ok_btn and btn_cancel.
 */
package com.bramerel.vault.calculator.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.app.MainApp;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.utils.Firebase_Event_Constants;

public class NewApiPermissioDialog extends DialogFragment {

    public final String TAG = NewApiPermissioDialog.class.getCanonicalName();

    /**
     * act goes into a static field shared by every instance.
     */
    public static NewApiPermissioDialog newInstance(int num, Activity act) {
        NewApiPermissioDialog f = new NewApiPermissioDialog();

        // Supply num input as an argument.
        Bundle args = new Bundle();
        args.putInt("layout", num);
        activity = act;

        f.setArguments(args);

        return f;
    }

    public Dialog dialog;
    /**
     * Static, so every newInstance call replaces it for all instances.
     */
    public static Activity activity;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments nothing is built, and the dialog field is returned as it stands.
        if (getArguments() != null) {
            int mNum = getArguments().getInt("layout", 0);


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
            TextView cancelButton = dialog.findViewById(R.id.btn_cancel);
            MainApp.getInstance().changeBackground(okButton, true);
            MainApp.getInstance().changeBackground(cancelButton, true);

            // Call_Storage_Permission_Dialogue
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This handler does not dismiss the dialog. Any exception, such as a failed
                    // cast of the host or no activity handling the settings action, is only logged
                    // under TAG.
                    try {
                        // The flag is set before startActivity, so it is already in place when the
                        // app resumes from the settings screen.
                        MainApp.getInstance().setNotToShowAdOnResume(true);
                        // Open the all-files-access settings page for this app
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        // The "package:<name>" URI points the settings page at one app. The name
                        // here is a literal string, not read from the context.
                        intent.setData(Uri.parse(String.format("package:%s", "com.bramerel.vault.calculator")));
                        requireActivity().startActivity(intent);
                        Base_Activity host = (Base_Activity) requireActivity();
                        // The permission check itself lives in Base_Activity. Here it is only
                        // posted half a second after the settings screen is launched.
                        host.sheckStoragehandler.postDelayed(host.checkStoragePermission, 500);
                    } catch (Exception e) {
                        Log.d(TAG, e.toString());
                    }
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The call is guarded so that a non-Base_Activity host or a detached fragment
                    // only records an exception in Crashlytics. The analytics events and the
                    // dismiss below still run.
                    try {
                        ((Base_Activity) requireActivity()).showSettingsStorageAlert(requireActivity());
                    } catch (Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    // The same event name goes to both analytics backends.
                    Firebase_Event_Constants.getInstance().log_Firebase_Simple_Event("call_storage_permission_Cancel");
                    Firebase_Event_Constants.getInstance().log_Yandex_Event("call_storage_permission_Cancel");
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
        return dialog;
    }
}
