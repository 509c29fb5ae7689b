/*
 * Presents a game menu. Each of four tiles logs an analytics event, calls a matching counter
 * method on Firebase_Event_Constants, starts its game activity and applies the BaseUtils
 * transition. btn_cancel closes the dialog. Game tiles do not dismiss the dialog, so it stays open
 * behind the launched game. The layout must include btn_cancel, gameDropdownBlock,
 * gameBlockPuzzle, game2048 and gameWheel.
 */
package com.bramerel.vault.calculator.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.block_2048.Activity_2048;
import com.bramerel.vault.calculator.block_puzzle.ActivityBlockPuzzle;
import com.bramerel.vault.calculator.dropnumbers.DropNumberActivity;
import com.bramerel.vault.calculator.utils.BaseUtils;
import com.bramerel.vault.calculator.utils.Firebase_Event_Constants;
import com.bramerel.vault.calculator.weel.GameActivity;

public class ShopPlayGamesDialog extends DialogFragment {

    public final String TAG = ShopPlayGamesDialog.class.getCanonicalName();

    public static ShopPlayGamesDialog newInstance(int num, Activity act) {
        ShopPlayGamesDialog f = new ShopPlayGamesDialog();

        // Supply num input as an argument.
        Bundle args = new Bundle();
        args.putInt("layout", num);
        // Stored in a static field shared by all instances and replaced by each call.
        activity = act;

        f.setArguments(args);

        return f;
    }

    public Dialog dialog;
    public static Activity activity;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments nothing is built, and the dialog field is returned as it stands.
        if (getArguments() != null) {
            int mNum = getArguments().getInt("layout", 0);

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

            TextView btnClose = dialog.findViewById(R.id.btn_cancel);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing logs no event. Only the game tiles report analytics.
                    dialog.dismiss();
                }
            });

            // Each tile handler below runs the same steps in this order. The analytics calls come
            // before the launch, so a tap is recorded even if starting the activity fails.
            dialog.findViewById(R.id.gameDropdownBlock).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same string is passed as both arguments.
                    Firebase_Event_Constants.getInstance().log_Firebase_Event("drop_number", "drop_number");
                    Firebase_Event_Constants.getInstance().pressedDropNumber();
                    // This is the fragment's startActivity, so the fragment must still be
                    // attached. getActivity supplies the Intent's context, and the swipe
                    // transition is applied to that same host right after.
                    startActivity(new Intent(getActivity(), DropNumberActivity.class));
                    BaseUtils.getInstance().swipeBetweenActivities(getActivity());
                }
            });

            // Block Puzzle Game
            dialog.findViewById(R.id.gameBlockPuzzle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "block_puzzle" is both event arguments, and pressedPuzzle is the counter for
                    // this tile.
                    Firebase_Event_Constants.getInstance().log_Firebase_Event("block_puzzle", "block_puzzle");
                    Firebase_Event_Constants.getInstance().pressedPuzzle();
                    startActivity(new Intent(getActivity(), ActivityBlockPuzzle.class));
                    BaseUtils.getInstance().swipeBetweenActivities(getActivity());
                }
            });

            // 2048 Game
            dialog.findViewById(R.id.game2048).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "puzzle_2048" is both event arguments, and pressedPuzzle2048 is the counter
                    // for this tile.
                    Firebase_Event_Constants.getInstance().log_Firebase_Event("puzzle_2048", "puzzle_2048");
                    Firebase_Event_Constants.getInstance().pressedPuzzle2048();
                    startActivity(new Intent(getActivity(), Activity_2048.class));
                    BaseUtils.getInstance().swipeBetweenActivities(getActivity());
                }
            });

            // WheelOfFortune Game
            dialog.findViewById(R.id.gameWheel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This tile's event name is "game_act", not a name based on its view id
                    // gameWheel.
                    Firebase_Event_Constants.getInstance().log_Firebase_Event("game_act", "game_act");
                    Firebase_Event_Constants.getInstance().pressedWheel();
                    startActivity(new Intent(getActivity(), GameActivity.class));
                    BaseUtils.getInstance().swipeBetweenActivities(getActivity());
                }
            });

            dialog.show();
        }
        return dialog;
    }
}
