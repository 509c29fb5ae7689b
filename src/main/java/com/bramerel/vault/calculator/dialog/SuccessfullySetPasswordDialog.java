/*
 * Two paths lead to moveOn: the button, and a timer posted when the dialog is built. The moved_On
 * flag makes only the first of them act, and moveOn then cancels the timer. The branch taken
 * depends on whether the host activity's intent carries the "constant_second_passw" extra.
 */
package com.bramerel.vault.calculator.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.activities.Security_Question_Activity;
import com.bramerel.vault.calculator.activities.calculator.Calculator;

/**
 * Confirms a PIN just saved and then leads on, after the given seconds or at once on its button.
 * After the first PIN it opens the security question (type "add"), whose submit opens the vault
 * for the first time; after a decoy PIN it opens the decoy vault.
 */
public class SuccessfullySetPasswordDialog extends DialogFragment {
    public Dialog dialog;
    /**
     * Guards against running moveOn twice, from the button and from the timer.
     */
    public boolean moved_On = false;
    /**
     * Main-looper handler that owns the delayed moveOn; it is cleared in moveOn and onDestroy.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * seconds is the delay before moveOn runs on its own.
     */
    public static SuccessfullySetPasswordDialog newInstance(int layout, int seconds) {
        SuccessfullySetPasswordDialog fragment = new SuccessfullySetPasswordDialog();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        args.putInt("seconds", seconds);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            int layout = getArguments().getInt("layout", 0);
            int seconds = getArguments().getInt("seconds", 0);
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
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
                    moveOn();
                }
            });
            // The long multiplication avoids int overflow. For example, 3 seconds gives 3000 ms,
            // and 0 runs moveOn on the next loop pass.
            handler.postDelayed(this::moveOn, seconds * 1000L);
        }
        return dialog;
    }

    public void moveOn() {
        Activity activity = getActivity();
        // getActivity() is null once the fragment is detached; a finishing activity must not start
        // anything new.
        if (moved_On || activity == null || activity.isFinishing()) {
            return;
        }
        moved_On = true;
        // Cancels the pending timer when the button came first.
        handler.removeCallbacksAndMessages(null);
        // State loss is allowed because the timer can fire after the activity has saved its state.
        dismissAllowingStateLoss();
        // The decoy branch needs both the extra and a Calculator host. Any other case opens the
        // security question with type "add" and finishes the current activity.
        if (activity.getIntent().getStringExtra("constant_second_passw") != null && activity instanceof Calculator) {
            ((Calculator) activity).startHome();
        } else {
            activity.startActivity(new Intent(activity, Security_Question_Activity.class).putExtra("type", "add"));
            activity.finish();
        }
    }

    @Override
    public void onDestroy() {
        // Keeps the timer from calling moveOn after the fragment is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
