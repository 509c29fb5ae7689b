/*
 * Runs a prize-wheel screen with a press-and-hold power button, a coin balance, a daily spin
 * allowance and a seven-day check-in strip, all stored through GameWheelSelection rows. onCreate
 * binds views, builds three main-thread handlers and the sound pool, then addGameParams seeds or
 * refreshes the stored rows and may open a check-in dialog. Holding the power button runs a
 * background loop that raises `count` and posts it to the progress bar. Releasing the button calls
 * startSpinner, which picks the prize angle and starts both the rotation and a 50 ms timer that
 * drives the pointer tick. onAnimationEnd shows the win dialog and spends a spin, and the dialogs
 * are handed dialogDismissHandler, whose messages reach addCoins and updateCoins; the fields flag,
 * count, gameAvailable, isGame and x2Coins are shared by the touch listener, the charge thread,
 * the animation callbacks and the back handling.
 */
package com.bramerel.vault.calculator.weel;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.window.OnBackInvokedDispatcher;

import androidx.core.content.ContextCompat;
import androidx.core.os.BuildCompat;
import androidx.fragment.app.DialogFragment;

import com.instacart.library.truetime.TrueTime;
import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.block_puzzle.SessionTimeTrack;
import com.bramerel.vault.calculator.browser.NetworkState;
import com.bramerel.vault.calculator.database.GameWheelSelection;
import com.bramerel.vault.calculator.dialog.CheckDayDialog;
import com.bramerel.vault.calculator.dialog.CheckSuccessDayDialog;
import com.bramerel.vault.calculator.dialog.NoSpinsDialog;
import com.bramerel.vault.calculator.dialog.WinCoinsDialog;
import com.bramerel.vault.calculator.dialog.WinSurpriseDialog;
import com.bramerel.vault.calculator.dialog.WinSurpriseOpenDialog;
import com.bramerel.vault.calculator.eventbus.Events;
import com.bramerel.vault.calculator.model.Game_Wheel_Model;
import com.bramerel.vault.calculator.utils.AnimUtils;
import com.bramerel.vault.calculator.utils.Firebase_Event_Constants;
import com.bramerel.vault.calculator.utils.RewardedAdsActivityHandler;
import com.bramerel.vault.calculator.utils.SharedPref;
import com.bramerel.vault.calculator.utils.TimeLookup;
import com.bramerel.vault.calculator.utils.TimeUtils;
import com.bramerel.vault.calculator.weel.shop.ShopActivity;
import com.bramerel.vault.calculator.weel.util.MyRotateAnimation;

import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Listens to its own wheel rotation: startSpinner registers the activity as the animation
 * listener, so only onAnimationEnd carries logic.
 */
public class GameActivity extends Base_Activity implements Animation.AnimationListener {

    /**
     * The img_day_N views are the check-in buttons and img_day_checked_N the tick overlays shown
     * over claimed days; pointerImageView is bound to R.id.imageWheel and is what rotates, while
     * imagePointer is the marker that tilts.
     */
    public ImageView imagePointer, pointerImageView, powerButton, backButton, imageDoubleCoins, imageRays, imageShop,
            img_day_checked_1, img_day_checked_2, img_day_checked_3,
            img_day_checked_4, img_day_checked_5, img_day_checked_6, img_day_checked_7,
            img_day_1, img_day_2, img_day_3, img_day_4, img_day_5, img_day_6, img_day_7;
    /**
     * Cached copy of the stored SPINS_FOR_TODAY value, refreshed by getSpinChanses; the touch
     * listener reads it on both the UI thread and the charge thread to decide whether a spin may
     * start.
     */
    public int spins;
    public ProgressBar progressBar;
    /**
     * All three are built on the UI thread in setContent, so messages sent from the charge thread
     * or the Timer thread run their callbacks on the main thread: handler sets the power bar,
     * dialogDismissHandler credits coins, animateHandler moves the pointer.
     */
    public Handler handler, dialogDismissHandler, animateHandler;
    /**
     * True while the power button is held; the charge thread polls it, and volatile makes the UI
     * thread's write on release visible to that loop.
     */
    public volatile boolean flag;
    /**
     * Power level written by the charge thread and read by startSpinner; it restarts at 0 on each
     * press, climbs by 2 and wraps to 1 at 100, so it stays within 0 to 99.
     */
    public volatile int count = 0;
    public SoundPool sp;
    public int soundIdTick, soundIdWin, soundIdSurpriseOpen;
    /**
     * Total degrees of the current spin, written by getPrizeIndex and used as the rotation's end
     * angle, so the stopping point and the paid slot come from one value.
     */
    public float all = 0;
    /**
     * Spin distance in degrees (count × 60) and animation length in milliseconds, both recomputed
     * by startSpinner for each spin.
     */
    public float mSpinRevolutions;
    public long mSpinDuration;
    public TextView spin_chance, x2, coinsCount;
    public TextView coinsCountAnim, day_1_tv, day_2_tv, day_3_tv, day_4_tv, day_5_tv, day_6_tv, day_7_tv;
    /**
     * Slot index into prize_value chosen in startSpinner and read back in onAnimationEnd.
     */
    public int prizeIndex;
    /**
     * Set by the double-coins reward; doubles the next wheel prize and is cleared once that prize
     * dialog is shown.
     */
    public boolean x2Coins = false;
    /**
     * Check-in reward per day, indexed by the number of days already claimed, 0 to 6.
     */
    public int[] coinsArray = {20, 50, 80, 120, 150, 180, 200};
    /**
     * Eight slots filled from the game_gift_value resource; the array length sets the slice count
     * in getPrizeIndex. Slots the resource does not fill stay null, which onAnimationEnd treats as
     * no prize.
     */
    public Integer[] prize_value = new Integer[8];
    /**
     * Previous pointer angle within a 45° slice, compared by animateHandler to detect a slice
     * edge.
     */
    public float lastRotation = 0f;

