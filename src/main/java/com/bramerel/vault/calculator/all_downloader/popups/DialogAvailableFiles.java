/*
 * Shows the results found for one FileType in a full-screen dialog as a vertical list built by
 * ResultHolderAdapter. The FileType and the activity pass through static fields set in
 * newInstance, while the layout id travels in the arguments bundle. The adapter receives a
 * Handler. Each message it sends shows a rocket icon one second later and plays the move-up
 * animation on it. The dialog listens to that animation and hides the icon when it ends. The close
 * icon dismisses the dialog.
 */
package com.bramerel.vault.calculator.all_downloader.popups;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.all_downloader.adapter.ResultHolderAdapter;
import com.bramerel.vault.calculator.all_downloader.downloader_models.FileType;

public class DialogAvailableFiles extends DialogFragment implements Animation.AnimationListener {
    public final String TAG = DialogAvailableFiles.class.getCanonicalName();
    public static Activity mActivity;
    public Dialog dialog;
    /**
     * Static and absent from the arguments bundle, so every instance shares the FileType from the
     * most recent newInstance call.
     */
    public static FileType mFiletype;
    public Animation animMoveToTop;
    public ImageView icon_rocket;

    public DialogAvailableFiles() {
        // Empty constructor required for DialogFragment
    }

    public static DialogAvailableFiles newInstance(int layout, Activity activity, FileType _type) {
        DialogAvailableFiles frag = new DialogAvailableFiles();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        mFiletype = _type;
        mActivity = activity;
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Without arguments nothing is built, and the dialog field, null on a fresh instance, is
        // returned.
        if (getArguments() != null) {
            // Replaces the activity stored by newInstance with the one actually hosting this
            // dialog.
            mActivity = getActivity();
            animMoveToTop = AnimationUtils.loadAnimation(getContext(), R.anim.move_up);
            animMoveToTop.setAnimationListener(this);
            int layout;
            layout = getArguments().getInt("layout", 0);
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(layout);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                setStyle(DialogFragment.STYLE_NORMAL, R.style.FullscreenDialogTheme);
                // This second setLayout overrides the one above, so the window fills the screen in
                // both directions.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }
            icon_rocket = dialog.findViewById(R.id.icon_rocket);
//            create handler to handle message sent from adapter to activity
            Handler mHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {

//                    start move to top animation
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            icon_rocket.setVisibility(View.VISIBLE);
                            icon_rocket.startAnimation(animMoveToTop);
                        }
                    }, 1000);
                    // Returning false lets the Handler's own handleMessage run as well, and a
                    // plain Handler does nothing there.
                    return false;
                }
            });

            dialog.findViewById(R.id.img_close).setOnClickListener(v -> dialog.dismiss());

            RecyclerView recyclerView = dialog.findViewById(R.id.result_recycler_view);
            ResultHolderAdapter adapter = new ResultHolderAdapter(mFiletype, getActivity(), mHandler);
            recyclerView.setLayoutManager(new LinearLayoutManager(dialog.getContext()));
            recyclerView.setAdapter(adapter);
        }
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Activity activity = getActivity();
        // The shared static is cleared only when the activity that set it is finishing, so a
        // rotation keeps it.
        if (activity != null && activity == mActivity && activity.isFinishing()) {
            mActivity = null;
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Hides the rocket after each run; the next message from the adapter shows it again.
        icon_rocket.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
