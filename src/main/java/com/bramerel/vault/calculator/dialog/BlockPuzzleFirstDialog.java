/*
 * Shows a confirmation dialog whose layout and icon position come from the fragment's arguments.
 * Confirming turns the settings row's switch on, stores the icon position, asks BaseUtils to swap
 * the app icon, sets the block-puzzle flag, restarts the host activity and logs a settings event.
 * Cancelling turns the switch off. The activity and view holder that the click handlers use live
 * in static fields set by newInstance, so newInstance must run before the dialog is created;
 * onDestroy clears them unless the host is only changing configuration.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.bramerel.vault.calculator.app.MainApp;
import com.bramerel.vault.calculator.settings.Settings_Recycler_Adapter;
import com.bramerel.vault.calculator.utils.BaseUtils;
import com.bramerel.vault.calculator.utils.Firebase_Event_Constants;
import com.bramerel.vault.calculator.utils.SharedPref;

public class BlockPuzzleFirstDialog extends DialogFragment {
    public final String TAG = BlockPuzzleFirstDialog.class.getCanonicalName();
    public Dialog dialog;
    /**
     * Static, so every instance shares it; set by newInstance, read by both button handlers,
     * cleared in onDestroy.
     */
    public static Settings_Recycler_Adapter.ViewHolder viewHolder;
    public static Activity activity;

    /**
     * Layout and position go into the argument Bundle so a recreated fragment reads them back; the
     * activity and view holder go into static fields instead, so the latest call replaces them for
     * every instance.
     */
    public static BlockPuzzleFirstDialog newInstance(int layout, int app_icon_position, Settings_Recycler_Adapter.ViewHolder viewholder, Activity activity) {
        BlockPuzzleFirstDialog f = new BlockPuzzleFirstDialog();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        args.putInt("position", app_icon_position);
        BlockPuzzleFirstDialog.activity = activity;
        BlockPuzzleFirstDialog.viewHolder = viewholder;
        f.setArguments(args);
        return f;
    }


    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is only built when arguments exist; otherwise the method returns the dialog
        // field as it already is.
        if (getArguments() != null) {
            int layout = getArguments().getInt("layout", 0);
            // A missing key yields position 0.
            int app_icon_position = getArguments().getInt("position", 0);
            dialog = new Dialog(getActivity());
            // Android requires window features to be requested before content is set, so this must
            // come before setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(layout);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Width fills the screen while height wraps the content.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = 2132017746;
            }
            // Both views are looked up in whatever layout was passed in, so that layout must
            // contain these ids or the listener calls below fail.
            TextView cancel_button = dialog.findViewById(2131362173);
            TextView yes_button = dialog.findViewById(2131363312);
            MainApp.getInstance().changeBackground(yes_button, true);
            MainApp.getInstance().changeBackground(cancel_button, true);
            yes_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // The icon position is stored before the icon change and restart are
                    // requested, and the restart comes last among the state changes.
                    viewHolder.switchCompat.setChecked(true);
                    SharedPref.set_App_Icon(app_icon_position);
                    BaseUtils.getInstance().changeAppIconDynamically(activity, app_icon_position);
                    SharedPref.setBlockPuzzleFirst(true);
                    BaseUtils.getInstance().restartActivity(activity);
                    Firebase_Event_Constants.getInstance().log_Settings_Event("block_puzzle_1", "block_puzzle_1");
                }
            });

            cancel_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Cancelling reverts the switch, since the caller may have toggled it before
                    // showing this dialog.
                    viewHolder.switchCompat.setChecked(false);
                }
            });
            dialog.show();
        }

        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // During rotation isChangingConfigurations is true and the statics are kept for the
        // recreated fragment; otherwise they are nulled so the activity and view are no longer
        // referenced.
        if (getActivity() == null || !getActivity().isChangingConfigurations()) {
            BlockPuzzleFirstDialog.activity = null;
            BlockPuzzleFirstDialog.viewHolder = null;
        }
    }
}
