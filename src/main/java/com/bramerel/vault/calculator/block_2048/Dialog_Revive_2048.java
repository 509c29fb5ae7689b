/*
 * Offers a revive choice, showing the best and current score and a ten-second countdown. Scores
 * must be set before onCreateView, which copies them into the text views and starts the timer.
 * Revive, cancel, back, outside taps and the timer running out all end in onClick. onClick
 * dismisses the dialog, stops the timer and forwards the view to one listener; the view is null
 * for anything but a button.
 */
package com.bramerel.vault.calculator.block_2048;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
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

public class Dialog_Revive_2048 extends DialogFragment implements View.OnClickListener {

    public TextView reviveCounter;
    public CountDownTimer countTimer;
    public View.OnClickListener onClickListener;
    public int currentScore;
    public int bestScore;
    /**
     * Set between onSaveInstanceState and the next onStart. While it is true, onClick does
     * nothing, since dismissing a fragment after its state is saved throws IllegalStateException.
     */
    public boolean saveInstanceStateInProgress = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        saveInstanceStateInProgress = false;
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        View rootView = inflater.inflate(R.layout.dialog_2048_revive, null);
        setCancelable(true);

        TextView textView = (TextView) rootView.findViewById(R.id.bestScoreNumber);
        if (textView != null) {
            textView.setText(String.valueOf(bestScore));
        }

        textView = (TextView) rootView.findViewById(R.id.currentScoreNumber);
        if (textView != null) {
            textView.setText(String.valueOf(currentScore));
        }

        RelativeLayout reviveButton = (RelativeLayout) rootView.findViewById(R.id.reviveButton);
        if (reviveButton != null) {
            reviveButton.setOnClickListener(this);
        }

        Button cancelButton = (Button) rootView.findViewById(R.id.cancelButton);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(this);
        }

        View layout = rootView.findViewById(R.id.themeMainLayout);
        if (layout != null) {
            layout.setBackground(SharedPref.getBackgroundDrawable(inflater.getContext()));
        }

        reviveCounter = (TextView) rootView.findViewById(R.id.reviveCounter);

        // Runs ten seconds with a tick every 500 ms. toSeconds truncates, so 9,500 ms left shows
        // 9, and ticks under 1,000 ms show 0.
        countTimer = new CountDownTimer(10000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (reviveCounter != null) {
                    reviveCounter.setText(String.valueOf(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)));
                }
            }

            @Override
            public void onFinish() {
                // The field is cleared before onClick, so cancelCountTimer there does not cancel a
                // timer that has already finished.
                countTimer = null;
                onClick(null);
            }
        };

        countTimer.start();

        return rootView;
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
    public void onStart() {
        super.onStart();
        saveInstanceStateInProgress = false;
    }

    /**
     * Stopping the timer along with the view keeps onFinish from calling onClick after the
     * dialog's view is gone.
     */
    @Override
    public void onDestroyView() {
        cancelCountTimer();
        super.onDestroyView();
    }

    /**
     * The order is dismiss, then timer stop, then the listener. A click while state is being saved
     * is dropped, listener included.
     */
    @Override
    public void onClick(View v) {
        if (!saveInstanceStateInProgress) {
            dismiss();
            cancelCountTimer();
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
        }
    }

    /**
     * Cancelling twice does nothing extra, because cancelCountTimer nulls the field after the
     * first call.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        cancelCountTimer();
        onClick(null);
    }

    /**
     * Only read in onCreateView, so setting a score after the view exists does not change the text
     * shown.
     */
    public void setBestScore(int bestScore) {
        this.bestScore = bestScore;
    }

    public void setCurrentScore(int currentScore) {
        this.currentScore = currentScore;
    }

    /**
     * Repeated calls do nothing once the field is null.
     */
    public final void cancelCountTimer() {
        if (countTimer != null) {
            countTimer.cancel();
            countTimer = null;
        }
    }
}
