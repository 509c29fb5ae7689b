/*
 * Shows a modal, full-screen dialog offering to revive a lost game. It displays the best and
 * current scores, a revive button, a cancel button and a 10-second countdown. Every way out goes
 * through onClick: a button press, the timer running out, or the dialog being cancelled. onClick
 * dismisses the dialog, stops the timer and hands the clicked view to the outside listener, or
 * null for timeout and cancel. While instance state is saved, onClick does nothing, and onResume
 * replays the pending outcome once the timer has been cleared.
 */
package com.bramerel.vault.calculator.dropnumbers;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.utils.SharedPref;

import java.util.concurrent.TimeUnit;

public class DropNumberReviveDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Receives every outcome of the dialog; set it with setOnClickListener before the dialog is
     * shown, or outcomes are dropped silently.
     */
    public View.OnClickListener onClickListener;
    /**
     * Scores are read only in onCreateView, so the setters must run before the view is created;
     * later changes do not refresh the text.
     */
    public int bestScore;
    public int currentScore;

    public String TAG = DropNumberReviveDialog.class.getCanonicalName();
    /**
     * Set once state is saved and cleared on view creation or resume; while it is true onClick
     * skips dismiss, because dismissing a fragment after its state is saved can throw
     * IllegalStateException.
     */
    public boolean saveInstanceStateInProgress = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        saveInstanceStateInProgress = false;
        // The window feature must be requested before the dialog's content is installed, which is
        // why this runs first in onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
        // The fullscreen flag plus sticky immersive UI flags hide the status and navigation bars
        // while the dialog is up.
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        final View v = inflater.inflate(R.layout.drop_number_revive_dialog, null);
        // Being cancelable lets back or an outside touch reach onCancel, which reports the outcome
        // like a timeout.
        this.setCancelable(true);

        TextView bestScoreText = (TextView) v.findViewById(R.id.bestScoreNumber);
        if (bestScoreText != null) {
            bestScoreText.setText(String.valueOf(bestScore));
        }

        TextView currentScoreText = (TextView) v.findViewById(R.id.currentScoreNumber);
        if (currentScoreText != null) {
            currentScoreText.setText(String.valueOf(currentScore));
        }

        View revive = (RelativeLayout) v.findViewById(R.id.reviveButton);
        if (revive != null) {
            revive.setOnClickListener(this);
        }

        Button button = (Button) v.findViewById(R.id.cancelButton);
        if (button != null) {
            button.setOnClickListener(this);
        }

        View mainLayout = v.findViewById(R.id.themeMainLayout);
        if (mainLayout != null) {
            mainLayout.setBackground(SharedPref.getBackgroundDrawable(inflater.getContext()));
        }

        reviveCounter = (TextView) v.findViewById(R.id.reviveCounter);
        // The count runs 10 s with a tick every 500 ms; toSeconds truncates, so 9600 ms shows 9
        // and each second's number appears on about two ticks.
        final long millisInFuture = 10 * 1000;
        final long countDownInterval = 500;
        countTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (reviveCounter != null) {
                    reviveCounter.setText(String.valueOf(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)));
                }
            }

            @Override
            public void onFinish() {
                // Cleared before onClick so onClick's cancelCountTimer has nothing to cancel, and
                // so onResume sees null and replays the outcome if onClick was blocked by a saved
                // state.
                countTimer = null;
                // A null view marks the timeout, the same value onCancel passes.
                onClick(null);
            }
        };
        countTimer.start();

        return v;

    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveInstanceStateInProgress = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        saveInstanceStateInProgress = false;
        // The timer finished or a cancel arrived while state was saved, so that result was not
        // reported yet.
        if (countTimer == null) {
            onClick(null);
        }
    }

    @Override
    public void onClick(View v) {
        // Any exception from dismissal or from the listener is logged and swallowed, so the caller
        // of onClick never sees it.
        try {
            if (!saveInstanceStateInProgress) {
                // The dialog is dismissed and the timer stopped before the listener runs, so the
                // listener never finds the countdown still active.
                dismiss();
                cancelCountTimer();
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

    }

    public CountDownTimer countTimer;
    public TextView reviveCounter;

    @Override
    public void onCancel(DialogInterface dialog) {
        // Stopping the timer first leaves countTimer null, so if the onClick below is blocked by a
        // saved state, onResume reports the outcome later.
        cancelCountTimer();
        onClick(null);
    }

    public void setBestScore(final int bestScore) {
        this.bestScore = bestScore;
    }

    public void setCurrentScore(final int currentScore) {
        this.currentScore = currentScore;
    }

    /**
     * Safe to call repeatedly; afterwards countTimer is null, which onResume reads as an outcome
     * still to report.
     */
    public final void cancelCountTimer() {
        if (countTimer != null) {
            countTimer.cancel();
            countTimer = null;
        }
    }
}
