/*
 * Builds the block puzzle's pause dialog as a full-width window with no title, kept in sticky
 * immersive fullscreen so the game's fullscreen look stays while it is open. Each of the four
 * buttons reports to onClick, which hands the view to the listener stored by setOnClickListener
 * and then dismisses. A cancel takes the same path with a null view, so the listener sees null
 * when the dialog is cancelled.
 */
package com.bramerel.vault.calculator.block_puzzle;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.utils.SharedPref;

/**
 * Pause menu of the block puzzle: home, palette, reset and continue. Every button and a cancel
 * go to the single listener, and then the dialog is dismissed.
 */
public class DialogBlockPause extends DialogFragment implements View.OnClickListener {

    public View.OnClickListener onClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature only works before the window gets its content, which is why it runs
        // first, before the view is inflated and returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        // The attributes are edited as a copy and only take effect once they are set back on the
        // window.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Hides the status and navigation bars; with the sticky flag, a swipe shows them only for
        // a moment.
        getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        View rootView = inflater.inflate(R.layout.dialog_block_pause, null);
        setCancelable(true);

        // Any button missing from the layout is skipped rather than failing.
        Button button = (Button) rootView.findViewById(R.id.homeButton);
        if (button != null) {
            button.setOnClickListener(this);
        }
        button = (Button) rootView.findViewById(R.id.paletteButton);
        if (button != null) {
            button.setOnClickListener(this);
        }
        button = (Button) rootView.findViewById(R.id.resetButton);
        if (button != null) {
            button.setOnClickListener(this);
        }
        button = (Button) rootView.findViewById(R.id.continueButton);
        if (button != null) {
            button.setOnClickListener(this);
        }

        View layout = rootView.findViewById(R.id.themeMainLayout);
        if (layout != null) {
            layout.setBackground(SharedPref.getBackgroundDrawable(inflater.getContext()));
        }

        return rootView;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, a click only closes the dialog.
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
        dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Passing null sends a cancel to the listener as its own case, and onClick then dismisses
        // the dialog.
        onClick(null);
    }

}
