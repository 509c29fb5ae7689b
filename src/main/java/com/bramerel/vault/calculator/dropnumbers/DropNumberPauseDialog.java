/*
 * Pause menu shown as a framework DialogFragment: it lays itself out full-width and full-screen,
 * wires its four buttons to itself, and relays every click to a single listener set by the caller
 * before dismissing. Cancelling reports a null view to that listener, so the caller can tell a
 * cancel from a button press.
 */
package com.bramerel.vault.calculator.dropnumbers;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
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

public class DropNumberPauseDialog extends DialogFragment implements View.OnClickListener {

	public View.OnClickListener onClickListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The window is made title-less, centred, full-width and immersive full-screen before the
		// layout is inflated.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setGravity(Gravity.CENTER);
		WindowManager.LayoutParams params = getDialog().getWindow()
				.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		getDialog().getWindow().setAttributes(
				(android.view.WindowManager.LayoutParams) params);
		getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE);

		View rootView = inflater.inflate(R.layout.drop_number_pause_dialog, null);

		setCancelable(true);

		// Each button is optional in the layout; any that is missing is skipped rather than
		// causing a failure.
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
		View view = rootView.findViewById(R.id.themeMainLayout);
		if (view != null) {
			Drawable drawable = SharedPref.getBackgroundDrawable(inflater.getContext());
			view.setBackground(drawable);
		}
		return rootView;
	}

	public void setOnClickListener(final View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	@Override
	public void onClick(View v) {
		// The listener runs before dismiss, and dismiss happens even when no listener is set.
		if (onClickListener != null) {
			onClickListener.onClick(v);
		}
		dismiss();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// A cancel reaches the listener as a click with a null view.
		onClick(null);
	}
}
