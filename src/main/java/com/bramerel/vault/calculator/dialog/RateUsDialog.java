/*
 * Runs a two-stage rating prompt driven by the static counter step. From step 1, OK moves to step
 * 2 with new texts, while cancel jumps to step 3 with other texts. At step 2, OK opens the store
 * review through BaseUtils and cancel just closes. At step 3, OK shows BaseUtils' review dialog.
 * Every button press stores the current day of the month under "last_ratedialog_date", and the
 * optional exit button ends the app.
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
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.utils.BaseUtils;
import com.bramerel.vault.calculator.utils.SharedPref;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class RateUsDialog extends DialogFragment {

    public Dialog dialog;
    /**
     * Static and shared by every instance. onCreateDialog resets it to 1, so a newly created
     * dialog always starts at the first message.
     */
    public static int step = 1;
    /**
     * The store and review helpers receive this static Activity rather than getActivity().
     */
    public static Activity activity;

    public static RateUsDialog newInstance(int layout,boolean enable_exit, Activity activity) {
        RateUsDialog fragment = new RateUsDialog();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        args.putBoolean("exit", enable_exit);
        RateUsDialog.activity = activity;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            step = 1;
            int layout = getArguments().getInt("layout", 0);
            boolean enable_exit = getArguments().getBoolean("exit", false);

            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(layout);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }

            TextView ok_btn = dialog.findViewById(R.id.ok_btn);
            TextView exit = dialog.findViewById(R.id.btn_exit);
            TextView btn_cancel = dialog.findViewById(R.id.btn_cancel);
            TextView title_text = dialog.findViewById(R.id.title_text);
            if (enable_exit) {
                exit.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the button's space in the layout, unlike GONE.
                exit.setVisibility(View.INVISIBLE);
            }

            exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Stores only the day of the month, 1 to 31, with no month or year.
                        SharedPref.putInt("last_ratedialog_date", new GregorianCalendar().get(Calendar.DAY_OF_MONTH));
                        requireActivity().finishAffinity();
                        // finishAffinity closes this task's activities, and System.exit(0) then
                        // ends the process. Any exception is swallowed.
                        System.exit(0);
                    } catch (Exception e) {
                    }
                }
            });

            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharedPref.putInt("last_ratedialog_date", new GregorianCalendar().get(Calendar.DAY_OF_MONTH));
                    // Example: OK at step 1 makes step 2 and swaps the texts, and a second OK
                    // makes step 3 and opens the store.
                    if (step == 1) {
                        step++;
                        ok_btn.setText(getString(R.string.rate_button_ok_2));
                        btn_cancel.setText(getString(R.string.rate_button_cancel_2));
                        title_text.setText(getString(R.string.rate_message_2));

                    } else if (step == 2) {
                        step++;
                        gotoPlayMarket();
                        dialog.dismiss();
                    } else {

                        BaseUtils.getInstance().showReviewDialog(activity);
                        dialog.dismiss();
                    }
                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharedPref.putInt("last_ratedialog_date", new GregorianCalendar().get(Calendar.DAY_OF_MONTH));
                    if (step == 1) {
                        // Skips step 2. Example: cancel at step 1 gives 3, after which OK takes
                        // the else branch and shows the review dialog.
                        step = step + 2;
                        ok_btn.setText(getString(R.string.rate_button_ok_3));
                        btn_cancel.setText(getString(R.string.rate_button_cancel_3));
                        title_text.setText(getString(R.string.rate_message_3));

                    } else if (step == 2) {
                        step++;
                        dialog.dismiss();

                    } else {
                        dialog.dismiss();
                    }
                }
            });
            dialog.show();
        }
        return dialog;
    }

    /**
     * Relies on the static activity set by newInstance.
     */
    public void gotoPlayMarket() {
        BaseUtils.getInstance().googleReview(activity);
    }

}
