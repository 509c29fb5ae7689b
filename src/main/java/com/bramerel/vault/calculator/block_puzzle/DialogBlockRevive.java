/*
 * A dialog fragment that shows the best and current score, a revive control, a cancel button and a
 * 10-second countdown. A click on either control, a cancel, or the end of the countdown all go
 * through onClick, which dismisses the dialog, stops the timer and passes the clicked view to the
 * listener from setOnClickListener. For a timeout or a cancel that view is null. The scores are
 * read only in onCreateView, so they must be set before the view is created. Once state has been
 * saved, saveInstanceStateInProgress blocks dismissal, and onResume closes the dialog later if the
 * timer is already gone.
 */
package com.bramerel.vault.calculator.block_puzzle;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.utils.SharedPref;

import java.util.concurrent.TimeUnit;

public class DialogBlockRevive extends DialogFragment implements View.OnClickListener {

    public TextView reviveCounter;
    public View.OnClickListener onClickListener;
    /**
     * Null before onCreateView and after the countdown finishes or is cancelled; onResume reads
     * null as a close that still has to happen.
     */
    public CountDownTimer countTimer;
    /**
     * Set in onSaveInstanceState and cleared in onCreateView and onResume. While it is set, clicks do nothing,
     * so dismiss() is not called after the state has been saved.
     */
    public boolean saveInstanceStateInProgress = false;
    public int bestScore;
    public int currentScore;

    public DialogBlockRevive() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        saveInstanceStateInProgress = false;

        // requestFeature has to run before the dialog's content is set, which is why it is done
        // here ahead of returning the view.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);

        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
        // Together with the system UI flags below, this keeps the status and navigation bars
        // hidden while the dialog is open.
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.WinDialogAnimation;

        getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        View v = inflater.inflate(R.layout.dialog_block_revive, null);

        // With cancelable on, back or a touch outside the dialog leads to onCancel, which closes
        // the dialog just like a timeout.
        setCancelable(true);

        TextView textView = v.findViewById(R.id.bestScoreNumber);
        if (textView != null) {
            textView.setText(String.valueOf(bestScore));
        }

        textView = v.findViewById(R.id.currentScoreNumber);
        if (textView != null) {
            textView.setText(String.valueOf(currentScore));
        }

        ConstraintLayout revive = v.findViewById(R.id.reviveButton);
        if (revive != null) {
            revive.setOnClickListener(this);
        }

        Button cancel = v.findViewById(R.id.cancelButton);
        if (cancel != null) {
            cancel.setOnClickListener(this);
        }

        View main = v.findViewById(R.id.themeMainLayout);
        if (main != null) {
            main.setBackground(SharedPref.getBackgroundDrawable(inflater.getContext()));
        }

        reviveCounter = v.findViewById(R.id.reviveCounter);

        // when the countdown runs out, the dialog closes as if nothing was chosen
        countTimer = new CountDownTimer(10000, 500) {
            public void onTick(long millisUntilFinished) {
                if (reviveCounter != null) {
                    reviveCounter.setText(String.valueOf(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)));
                }
            }

            public void onFinish() {
                // The reference is cleared before onClick, so onClick does not cancel a timer that
                // has already finished. If onClick is blocked because state was saved, the null
                // value lets onResume close the dialog later.
                countTimer = null;
                onClick(null);
            }
        }.start();

        return v;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Set after the base class has saved its state; from here until onResume, onClick returns
        // without dismissing.
        saveInstanceStateInProgress = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        saveInstanceStateInProgress = false;
        // The countdown ended or the dialog was cancelled while the state was saved.
        if (countTimer == null) {
            onClick(null);
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the timer so it cannot call onClick after the view is gone.
        cancelCountTimer();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        if (saveInstanceStateInProgress) {
            return;
        }

        // The dialog is dismissed and the timer stopped before the listener runs, so the listener
        // never sees the countdown still running.
        dismiss();
        cancelCountTimer();
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The timer is cleared first, so even if onClick is blocked now, onResume finds it null
        // and finishes the close.
        cancelCountTimer();
        onClick(null);
    }

    public void setBestScore(int bestScore) {
        this.bestScore = bestScore;
    }

    public void setCurrentScore(int currentScore) {
        this.currentScore = currentScore;
    }

    /**
     * Safe to call repeatedly; the null check makes later calls do nothing.
     */
    public final void cancelCountTimer() {
        if (countTimer != null) {
            countTimer.cancel();
            countTimer = null;
        }
    }
}
