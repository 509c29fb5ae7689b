/*
 * Shows a tips popup whose OK button stays disabled during a three-second countdown, with an
 * optional "don't show again" checkbox row. newInstance puts the layout id and checkbox flag into
 * the arguments, and keeps the Handler and activity in static fields shared by all instances. When
 * a Handler is present, OK sends it message 1, closes the dialog and saves the checkbox state
 * under NOT_TO_SHOW_IMPORTANT_TIPS. Without a Handler, OK closes the dialog and sends the host
 * activity back. Because mHandler is static, a later newInstance call replaces it for any dialog
 * that is already open.
 */
package com.bramerel.vault.calculator.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.utils.BaseUtils;
import com.bramerel.vault.calculator.utils.SharedPref;

public class ImportantTipsDialog extends DialogFragment {

    public static Activity activity;
    /**
     * null selects the back-navigation branch of the OK handler. Any other value makes OK send
     * message 1 to it instead.
     */
    public static Handler mHandler;

    public final String TAG = ImportantTipsDialog.class.getCanonicalName();

    public static ImportantTipsDialog newInstance(int num, Handler handler, Activity act, boolean isShowCheckBox) {
        ImportantTipsDialog f = new ImportantTipsDialog();
        Bundle args = new Bundle();
        args.putInt("layout", num);
        args.putBoolean("showCheckbox", isShowCheckBox);
        activity = act;
        mHandler = handler;
        f.setArguments(args);

        return f;
    }

    public Dialog dialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            int mNum = getArguments().getInt("layout", 0);
            // Defaults to false. In that case the checkbox row keeps whatever visibility the
            // layout declares, because only the true case changes it.
            boolean isShowCheckBox = getArguments().getBoolean("showCheckbox", false);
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
            TextView txtNotShow = dialog.findViewById(R.id.txt_not_show);
            CheckBox checkbox = dialog.findViewById(R.id.checkbox);
            LinearLayout linearLayout = dialog.findViewById(R.id.linear_checkbox);
            // A one-element array lets the anonymous listener write the value, since captured
            // locals must be effectively final. It starts false, so an untouched checkbox saves
            // false.
            final boolean[] isChecked = {false};
            if (isShowCheckBox) {
                linearLayout.setVisibility(View.VISIBLE);
            }
            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isCheck) {
                    isChecked[0] = isCheck;
                }
            });

            // 3000 ms total with 1000 ms ticks. onTick shows millisUntilFinished / 1000 with
            // integer division, so a tick with 2999 ms left reads "2(s)".
            long millisInFuture = 3 * 1000;
            long countDownInterval = 1 * 1000;
            new CountDownTimer(millisInFuture, countDownInterval) {
                @Override public void onTick(long millisUntilFinished) {
                    // Disabling on each tick keeps the button unusable until onFinish restores the
                    // R.string.ok label and re-enables it.
                    okButton.setEnabled(false);
                    okButton.setText(String.valueOf(millisUntilFinished / 1000) + "(s)");
                }

                @Override public void onFinish() {
                    okButton.setText(R.string.ok);
                    okButton.setEnabled(true);
                }
            }.start();

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mHandler != null) {
                        // The message, the dismiss and the preference write share one try block.
                        // An exception at any step skips the steps after it and is only logged.
                        try {
                            Message msg = new Message();
                            // what = 1 is the only signal sent. The Handler's owner decides what
                            // it means.
                            msg.what = 1;
                            mHandler.sendMessage(msg);
                            dialog.dismiss();
                            SharedPref.putBoolean(SharedPref.NOT_TO_SHOW_IMPORTANT_TIPS, isChecked[0]);
                        } catch (Exception e) {
                            Log.d(TAG, e.toString());
                        }
                    } else {
                        // The host is read before dismissing, so it is still available after the
                        // fragment starts closing. Failures in back navigation or the transition
                        // are swallowed without logging.
                        Activity host = getActivity();
                        dialog.dismiss();
                        try {
                            host.onBackPressed();
                            BaseUtils.getInstance().swipeBetweenActivities(host);
                        } catch (Exception e) {
                        }
                    }
                }
            });

            dialog.show();
        }
        return dialog;
    }
}