    /**
     * Gate for the charge loop and for starting a spin: cleared on every release that has network,
     * and set back only by onAnimationEnd and onNewIntent, so presses during a spin neither charge
     * nor spin.
     */
    public boolean gameAvailable = true;
    public String TAG = GameActivity.class.getCanonicalName();
    public WinCoinsDialog winCoinsDialog;
    public Runnable runnable;
    /**
     * Created with the activity on the main thread; it runs the double-coins refresh loop, which
     * onStop removes.
     */
    public Handler mHandler = new Handler();
    public WinSurpriseOpenDialog winSurpriseOpenDialog;
    public int coins;
    public Context context;
    public boolean isGame;
    /**
     * Reports the screen's session time once in onDestroy and is then dropped.
     */
    public SessionTimeTrack sessionTimeTrack;
    /**
     * One Timer and task per spin, sampling the wheel angle; both are cancelled when the animation
     * ends, and the timer again in onDestroy.
     */
    public Timer timer;
    public TimerTask timerTask;
    /**
     * Keeps the Android 13+ back callback from being registered again on every onStart.
     */
    private boolean backCallbackRegistered;
    /**
     * Runs the given callback when a reward is earned for the named placement; used here for
     * double coins and free coins.
     */
    public final RewardedAdsActivityHandler rewardedAds = new RewardedAdsActivityHandler(this);

    /**
     * Listener hooks with no work; only the end of the rotation matters.
     */
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // setContent must run first because addGameParams draws the day strip and shows dialogs
        // through the bound views; an exception in any of the three steps is only logged, leaving
        // the screen partly set up.
        try {
            setContent();
            addGameParams();
            // Started after addGameParams; addGameParams also starts its own TimeLookup when its
            // steps throw.
            new TimeLookup().execute();
        } catch (Exception e) {
            Log.d("SetContent exeption: ", e.toString());
        }

