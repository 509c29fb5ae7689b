/*
 * Shows a loading screen with a frame animation, then forwards to the screen held in the inherited
 * activityToGoAfterLoader. onCreate reads two boolean extras, waits 500 ms, starts the animation
 * and calls goHome, which waits loaderTime before calling checkIfStack(0). onStart separately
 * schedules checkIfStack(9000), so two timers race toward goToNextActivity. When a target is set,
 * the first timer to run starts it and calls finish(); the isFinishing check then turns the later
 * timer into a no-op.
 */
package com.bramerel.vault.calculator.home;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.window.OnBackInvokedDispatcher;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.os.BuildCompat;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.activities.calculator.Calculator;
import com.bramerel.vault.calculator.activities.calculator.Start_Activity;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.utils.BaseUtils;
import com.bramerel.vault.calculator.utils.SharedPref;

public class Loader_Activity extends Base_Activity {
    public String TAG = Loader_Activity.class.getCanonicalName();
    public ConstraintLayout welcome_constraint;
    /**
     * Comes from the "reverify" extra; together with SharedPref.get_ReVerify() it decides whether
     * the next screen is Start_Activity.
     */
    public boolean reverify;
    /**
     * Comes from the "CALCULATOR" extra and is passed unchanged to whichever activity is started
     * next.
     */
    public boolean calculator = false;
    /**
     * Keeps a repeated onStart from registering a second back callback.
     */
    private boolean backCallbackRegistered;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_loading);
        context = this;

        // Extras are read only when a bundle is present; otherwise both flags stay false.
        if (getIntent().getExtras() != null) {
            reverify = getIntent().getBooleanExtra("reverify", false);
            calculator = getIntent().getBooleanExtra("CALCULATOR", false);
        }


        welcome_constraint = findViewById(R.id.welcome_constr);

        final ImageView progress = findViewById(R.id.progress_bar);
        progress.setImageResource(R.drawable.image_loader_launcher);


        // The no-argument Handler posts to the current thread's looper, so this runnable runs on
        // the main thread about 500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                try {


                    if (progress != null) {
                        progress.setVisibility(View.VISIBLE);
                        // The cast requires image_loader_launcher to be an AnimationDrawable. A
                        // ClassCastException lands in the catch, which still calls goHome.
                        AnimationDrawable frameAnimation = (AnimationDrawable) progress.getDrawable();
                        frameAnimation.setCallback(progress);
                        frameAnimation.setVisible(true, true);
                        frameAnimation.start();
                        goHome();
                    }
                } catch (Exception e) {
                    // Keeps navigation going even when the animation cannot start.
                    goHome();
                    Log.d(TAG, e.toString());
                }
            }

        }, 500);


    }

    public void goHome() {

        // For example, the first navigation attempt happens about 500 ms plus loaderTime after
        // onCreate, then goes through checkIfStack with no extra delay.
        new Handler().postDelayed(() -> checkIfStack(0), loaderTime);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    public void checkIfStack(long millisec) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Guards against the second timer, which fires after finish() has already been
                // called.
                if (!isFinishing())
                    goToNextActivity();
            }

        }, millisec);
    }



    @Override
    public void onStart() {
        super.onStart();
        // Swallow system back gestures while the loader is shown
        if (BuildCompat.isAtLeastT() && !backCallbackRegistered) {
            backCallbackRegistered = true;
            this.getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                    () -> {

                    }
            );
        }
        // Fallback timer, scheduled again on every onStart, so returning to this screen queues
        // another attempt.
        checkIfStack(9000);
    }

    public void goToNextActivity() {
        // With no target set, the loader dispatches a back press instead of navigating.
        if (activityToGoAfterLoader == null) {
            getOnBackPressedDispatcher().onBackPressed();
        } else {
            Intent intent = new Intent(Loader_Activity.this, Start_Activity.class);
            if (reverify) {
                // Trace: reverify true and get_ReVerify() == 1 leads to Start_Activity whichever
                // class the target is; reverify true with any other value, or reverify false,
                // leads to activityToGoAfterLoader.
                if (SharedPref.get_ReVerify() == 1) {
                    if (!activityToGoAfterLoader.getCanonicalName().contains(Calculator.class.getCanonicalName()))
                        intent = new Intent(Loader_Activity.this, Start_Activity.class);
                } else
                    intent = new Intent(Loader_Activity.this, activityToGoAfterLoader);
            } else
                intent = new Intent(Loader_Activity.this, activityToGoAfterLoader);
            intent.putExtra("CALCULATOR", calculator);

            startActivity(intent);
            BaseUtils.getInstance().swipeBetweenActivities(Loader_Activity.this);
            // Cleared after use, so a later call on this screen would take the back-press branch
            // instead.
            activityToGoAfterLoader = null;
            finish();
        }


    }
}
