/*
 * Runs a memory-cleaning screen. onCreate requests an ad, wires the views and a message Handler in
 * init(), then passes that Handler to BaseUtils.clearRam. When a message with what 1 arrives, its
 * two arguments are treated as before and after memory figures and their difference is animated.
 * After 2.5 s the rocket, counter and circle are hidden and a success panel slides in with a
 * summary text; one second later an interstitial is requested. The fields pre and current carry
 * the figures from the callback into the delayed runnable, and the banner is attached in onStart.
 */
package com.bramerel.vault.calculator.phone_acceleration;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.utils.AdManagerCas;
import com.bramerel.vault.calculator.utils.AnimUtils;
import com.bramerel.vault.calculator.utils.BaseUtils;

import pl.droidsonroids.gif.GifImageView;

public class PhoneAccelerationActivity extends Base_Activity {

    public GifImageView gifRocket;
    public TextView memory_value, clean_memory;
    public Context context;
    public Handler handler;
    public LinearLayout accelerate_suc_layout;
    public FrameLayout accelerate_circle;
    /**
     * Hold the figures from the latest message so the delayed runnable can still read them after
     * the callback has returned; both start at 0.
     */
    public int pre = 0, current = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_acceleration);

        AdManagerCas.getInstance(this).tryToLoadAd();
        init();
        // clearRam receives the handler that init() builds, so init() must run first or a null
        // handler would be passed.
        BaseUtils.getInstance().clearRam(this,handler);
    }

    public void init(){
        gifRocket = findViewById(R.id.gifRocket);
        memory_value = findViewById(R.id.memory_value);
        clean_memory = findViewById(R.id.clean_memory);

        accelerate_suc_layout = findViewById(R.id.accelerate_suc_layout);
        accelerate_circle = findViewById(R.id.accelerate_circle);

        // Go back when the exit button is pressed
        findViewById(R.id.exit_ly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        context = this;

        // Built on the main thread in onCreate, so its callback runs on the UI thread and may
        // touch views directly.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                // Only messages with what == 1 are handled; any other value falls through to
                // return false with no effect.
                if (msg.what == 1) {

                    // arg1 and arg2 are the before and after figures, and their absolute
                    // difference is the freed amount. For example, arg1 1800 and arg2 1500 give
                    // 300, animated with the "MB" suffix, and the swapped pair also gives 300.
                    pre = msg.arg1;
                    current = msg.arg2;

                    // Animate the amount of released memory
                    AnimUtils.getInstance().animateTextView(Math.abs(pre - current) , 0, memory_value, 2500,"MB");

                    // Wait logo rocket to finish animation -> show background success & information about cleaning files
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Animation an = AnimationUtils.loadAnimation(context, R.anim.slide_down_out);
                            Animation an2 = AnimationUtils.loadAnimation(context, R.anim.slide_up_in);
                            // The rocket, counter and circle are hidden before the success panel
                            // slides in with slide_up_in, so only one state shows at a time.
                            gifRocket.setVisibility(View.GONE);
                            memory_value.setVisibility(View.GONE);
                            accelerate_circle.setVisibility(View.GONE);
                            accelerate_suc_layout.startAnimation(an2);
                            accelerate_suc_layout.setVisibility(View.VISIBLE);
                            // Get difference value and show in message

                            if (Math.abs(pre-current) > 10) {
                                // A difference above 10 uses the detailed text with the current
                                // figure and the freed amount (e.g. 1500 and 300). A difference of
                                // 10 or less, e.g. 6, uses the shorter text below, which shows
                                // only the current figure.
                                clean_memory.setText(context.getResources().getString(R.string.clean_memory_desc, (long) current, (long) Math.abs(pre - current)));
                            }
                            else {
                                clean_memory.setText(context.getResources().getString(R.string.clean_memory_pull, (long) current));
                            }
                            // The interstitial is requested one second after the success panel
                            // appears, 3.5 s after the message in total; its completion runnable
                            // does nothing.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AdManagerCas.getInstance(PhoneAccelerationActivity.this).showInterstitial(new Runnable() {
                                        @Override
                                        public void run() {
                                        }
                                    }, "phone_acceleration", "phone_acceleration");
                                }
                            }, 1000);
                        }
                    }, 2500);
                }
                // Returning false lets the Handler's own handleMessage run as well, which does
                // nothing here because Handler is not subclassed.
                return false;
            }
        });


    }

    @Override
    public void onStart() {
        super.onStart();
        // bannerView is inherited from Base_Activity and is looked up again on every start before
        // checkBanner uses it.
        bannerView = findViewById(R.id.phone_acceleration_banner_ad);
        AdManagerCas.getInstance(this).checkBanner(PhoneAccelerationActivity.this.bannerView, this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
