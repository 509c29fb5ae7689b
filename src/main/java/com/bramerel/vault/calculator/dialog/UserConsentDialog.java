/*
 * Records the user's ad consent and shows it through the CAS SDK. OK and the close icon both count
 * as acceptance: consent 1, CCPA status 2, and 1 saved in SharedPref. Cancel declines: consent 2,
 * CCPA 1, and 2 saved. Remove-ads saves consent 1 and opens the host's premium dialog. Each of
 * these dismisses the dialog. The privacy link opens Privacy_Policy_Activity and leaves the dialog
 * open.
 */
package com.bramerel.vault.calculator.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.cleversolutions.ads.android.CAS;
import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.informarion.Privacy_Policy_Activity;
import com.bramerel.vault.calculator.utils.AnimUtils;
import com.bramerel.vault.calculator.utils.SharedPref;

public class UserConsentDialog extends DialogFragment {

    public Dialog dialog;
    /**
     * Static and shared by all instances. It is used by the shine animation, the privacy link and
     * goPremium.
     */
    public static Activity activity;

    public static UserConsentDialog newInstance(int layout, Activity activity) {
        UserConsentDialog fragment = new UserConsentDialog();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        UserConsentDialog.activity = activity;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {

            int layout = getArguments().getInt("layout", 0);
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A Back press or outside touch dismisses without calling accept or decline, so no
            // consent is recorded that way.
            dialog.setCancelable(true);
            dialog.setContentView(layout);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }

            AnimUtils.getInstance().shineAnimation(dialog.findViewById(R.id.shine), activity);

            // Closing through the icon is treated the same as OK.
            dialog.findViewById(R.id.img_close).setOnClickListener(view -> {
                accept();
            });

            dialog.findViewById(R.id.privacy_policy).setOnClickListener(view -> {
                Intent intent = new Intent(activity, Privacy_Policy_Activity.class);
                startActivity(intent);
            });

            dialog.findViewById(R.id.ok_btn).setOnClickListener(view -> {
                accept();
            });

            dialog.findViewById(R.id.btn_cancel).setOnClickListener(view -> {
                decline();
            });

            dialog.findViewById(R.id.btn_remove_ads).setOnClickListener(view -> {
                goPremium();
            });

            dialog.show();
        }
        return dialog;
    }

    public void accept() {
        CAS.getSettings().setUserConsent(1);
        CAS.getSettings().setCcpaStatus(2);
        SharedPref.setUserConsent(1);
        dialog.dismiss();
    }

    public void decline() {
        CAS.getSettings().setUserConsent(2);
        CAS.getSettings().setCcpaStatus(1);
        SharedPref.setUserConsent(2);
        dialog.dismiss();
    }

    /**
     * Leaves the CCPA status as it was. The static activity must be a Base_Activity, or the cast
     * throws before dismiss runs.
     */
    public void goPremium() {
        CAS.getSettings().setUserConsent(1);
        SharedPref.setUserConsent(1);
        ((Base_Activity) activity).premiumDialog();
        dialog.dismiss();
    }
}
