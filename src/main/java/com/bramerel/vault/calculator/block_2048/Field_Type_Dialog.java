/*
 * Shows a full-screen, untitled picker with three buttons for the board layouts, and forwards the
 * pressed button to one external listener before dismissing. Buttons are looked up by ids matching
 * the Field_Type names, and each is wired only if present. The listener has to map the view it
 * gets back to a layout; cancelling sends it null instead.
 */
package com.bramerel.vault.calculator.block_2048;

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

public class Field_Type_Dialog extends DialogFragment implements View.OnClickListener {

    public View.OnClickListener onClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requested before the view is returned, because a window rejects requestFeature once
        // content is set. MATCH_PARENT width and the immersive flags make the dialog span the
        // screen with the system bars hidden.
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
        View rootView = inflater.inflate(R.layout.dialog_2048_field_type, null);
        setCancelable(true);

        Button button = (Button) rootView.findViewById(R.id.Field4x4);
        if (button != null) {
            button.setOnClickListener(this);
        }
        button = (Button) rootView.findViewById(R.id.Field5x5);
        if (button != null) {
            button.setOnClickListener(this);
        }
        button = (Button) rootView.findViewById(R.id.Field6x6);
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

    /**
     * With no listener set, a press still dismisses; the listener runs first, while the dialog is
     * still shown.
     */
    @Override
    public void onClick(View v) {
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
        dismiss();
    }

    /**
     * Back and outside taps end up here and pass null, which the listener must tell apart from a
     * button view.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        onClick(null);
    }

}