        context=GameActivity.this;
    }

    /**
     * Binds every view and builds the handlers before load_Prize_Values, initSound and initData
     * run, so anything they trigger finds the fields set.
     */
    public void setContent() {
        setContentView(R.layout.activity_game);

        sessionTimeTrack = new SessionTimeTrack();

        imagePointer = findViewById(R.id.imagePointer);
        imageRays = findViewById(R.id.imageRays);
        imageDoubleCoins = findViewById(R.id.imageDoubleCoins);
        imageShop = findViewById(R.id.imageShop);
        coinsCountAnim = findViewById(R.id.coinsCountAnim);
        spin_chance = findViewById(R.id.spin_chance);
        x2 = findViewById(R.id.x2);
        coinsCount = findViewById(R.id.coinsCount);
        progressBar = findViewById(R.id.powerBar);
        img_day_1 = findViewById(R.id.img_day_1);
        img_day_2 = findViewById(R.id.img_day_2);
        img_day_3 = findViewById(R.id.img_day_3);
        img_day_4 = findViewById(R.id.img_day_4);
        img_day_5 = findViewById(R.id.img_day_5);
        img_day_6 = findViewById(R.id.img_day_6);
        img_day_7 = findViewById(R.id.img_day_7);
        img_day_checked_1 = findViewById(R.id.img_day_checked);
        img_day_checked_2 = findViewById(R.id.img_day_checked_2);
        img_day_checked_3 = findViewById(R.id.img_day_checked_3);
        img_day_checked_4 = findViewById(R.id.img_day_checked_4);
        img_day_checked_5 = findViewById(R.id.img_day_checked_5);
        img_day_checked_6 = findViewById(R.id.img_day_checked_6);
        img_day_checked_7 = findViewById(R.id.img_day_checked_7);
        day_1_tv = findViewById(R.id.day_1_tv);
        day_2_tv = findViewById(R.id.day_2_tv);
        day_3_tv = findViewById(R.id.day_3_tv);
        day_4_tv = findViewById(R.id.day_4_tv);
        day_5_tv = findViewById(R.id.day_5_tv);
        day_6_tv = findViewById(R.id.day_6_tv);
        day_7_tv = findViewById(R.id.day_7_tv);
        // A range of 100 fits `count`, which the charge loop keeps below 100.
        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressBar.setProgressDrawable(ContextCompat.getDrawable(this, R.drawable.progress));
        powerButton = findViewById(R.id.powerButton);
        backButton = findViewById(R.id.backBtn);

        // A touch listener rather than a click listener, because charging starts on press and the
        // spin on release.
        powerButton.setOnTouchListener(new PowerTouchListener());
        pointerImageView = findViewById(R.id.imageWheel);


        // Returning false is harmless here: the Handler has no handleMessage override, so this
        // callback is the whole handling.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                progressBar.setProgress(msg.arg1);
                return false;
            }
        });

        dialogDismissHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                addCoins(msg.arg1);
                return false;
            }
        });

        animateHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                // Angle within the current 45° slice (360 / 8 prize slots). A value smaller than
                // the last sample means the wheel crossed a slice edge: samples at 43° then 50°
                // give 43 then 5, so the pointer tilts to -10° and ticks; otherwise it
                // straightens.
                float rot = (((msg.arg1) % 45));

                if (lastRotation > rot) {
                    // The sound pool is nulled in onDestroy and game sound can be switched off in
                    // SharedPref, so both are checked before each play.
                    if (sp != null && SharedPref.getSoundGame()) {
                        sp.play(soundIdTick, 1, 1, 0, 0, 1f);

                    }
                    imagePointer.setRotation(-10f);
                } else {
                    imagePointer.setRotation(0f);
                }


                lastRotation = rot;


                return false;
            }
        });

        load_Prize_Values();
        initSound();
        initData();


    }

    /**
     * Shows "+sum", then after one second swaps it for a 1.5 s count-up from the cached `coins`,
     * stores coins + sum through updateCoins and redraws the check-in strip, because the check-in
     * reward dialog is handed the same dialogDismissHandler that calls here.
     */
    public void addCoins(int sum) {

        coinsCountAnim.setVisibility(View.VISIBLE);
        coinsCountAnim.setText("+" + sum);

        AnimUtils.getInstance().slideUp(coinsCountAnim);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                coinsCountAnim.setVisibility(View.INVISIBLE);
                // `coins` still holds the old total here; updateCoins below reloads it through
                // getCoins, so the next credit counts up from the new total.
                AnimUtils.getInstance().animateTextView(coins, coins + sum,coinsCount, 1500,"");
                AnimUtils.getInstance().scaleSomeTimesAnim(coinsCount, 1.2f);

                updateCoins(coins + sum);
                animateDayToCheck(GameWheelSelection.getInstance().getGameValue(GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().DAYS_CHECKED)));
                Firebase_Event_Constants.getInstance().log_Firebase_Event("win_coins_dialog", "win_coins_dialog");
            }
        }, 1000);


    }

    /**
     * Copies the int resource into the Integer slots; a resource with more than eight entries
     * throws ArrayIndexOutOfBoundsException, which onCreate's catch only logs, and fewer leaves
     * trailing nulls.
     */
    public final void load_Prize_Values() {
        int[] res = getResources().getIntArray(R.array.game_gift_value);
        for (int i = 0; i < res.length; i++) {
            prize_value[i] = res[i];
        }
    }


    /**
     * Loads three asset sounds, whose file names come from string resources, into a pool of up to
     * 10 streams, closing each descriptor after its load. An IOException stops the sequence and
     * leaves the remaining sound IDs at 0.
     */
    public final void initSound() {
        sp = new SoundPool.Builder().setMaxStreams(10).build();
        try {
            AssetFileDescriptor afd = getAssets().openFd(getString(R.string.loser_sound));
            soundIdSurpriseOpen = sp.load(afd, 1);
            afd.close();
            afd = getAssets().openFd(getString(R.string.tick_sound));
            soundIdTick = sp.load(afd, 1);
            afd.close();
            afd = getAssets().openFd(getString(R.string.winning_sound));
            soundIdWin = sp.load(afd, 1);
            afd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void initData() {
        prize_value = Arrays.asList(prize_value).toArray(prize_value);
        initWheel();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-opens the gate so the next press can charge and spin again once the activity receives
        // a new intent.
        gameAvailable = true;
    }

    public final void initWheel() {
    }

    /**
     * Starts one spin: isGame blocks back until onAnimationEnd, distance and time come from
     * `count`, then the prize is picked and the rotation and pointer timer start.
     */
    public final void startSpinner() {

        isGame = true;
        initWheel();
        // Distance grows with charge: count 20 gives 1200° over 7200 ms; from count 30 the
        // multiplier drops to 4, so count 50 gives 3000° over 12000 ms. A release at count 0 gives
        // a zero-length spin.
        mSpinRevolutions = count * 60f;
        mSpinDuration = (long) (mSpinRevolutions * 6);
        if (count >= 30) {
            mSpinDuration = (long) (mSpinRevolutions * 4);
        }

        // getPrizeIndex also rewrites `all`. A first draw of slot 7 is redrawn once and the second
        // result kept, so slot 7 comes up 1 time in 64 rather than 1 in 8.
        prizeIndex = getPrizeIndex();
        if (prizeIndex == 7) {
            prizeIndex = getPrizeIndex();
        }


        // Rotates around the view's centre from 0 to `all`, the same angle that produced
        // prizeIndex.
        final MyRotateAnimation rotateAnim = new MyRotateAnimation(0f, all, MyRotateAnimation.RELATIVE_TO_SELF, 0.5f, MyRotateAnimation.RELATIVE_TO_SELF, 0.5f);

        // Decelerating, so the pointer ticks slow down toward the stop.
        rotateAnim.setInterpolator(new DecelerateInterpolator());
        rotateAnim.setRepeatCount(0);

        rotateAnim.setDuration(mSpinDuration);
        rotateAnim.setAnimationListener(this);
        // Keeps the wheel at its final angle after the animation; without it the wheel would jump
        // back to 0.
        rotateAnim.setFillAfter(true);
        pointerImageView.startAnimation(rotateAnim);

        // Feeds the current wheel angle to the pointer animation
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread, so the angle, truncated to whole degrees, goes through
                // animateHandler instead of touching views here.
                Message msg = new Message();
                msg.arg1 = (int) rotateAnim.getDegrees();
                animateHandler.sendMessage(msg);
            }
        };
        timer = new Timer();
        // First sample at once, then every 50 ms until onAnimationEnd cancels the task and the
        // timer.
        timer.scheduleAtFixedRate(timerTask, 0, 50);

    }

    /**
     * Picks a random whole offset from 0 to 359°, adds it to the spin distance and counts the
     * whole 45° slices passed, modulo the slot count. Example: count 50 gives 3000°, an offset of
     * 100 makes all = 3100, 3100 / 45 gives 68 slices, and 68 % 8 gives slot 4. Since the offsets
     * span 360 consecutive whole degrees, each slot gets exactly 45 of them.
     */
    public int getPrizeIndex() {
        float rand = (float) Math.floor(360 * Math.random());
        int prizesNumber = prize_value.length;

        // Integer division, then widened to float: 360 / 8 gives 45.0.
        float prizeAngle = 360 / prizesNumber;

        all = mSpinRevolutions + rand;
        int hits = (int) (all / prizeAngle);
        return hits % prizesNumber;
    }

    /**
     * Stops the pointer sampling, re-opens the gate, shows the prize dialog and spends one spin.
     * Everything sits in one try, so an exception at any step skips the rest, including the spin
     * update and clearing isGame.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        try {

            Firebase_Event_Constants.getInstance().log_WheelPlay_Count_Event();
            timerTask.cancel();
            timer.cancel();
            timer.purge();
            imagePointer.setRotation(0f);
            gameAvailable = true;
            // Null only for slots the gift resource did not fill; such a slot shows no dialog and
            // leaves x2Coins set.
            if (prize_value[prizeIndex] != null) {
                if (sp != null && SharedPref.getSoundGame()) {
                    sp.play(soundIdWin, 1, 1, 0, 0, 1f);
                }
                int prize = prize_value[prizeIndex];
                // With double coins active a slot value of 50 pays 100.
                if (x2Coins)
                    prize = prize * 2;
                // Slot 5 opens the surprise dialog, which gets the activity but not
                // dialogDismissHandler; every other slot opens the coins dialog with the handler
                // that credits coins.
                if (prizeIndex == 5) {
                    DialogFragment dialog = WinSurpriseDialog.newInstance(R.layout.dialog_win_superprize, prize, this);
                    dialog.setCancelable(false);
                    dialog.show(getSupportFragmentManager(), "dialogWarning");
                } else {
                    winCoinsDialog = WinCoinsDialog.newInstance(R.layout.dialog_win_coins, prize, this, dialogDismissHandler);
                    winCoinsDialog.setCancelable(false);
                    winCoinsDialog.show(getSupportFragmentManager(), "dialogWarning");
                }
                x2Coins = false;
            }
            // The stored count is rewritten and reloaded; at 0 updateSpinChanses ignores the -1.
            updateSpinChanses(spins - 1);
            isGame = false;
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Cancels the timer in case the screen closes mid-spin, releases and nulls the sound pool so
     * later play calls are skipped, and records session time once.
     */
    @Override
    public void onDestroy() {
        if (timer != null)
            timer.cancel();
        if (sp != null) {
            sp.release();
            sp = null;
        }
        if (sessionTimeTrack != null)
            sessionTimeTrack.trackSessionTime(this,"WHEEL_SESSION_TIME");
        sessionTimeTrack = null;
        super.onDestroy();
    }

    /**
     * Pairs with onStart: EventBus is unregistered and the double-coins loop is removed while the
     * screen is not visible; onStart re-creates both.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        mHandler.removeCallbacks(runnable);
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    /**
     * Runs on every return to the screen: registers for events, re-reads spins and coins from
     * storage, restarts the double-coins loop and pulses the power button only while spins remain.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        getSpinChanses();
        getCoins();
        checkDoubleCoinsButton();
        coinsCountAnim.setVisibility(View.INVISIBLE);
        AnimUtils.getInstance().rotationAnim(imageRays, 1.2f, 10000);
        if (spins > 0) {
            AnimUtils.getInstance().scaleAnim(powerButton, 0.8f, 0);
        }
        AnimUtils.getInstance().scaleAnim(imageShop, 0.8f, 0);

        // On Android 13 and later, back gestures arrive through this callback; it ignores back
        // while a spin runs and otherwise forwards to the usual back handling. The flag registers
        // it once, since onStart repeats.
        if (BuildCompat.isAtLeastT() && !backCallbackRegistered) {
            backCallbackRegistered = true;
            getOnBackInvokedDispatcher().
                    registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, () -> {

                        try {
                            if(!isGame)
                                getOnBackPressedDispatcher().onBackPressed();
                        } catch (Exception e) {
                            Log.d(TAG, e.toString());
                        }
                    }
            );
        }
    }

    @Override
    public void onPause() {
        Log.e("tag", "onPause");
        super.onPause();

    }

    /**
     * Consumes every back key and passes it to the back dispatcher only when no spin is running,
     * so this route cannot close the screen mid-spin.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == event.KEYCODE_BACK) {
            try {
                if(!isGame)
                    getOnBackPressedDispatcher().onBackPressed();
            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Press starts charging and release spins; other touch actions return false.
     */
    public class PowerTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case (MotionEvent.ACTION_DOWN):
                    // With network, each press resets the charge to 0 and starts a new thread;
                    // without network only the network dialog shows and flag is left as it was.
                    if (NetworkState.connectionAvailable(GameActivity.this)) {
                        GameActivity.this.flag = true;
                        count = 0;
                        powerButton.setImageResource(R.drawable.ic_go_button_pressed);
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                // The loop steps count by 2 every 5 ms and wraps to 1 at 100, e.g.
                                // 96, 98, then 1, 3 … 99, then 1 again; the value at release is
                                // the charge. It ends on release or when gameAvailable is cleared.
                                if (spins > 0)
                                    while (flag && gameAvailable) {
                                        count += 2;
                                        if (count >= 100)
                                            count = 1;
                                        Message msg = new Message();
                                        msg.arg1 = count;
                                        handler.sendMessage(msg);
                                        try {
                                            Thread.sleep(5);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                else runOnUiThread(() -> {
                                    // With no spins left the thread only posts the no-spins dialog
                                    // to the UI thread, where fragments must be shown.
                                    DialogFragment noSpinsDialog = NoSpinsDialog.newInstance(R.layout.dialog_no_spins, GameActivity.this);
                                    noSpinsDialog.show(getSupportFragmentManager(), "dialogWarning");
                                });
                            }
                        }).start();
                    } else {
                        NetworkState.showNetworkDialog(GameActivity.this);
                    }

                    return true; // if you want to handle the touch
                case (MotionEvent.ACTION_UP):
                    powerButton.setImageResource(R.drawable.ic_go_button);
                    // Stops the charge loop before startSpinner reads count.
                    flag = false;
                    if (NetworkState.connectionAvailable(GameActivity.this)) {
                        // One spin per opening of the gate; gameAvailable is cleared on any
                        // release with network, even when no spin started.
                        if (gameAvailable && spins > 0) {
                            startSpinner();
                        }
                        gameAvailable = false;
                    }
                    return true; // if you want to handle the touch
            }
            return false;
        }
    }

    /**
     * Reads SPINS_FOR_TODAY into the cache and the label; at 0 the power button's pulse is
     * stopped.
     */
    public void getSpinChanses() {
        spins = GameWheelSelection.getInstance().getGameValue(GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().SPINS_FOR_TODAY));
        if (spins == 0) {
            powerButton.clearAnimation();
        }
        spin_chance.setText(getString(R.string.spin_chance_value, spins));
    }

    /**
     * Writes only non-negative values, so decrementing from 0 (sum -1) changes nothing.
     */
    public void updateSpinChanses(int sum) {

        if (sum > -1) {
            GameWheelSelection.getInstance().updateSpins(sum);
            getSpinChanses();
        }
    }

    public void getCoins() {
        coins = GameWheelSelection.getInstance().getGameValue(GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().TOTAL_COINS));
        coinsCount.setText(String.valueOf(coins));
    }

    /**
     * Stores the new total, then raises GAME_LEVEL for the band the total falls in and logs that
     * band's lower bound. Bands are open at both ends, so totals of exactly 500, 1000, 2000 … and
     * totals of 200000 or more change nothing. This method only raises the level, and a jump from
     * 400 to 3000 goes straight to level 4. getCoins then reloads the cached total and the label.
     */
    public void updateCoins(int sum) {
        GameWheelSelection.getInstance().updateCoins(sum);
        int value = GameWheelSelection.getInstance().getGameValue(GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().GAME_LEVEL));
        // Example: a new total of 750 at level 1 stores level 2 dated now and logs 500; at level 2
        // or higher nothing changes.
        if (sum > 500 && sum < 1000) {
            if (value < 2) {

                GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().GAME_LEVEL, 2, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
                Firebase_Event_Constants.getInstance().log_Win_Coins_Event(500);
            }
        } else if (sum > 1000 && sum < 2000) {
            if (value < 3) {
                GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().GAME_LEVEL, 3, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
                Firebase_Event_Constants.getInstance().log_Win_Coins_Event(1000);
            }
        } else if (sum > 2000 && sum < 5000) {
            if (value < 4) {
                GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().GAME_LEVEL, 4, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
                Firebase_Event_Constants.getInstance().log_Win_Coins_Event(2000);
            }
        } else if (sum > 5000 && sum < 10000) {
            if (value < 5) {
                GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().GAME_LEVEL, 5, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
                Firebase_Event_Constants.getInstance().log_Win_Coins_Event(5000);
            }
        } else if (sum > 10000 && sum < 20000) {
            if (value < 6) {
                GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().GAME_LEVEL, 6, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
                Firebase_Event_Constants.getInstance().log_Win_Coins_Event(10000);
            }
        } else if (sum > 20000 && sum < 30000) {
            if (value < 7) {
                GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().GAME_LEVEL, 7, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
                Firebase_Event_Constants.getInstance().log_Win_Coins_Event(20000);
            }
        } else if (sum > 30000 && sum < 50000) {
            if (value < 8) {
                GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().GAME_LEVEL, 8, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
                Firebase_Event_Constants.getInstance().log_Win_Coins_Event(30000);
            }
        } else if (sum > 50000 && sum < 100000) {
            if (value < 9) {
                GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().GAME_LEVEL, 9, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
                Firebase_Event_Constants.getInstance().log_Win_Coins_Event(50000);
            }
        } else if (sum > 100000 && sum < 200000) {
            if (value < 10) {
                GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().GAME_LEVEL, 10, TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format));
                Firebase_Event_Constants.getInstance().log_Win_Coins_Event(100000);
            }
        }
        getCoins();
    }

    /**
     * Posts to the UI thread, so reward and event callbacks can call it from any thread. The
     * amount is random from 50 to 250 inclusive (nextInt(201) + 50), replaced by 100 or 200
     * through the flags, with 200 winning if both are set; the coins are credited at once through
     * addCoins.
     */
    public void showWinSurprizeOpenDialog(boolean hounderdCoins, boolean twohounderdCoins) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    onResume();
                    int sum = new Random().nextInt(201) + 50;
                    if (hounderdCoins) {
                        sum = 100;
                    }
                    if (twohounderdCoins) {
                        sum = 200;
                    }
                    winSurpriseOpenDialog = WinSurpriseOpenDialog.newInstance(R.layout.dialog_win_superprize_open, sum, GameActivity.this, dialogDismissHandler);
                    winSurpriseOpenDialog.setCancelable(true);
                    if (!winSurpriseOpenDialog.isVisible()) {
                        winSurpriseOpenDialog.show(getSupportFragmentManager(), "dialogWarning");
                        if (sp != null && SharedPref.getSoundGame()) {
                            sp.play(soundIdSurpriseOpen, 1, 1, 0, 0, 1f);
                        }
                    }
                    addCoins(sum);

                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            }
        });

    }

    /**
     * Dispatches taps by view id. The double-coins reward only sets x2Coins for the next wheel
     * prize, the watch-ads reward credits 100 coins, and the shop opens only with network.
     */
    public void spinWheelOnclick(View view) {
        switch (view.getId()) {
            case R.id.imageDoubleCoins:
                //for video rewarded
                rewardedAds.withReward("double_coins", () ->  {
                    try{

                        Firebase_Event_Constants.getInstance().log_ShowAdd_Event("game_act_x2_coins", "game_act_x2_coins");
                        x2Coins = true;
                        x2.setVisibility(View.VISIBLE);
                    }catch (Exception e){Log.d(TAG, e.toString());}
                });

                break;
            case R.id.backBtn:
                onBackPressed();
                break;

            case R.id.imageShop:
                if (NetworkState.connectionAvailable(this))
                    startActivity(new Intent(this, ShopActivity.class));
                else
                    NetworkState.showNetworkDialog(this);


                break;

            case R.id.whatch_ads_constr:
                rewardedAds.withReward("watch_ads", () -> {
                    try{
                        Firebase_Event_Constants.getInstance().log_ShowAdd_Event("game_act_100_coins", "game_act_100_coins");
                        showWinSurprizeOpenDialog(true, false);
                    }catch (Exception e){Timber.e(e);}
                });
                break;
        }
    }

    /**
     * Seeds or refreshes the stored rows when the screen is created. An existing spins row dated
     * before today is reset to 10 spins; with no row, 10 spins, 0 coins if absent, and level 1 are
     * stored. Both branches then handle the check-in streak: a last claim yesterday opens the next
     * day's dialog, any other earlier date or no row restarts the streak, and today only redraws
     * the strip. Any exception starts TimeLookup again and is logged.
     */
    public void addGameParams() {
        try {
            Cursor cursor = GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().SPINS_FOR_TODAY);
            if (cursor.getCount() > 0) {
                Game_Wheel_Model spin_model = new Game_Wheel_Model(cursor);
                cursor.close();
                Date spins_date = TimeUtils.stringToDate(spin_model.game_wheel_date, TimeUtils.time_format);
                // Spins refill to 10 once per calendar day, dated with TrueTime.now().
                if (!TimeUtils.isDateToday(spins_date.getTime())) {
                    GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().SPINS_FOR_TODAY, 10, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
                }
                Cursor cursor_days = GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().DAYS_CHECKED);
                if (cursor_days.getCount() > 0) {
                    Date daysChecked_date = TimeUtils.stringToDate(GameWheelSelection.getInstance().getGameDate(cursor_days), TimeUtils.time_format);
                    if (TimeUtils.isYesterday(daysChecked_date.getTime())) {
                        checkDay(GameWheelSelection.getInstance().getGameValue(cursor_days));
                    } else if (!TimeUtils.isDateToday(daysChecked_date.getTime())) {
                        setupDaysChecked();
                    } else {
                        animateDayToCheck(GameWheelSelection.getInstance().getGameValue(cursor_days));
                    }
                } else {
                    setupDaysChecked();
                }
                cursor_days.close();
            } else {
                cursor.close();
                GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().SPINS_FOR_TODAY, 10, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
                Cursor cursor_coins = GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().TOTAL_COINS);
                // A null cursor skips both creating and closing the coins row.
                if (cursor_coins != null && cursor_coins.getCount() == 0)
                    GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().TOTAL_COINS, 0, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
                if (cursor_coins != null)
                    cursor_coins.close();
                GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().GAME_LEVEL, 1, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
                Cursor cursor_days = GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().DAYS_CHECKED);
                if (cursor_days.getCount() > 0) {
                    Date daysChecked_date = TimeUtils.stringToDate(GameWheelSelection.getInstance().getGameDate(cursor_days), TimeUtils.time_format);
                    if (TimeUtils.isYesterday(daysChecked_date.getTime())) {
                        checkDay(GameWheelSelection.getInstance().getGameValue(cursor_days));
                    } else if (!TimeUtils.isDateToday(daysChecked_date.getTime())) {
                        setupDaysChecked();
                    } else {
                        animateDayToCheck(GameWheelSelection.getInstance().getGameValue(cursor_days));
                    }
                } else {
                    setupDaysChecked();
                }
                cursor_days.close();
            }
        } catch (Exception e) {
            new TimeLookup().execute();
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Restarts the streak at 0 dated yesterday, so day 1 counts as unclaimed today and both
     * animates and accepts a tap; at any time on day D the stored date is D − 1. It then opens the
     * day-1 dialog.
     */
    public void setupDaysChecked() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(TrueTime.now());
        cal.add(Calendar.DATE, -1);
        Date newDate = cal.getTime();
        GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().DAYS_CHECKED, 0, TimeUtils.formatTimestamp(newDate.getTime(), TimeUtils.time_format));
        checkDay(0);
    }

    /**
     * A finished week (7) restarts the streak through setupDaysChecked, which calls back here with
     * 0, so the recursion stops after one step. Otherwise it opens a non-cancelable check-in
     * dialog and draws the strip.
     */
    public void checkDay(int daysChecked) {
        if (daysChecked == 7) {
            setupDaysChecked();
            return;
        }
        DialogFragment dialog = CheckDayDialog.newInstance(R.layout.dialog_check_day, daysChecked, this, dialogDismissHandler);
        dialog.setCancelable(false);
        dialog.show(getSupportFragmentManager(), "dialogWarning");
        animateDayToCheck(daysChecked);
    }

    /**
     * For n claimed days, marks days 1..n as checked (tick image, label hidden, overlay shown,
     * animation stopped) and spins day n + 1 unless the stored claim date is today; 7 marks every
     * day and animates none. Values outside 0..7 change nothing. The stored date is re-read here,
     * so the argument only chooses how many days to mark.
     */
    public void animateDayToCheck(int daysChecked) {
        Cursor cursor_days = GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().DAYS_CHECKED);
        Date daysChecked_date = TimeUtils.stringToDate((GameWheelSelection.getInstance()).getGameDate(cursor_days), TimeUtils.time_format);
        switch (daysChecked) {

            case 0:
                // animate day 1
                animate(daysChecked_date, img_day_1);
                break;

            case 1:
                img_day_1.setImageResource(R.drawable.day_checked);
                day_1_tv.setVisibility(View.GONE);
                img_day_checked_1.setVisibility(View.VISIBLE);
                img_day_1.clearAnimation();
                animate(daysChecked_date, img_day_2);
                break;

            case 2:
                img_day_1.setImageResource(R.drawable.day_checked);
                img_day_2.setImageResource(R.drawable.day_checked);
                day_1_tv.setVisibility(View.GONE);
                img_day_checked_1.setVisibility(View.VISIBLE);
                day_2_tv.setVisibility(View.GONE);
                img_day_checked_2.setVisibility(View.VISIBLE);
                img_day_1.clearAnimation();
                img_day_2.clearAnimation();
                animate(daysChecked_date, img_day_3);
                break;

            case 3:
                img_day_1.setImageResource(R.drawable.day_checked);
                img_day_2.setImageResource(R.drawable.day_checked);
                img_day_3.setImageResource(R.drawable.day_checked);
                day_1_tv.setVisibility(View.GONE);
                img_day_checked_1.setVisibility(View.VISIBLE);
                day_2_tv.setVisibility(View.GONE);
                img_day_checked_2.setVisibility(View.VISIBLE);
                day_3_tv.setVisibility(View.GONE);
                img_day_checked_3.setVisibility(View.VISIBLE);
                img_day_1.clearAnimation();
                img_day_2.clearAnimation();
                img_day_3.clearAnimation();
                animate(daysChecked_date, img_day_4);
                break;

            case 4:
                img_day_1.setImageResource(R.drawable.day_checked);
                img_day_2.setImageResource(R.drawable.day_checked);
                img_day_3.setImageResource(R.drawable.day_checked);
                img_day_4.setImageResource(R.drawable.day_checked);
                day_1_tv.setVisibility(View.GONE);
                img_day_checked_1.setVisibility(View.VISIBLE);
                day_2_tv.setVisibility(View.GONE);
                img_day_checked_2.setVisibility(View.VISIBLE);
                day_3_tv.setVisibility(View.GONE);
                img_day_checked_3.setVisibility(View.VISIBLE);
                day_4_tv.setVisibility(View.GONE);
                img_day_checked_4.setVisibility(View.VISIBLE);
                img_day_1.clearAnimation();
                img_day_2.clearAnimation();
                img_day_3.clearAnimation();
                img_day_4.clearAnimation();
                animate(daysChecked_date, img_day_5);
                break;

            case 5:
                img_day_1.setImageResource(R.drawable.day_checked);
                img_day_2.setImageResource(R.drawable.day_checked);
                img_day_3.setImageResource(R.drawable.day_checked);
                img_day_4.setImageResource(R.drawable.day_checked);
                img_day_5.setImageResource(R.drawable.day_checked);
                day_1_tv.setVisibility(View.GONE);
                img_day_checked_1.setVisibility(View.VISIBLE);
                day_2_tv.setVisibility(View.GONE);
                img_day_checked_2.setVisibility(View.VISIBLE);
                day_3_tv.setVisibility(View.GONE);
                img_day_checked_3.setVisibility(View.VISIBLE);
                day_4_tv.setVisibility(View.GONE);
                img_day_checked_4.setVisibility(View.VISIBLE);
                day_5_tv.setVisibility(View.GONE);
                img_day_checked_5.setVisibility(View.VISIBLE);
                img_day_1.clearAnimation();
                img_day_2.clearAnimation();
                img_day_3.clearAnimation();
                img_day_4.clearAnimation();
                img_day_5.clearAnimation();
                animate(daysChecked_date, img_day_6);
                break;

            case 6:
                img_day_1.setImageResource(R.drawable.day_checked);
                img_day_2.setImageResource(R.drawable.day_checked);
                img_day_3.setImageResource(R.drawable.day_checked);
                img_day_4.setImageResource(R.drawable.day_checked);
                img_day_5.setImageResource(R.drawable.day_checked);
                img_day_6.setImageResource(R.drawable.day_checked);
                day_1_tv.setVisibility(View.GONE);
                img_day_checked_1.setVisibility(View.VISIBLE);
                day_2_tv.setVisibility(View.GONE);
                img_day_checked_2.setVisibility(View.VISIBLE);
                day_3_tv.setVisibility(View.GONE);
                img_day_checked_3.setVisibility(View.VISIBLE);
                day_4_tv.setVisibility(View.GONE);
                img_day_checked_4.setVisibility(View.VISIBLE);
                day_5_tv.setVisibility(View.GONE);
                img_day_checked_5.setVisibility(View.VISIBLE);
                day_6_tv.setVisibility(View.GONE);
                img_day_checked_6.setVisibility(View.VISIBLE);
                img_day_1.clearAnimation();
                img_day_2.clearAnimation();
                img_day_3.clearAnimation();
                img_day_4.clearAnimation();
                img_day_5.clearAnimation();
                img_day_6.clearAnimation();
                animate(daysChecked_date, img_day_7);
                break;

            case 7:
                img_day_1.setImageResource(R.drawable.day_checked);
                img_day_2.setImageResource(R.drawable.day_checked);
                img_day_3.setImageResource(R.drawable.day_checked);
                img_day_4.setImageResource(R.drawable.day_checked);
                img_day_5.setImageResource(R.drawable.day_checked);
                img_day_6.setImageResource(R.drawable.day_checked);
                img_day_7.setImageResource(R.drawable.day_checked);
                day_1_tv.setVisibility(View.GONE);
                img_day_checked_1.setVisibility(View.VISIBLE);
                day_2_tv.setVisibility(View.GONE);
                img_day_checked_2.setVisibility(View.VISIBLE);
                day_3_tv.setVisibility(View.GONE);
                img_day_checked_3.setVisibility(View.VISIBLE);
                day_4_tv.setVisibility(View.GONE);
                img_day_checked_4.setVisibility(View.VISIBLE);
                day_5_tv.setVisibility(View.GONE);
                img_day_checked_5.setVisibility(View.VISIBLE);
                day_6_tv.setVisibility(View.GONE);
                img_day_checked_6.setVisibility(View.VISIBLE);
                day_7_tv.setVisibility(View.GONE);
                img_day_checked_7.setVisibility(View.VISIBLE);
                img_day_1.clearAnimation();
                img_day_2.clearAnimation();
                img_day_3.clearAnimation();
                img_day_4.clearAnimation();
                img_day_5.clearAnimation();
                img_day_6.clearAnimation();
                img_day_7.clearAnimation();
                break;
        }
    }

    /**
     * No animation for a null date or a claim already made today.
     */
    public void animate(Date daysChecked_date, ImageView daytocheck) {
        if (daysChecked_date != null && !TimeUtils.isDateToday(daysChecked_date.getTime())) {
            AnimUtils.getInstance().rotationAnim(daytocheck, 1.2f, 2000);
        }
    }

    /**
     * A tap counts only on the next unclaimed day: day 1 whenever the streak is 0, days 2..7 only
     * when the stored count matches and the last claim was not today, which allows one claim per
     * day on those days.
     */
    public void checkDayOnclick(View view) {
        Cursor cursor_days = GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().DAYS_CHECKED);
        int days_checked = GameWheelSelection.getInstance().getGameValue(cursor_days);
        // The date comes from a second DAYS_CHECKED query; days 2..7 use it, and day 1 ignores it.
        Date days_checked_date = TimeUtils.stringToDate((GameWheelSelection.getInstance()).getGameDate(GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().DAYS_CHECKED)), TimeUtils.time_format);
        switch (view.getId()) {
            case R.id.img_day_1:
                if (days_checked == 0) {
                    dayChecked(days_checked);
                }
                break;
            case R.id.img_day_2:
                if (days_checked == 1 && !TimeUtils.isDateToday(days_checked_date.getTime())) {
                    dayChecked(days_checked);
                }
                break;
            case R.id.img_day_3:
                if (days_checked == 2 && !TimeUtils.isDateToday(days_checked_date.getTime())) {
                    dayChecked(days_checked);
                }
                break;
            case R.id.img_day_4:
                if (days_checked == 3 && !TimeUtils.isDateToday(days_checked_date.getTime())) {
                    dayChecked(days_checked);
                }
                break;
            case R.id.img_day_5:
                if (days_checked == 4 && !TimeUtils.isDateToday(days_checked_date.getTime())) {
                    dayChecked(days_checked);
                }
                break;
            case R.id.img_day_6:
                if (days_checked == 5 && !TimeUtils.isDateToday(days_checked_date.getTime())) {
                    dayChecked(days_checked);
                }
                break;
            case R.id.img_day_7:
                if (days_checked == 6 && !TimeUtils.isDateToday(days_checked_date.getTime())) {
                    dayChecked(days_checked);
                }
                break;
        }
    }

    /**
     * Needs network. Stores the next count with the current TrueTime date, then shows the success
     * dialog for coinsArray[daysChecked]: claiming day 3 (daysChecked 2) pays 80. The dialog gets
     * dialogDismissHandler, whose addCoins also redraws the strip. Any exception is only logged.
     */
    public void dayChecked(int daysChecked) {
        try {
            if (NetworkState.connectionAvailable(this)) {
                if (sp != null && SharedPref.getSoundGame()) {
                    sp.play(soundIdWin, 1, 1, 0, 0, 1f);
                }
                Firebase_Event_Constants.getInstance().log_Checked_Days_Event(String.valueOf(daysChecked));
                // Stores daysChecked + 1, e.g. 2 becomes 3; a stored 7 ends the week, and checkDay
                // restarts it at 0 on a later opening.
                if (daysChecked < 7) {
                    GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().DAYS_CHECKED, (daysChecked + 1), TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
                } else {
                    GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().DAYS_CHECKED, 0, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
                }
                DialogFragment dialog = CheckSuccessDayDialog.newInstance(R.layout.dialog_check_day_success, coinsArray[daysChecked], this, dialogDismissHandler);
                dialog.setCancelable(false);
                dialog.show(getSupportFragmentManager(), "dialogWarning");
            } else {
                NetworkState.showNetworkDialog(this);
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Delivered on the main thread only while registered between onStart and onStop; each event
     * credits a 200-coin surprise.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showWinDialogAfterQureka(Events.ShowDialogAfterQureka event) {
        showWinSurprizeOpenDialog(false, true);
    }

    /**
     * Builds a fresh self-repeating runnable on each onStart and stores it in `runnable`, which
     * onStop uses to remove it; the first pass runs at once.
     */
    public void checkDoubleCoinsButton() {


        // Re-posts itself every 5 seconds on mHandler. With x2 active, the badge shows and the
        // button hides. Otherwise the button shows; tapping it asks for the rewarded ad.
        runnable = new Runnable() {
            @Override
            public void run() {
                if (x2Coins) {
                    x2.setVisibility(View.VISIBLE);
                    imageDoubleCoins.setVisibility(View.INVISIBLE);
                } else {
                    imageDoubleCoins.setVisibility(View.VISIBLE);
                    AnimUtils.getInstance().scaleAnim(imageDoubleCoins, 1.2f, 0);
                    x2.setVisibility(View.INVISIBLE);
                }
                // Re-posting from inside run keeps the loop going until onStop removes the
                // callback.
                mHandler.postDelayed(this, 5000);
            }
        };
        mHandler.post(runnable);

    }


}
