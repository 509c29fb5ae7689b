/*
 * Shows a seven-day check-in dialog whose day tiles are enabled according to the day count passed
 * to newInstance. The count travels in the argument bundle, while the activity and handler go into
 * static fields that every instance shares. The check-in button closes the dialog and forwards the
 * count to GameActivity.dayChecked when that is the host, and no-thanks only closes it.
 */
package com.bramerel.vault.calculator.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.utils.CustomConstraitLayout;
import com.bramerel.vault.calculator.weel.GameActivity;

public class CheckDayDialog extends DialogFragment {
    public Dialog dialog;
    /**
     * Like the handler below, this static field is overwritten by every newInstance call, so it
     * holds the values from the latest call for all instances.
     */
    public static Activity activity;
    public static Handler handler;
    public final String TAG = CheckDayDialog.class.getCanonicalName();
    public int[] coinsArray = {20, 50, 80, 120, 150, 180, 200};

    public CheckDayDialog() {
        // Empty constructor required for DialogFragment
    }

    public static CheckDayDialog newInstance(int layout, int daysQuantity, Activity act, Handler hand) {
        CheckDayDialog fragment = new CheckDayDialog();
        Bundle arg = new Bundle();
        arg.putInt("layout", layout);
        arg.putInt("daysQuantity", daysQuantity);
        activity = act;
        handler = hand;
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            int layout = getArguments().getInt("layout", 0);
            // A missing count reads as 0, which enables only the first tile.
            final int days = getArguments().getInt("daysQuantity", 0);
            dialog = new Dialog(getActivity());

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(layout);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.WinDialogAnimation;
            }

            // The layout must contain all seven tile ids, or the setEnabled calls below fail on a
            // null view.
            CustomConstraitLayout constrDay1 = dialog.findViewById(R.id.constr_day1);
            CustomConstraitLayout constrDay2 = dialog.findViewById(R.id.constr_day2);
            CustomConstraitLayout constrDay3 = dialog.findViewById(R.id.constr_day3);
            CustomConstraitLayout constrDay4 = dialog.findViewById(R.id.constr_day4);
            CustomConstraitLayout constrDay5 = dialog.findViewById(R.id.constr_day5);
            CustomConstraitLayout constrDay6 = dialog.findViewById(R.id.constr_day6);
            CustomConstraitLayout constrDay7 = dialog.findViewById(R.id.constr_day7);

            // For a count n from 0 to 6, tiles 1 to n+1 are enabled and the rest disabled. For
            // example, a count of 2 enables days 1 to 3 and disables days 4 to 7. A count of 7
            // disables every tile. Any other value, such as a negative one or one above 7, matches
            // no case, so the tiles keep the enabled state the layout gives them.
            switch (days){
                case 0:
                    constrDay1.setEnabled(true);
                    constrDay2.setEnabled(false);
                    constrDay3.setEnabled(false);
                    constrDay4.setEnabled(false);
                    constrDay5.setEnabled(false);
                    constrDay6.setEnabled(false);
                    constrDay7.setEnabled(false);
                    break;
                case 1:
                    constrDay1.setEnabled(true);
                    constrDay2.setEnabled(true);
                    constrDay3.setEnabled(false);
                    constrDay4.setEnabled(false);
                    constrDay5.setEnabled(false);
                    constrDay6.setEnabled(false);
                    constrDay7.setEnabled(false);
                    break;
                case 2:
                    constrDay1.setEnabled(true);
                    constrDay2.setEnabled(true);
                    constrDay3.setEnabled(true);
                    constrDay4.setEnabled(false);
                    constrDay5.setEnabled(false);
                    constrDay6.setEnabled(false);
                    constrDay7.setEnabled(false);
                    break;
                case 3:
                    constrDay1.setEnabled(true);
                    constrDay2.setEnabled(true);
                    constrDay3.setEnabled(true);
                    constrDay4.setEnabled(true);
                    constrDay5.setEnabled(false);
                    constrDay6.setEnabled(false);
                    constrDay7.setEnabled(false);
                    break;
                case 4:
                    constrDay1.setEnabled(true);
                    constrDay2.setEnabled(true);
                    constrDay3.setEnabled(true);
                    constrDay4.setEnabled(true);
                    constrDay5.setEnabled(true);
                    constrDay6.setEnabled(false);
                    constrDay7.setEnabled(false);
                    break;
                case 5:
                    constrDay1.setEnabled(true);
                    constrDay2.setEnabled(true);
                    constrDay3.setEnabled(true);
                    constrDay4.setEnabled(true);
                    constrDay5.setEnabled(true);
                    constrDay6.setEnabled(true);
                    constrDay7.setEnabled(false);
                    break;
                case 6:
                    constrDay1.setEnabled(true);
                    constrDay2.setEnabled(true);
                    constrDay3.setEnabled(true);
                    constrDay4.setEnabled(true);
                    constrDay5.setEnabled(true);
                    constrDay6.setEnabled(true);
                    constrDay7.setEnabled(true);
                    break;
                case 7:
                    constrDay1.setEnabled(false);
                    constrDay2.setEnabled(false);
                    constrDay3.setEnabled(false);
                    constrDay4.setEnabled(false);
                    constrDay5.setEnabled(false);
                    constrDay6.setEnabled(false);
                    constrDay7.setEnabled(false);
                    break;
            }

            // No-thanks closes the dialog without reporting anything to the host or the handler.
            View noThanksBtn = dialog.findViewById(R.id.no_thanks);

            noThanksBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();
                    }catch (Exception e){
                        Log.d(TAG, e.toString());
                    }
                }
            });

            Button checkInBtn = dialog.findViewById(R.id.checkin_btn);

            checkInBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The dialog closes first. Then days is passed unchanged to dayChecked,
                        // but only when the hosting activity is a GameActivity; otherwise the tap
                        // just closes the dialog.
                        Activity host = getActivity();
                        // The host is captured before dismissing, so the check below still has it
                        // once the dialog is gone.
                        dialog.dismiss();

                        if(host instanceof GameActivity) {
                            ((GameActivity) host).dayChecked(days);
                        }
                    }catch (Exception e){
                        // A failure inside dayChecked is only logged here, and it happens after
                        // the dialog has already closed.
                        Log.d(TAG, e.toString());
                    }
                }
            });

            dialog.show();
        }

        return dialog;
    }
}
