/*
 * Shows an upgrade prompt. newInstance stores only the layout id, and onCreateDialog inflates it
 * into a full-width, untitled, cancelable dialog with two actions. OK closes the dialog and, if
 * the fragment still has an activity, casts it to Base_Activity, calls premiumDialog and then runs
 * the BaseUtils swipe transition on it. The close image only dismisses. The host must be a
 * Base_Activity, and the layout must provide ok_btn and img_close.
 */
package com.bramerel.vault.calculator.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.app.MainApp;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.utils.BaseUtils;

public class GoPremiumDialog extends DialogFragment {

    /**
     * num is the layout resource id, stored under "layout" and passed to setContentView in
     * onCreateDialog.
     */
    public static GoPremiumDialog newInstance(int num, Activity act) {
        GoPremiumDialog f = new GoPremiumDialog();

        // Supply num input as an argument.
        Bundle args = new Bundle();
        args.putInt("layout", num);


        f.setArguments(args);

        return f;
    }

    public Dialog dialog;
    /**
     * The canonical class name gives log lines from the close handler the full package-qualified
     * name.
     */
    public String TAG = GoPremiumDialog.class.getCanonicalName();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Both the arguments and a host activity are required. Otherwise nothing is built, and the
        // dialog field is returned as it stands.
        if (getArguments() != null && getActivity() != null) {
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

            Button okButton = dialog.findViewById(R.id.ok_btn);
            MainApp.getInstance().changeBackground(okButton, true);

            ImageView imgClose = dialog.findViewById(R.id.img_close);
            // The dialog is dismissed first. getActivity is checked again at click time because
            // the fragment may have been detached by then, and in that case the premium flow is
            // skipped.
            okButton.setOnClickListener(view -> {
                dialog.dismiss();
                if (getActivity() != null) {
                    ((Base_Activity) getActivity()).premiumDialog();
                    BaseUtils.getInstance().swipeBetweenActivities(getActivity());
                }
            });

            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any exception from dismissing is logged under TAG and goes no further.
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        Log.d(TAG, e.toString());
                    }
                }
            });

            dialog.show();

        }
        return dialog;
    }
}
