/*
 * Runs the 2048 game screen: it builds the model and drawable field for the saved board size,
 * restores a saved snapshot into them, and turns each Actions value into model moves, redraws,
 * sounds and dialogs through actionEvent. Every move ends in updateView2048, which syncs the
 * field, raises the record and asks for the revive dialog once the game is over. Coins are capped
 * per day: while today's count is under 500, reset shows a coin dialog instead of resetting, and
 * dialogDismissHandler, built by checkDailyCoins during onCreate, adds the won coins and then
 * starts a new game or leaves. The board and its size are saved on every stop.
 */
package com.bramerel.vault.calculator.block_2048;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.core.os.BuildCompat;
import androidx.fragment.app.DialogFragment;

import com.instacart.library.truetime.TrueTime;
import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.block_puzzle.SessionTimeTrack;
import com.bramerel.vault.calculator.database.GameWheelSelection;
import com.bramerel.vault.calculator.dialog.BlockThemeDialog;
import com.bramerel.vault.calculator.dialog.PlayBlockDialog;
import com.bramerel.vault.calculator.dialog.WinCoinsDialog;
import com.bramerel.vault.calculator.model.Game_Wheel_Model;
import com.bramerel.vault.calculator.utils.Firebase_Event_Constants;
import com.bramerel.vault.calculator.utils.RewardedAdsActivityHandler;
import com.bramerel.vault.calculator.utils.SharedPref;
import com.bramerel.vault.calculator.utils.TimeLookup;
import com.bramerel.vault.calculator.utils.TimeUtils;

/**
 * Also receives theme and palette callbacks from BlockThemeDialog, which it opens from the pause
 * menu.
 */
public class Activity_2048 extends Base_Activity implements BlockThemeDialog.ThemeChangeListener {
    /**
     * Name of the preferences file shared by the snapshot and field-size methods.
     */
    public final String SP_NAME = "2048";

    /**
     * Created in the constructor with this activity; onReviveButtonClick uses it so that revive
     * runs only as an ad reward callback.
     */
    public final RewardedAdsActivityHandler rewardedAds;
    public Model_2048 model2048;
    public Drawable_Field field2048;
    public SharedPreferences sharedPreferences;
    /**
     * Guard so a second ShowPauseDialog is ignored while one is open; the dialog's listener clears
     * it on any click.
     */
    public boolean pauseDialogShown;
    /**
     * Same guard for the revive dialog, which matters because updateView2048 requests it after
     * every redraw while the game is over.
     */
    public boolean reviveDialogShown;
    public Sounds_2048 sounds2048;
    public View_2048 view2048;
    public String TAG = Activity_2048.class.getCanonicalName();
    public SessionTimeTrack sessionTimeTracking;
    /**
     * Set by reset; the coin-dialog handler reads it to choose between leaving the screen and
     * starting a new game.
     */
    public boolean isfinish = false;
    /**
     * Built at the end of checkDailyCoins and handed to WinCoinsDialog by reset, so reset depends
     * on onCreate having run.
     */
    public Handler dialogDismissHandler;
    private OnBackInvokedCallback backInvokedCallback;

    public Activity_2048() {
        rewardedAds = new RewardedAdsActivityHandler(this);

    }
    //------------------------------------------------------------------------------------------------
    // Lifecycle :
    // onCreate(), onResume(), onPause(), onStop(), onDestroy()
    //------------------------------------------------------------------------------------------------

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        SharedPref.setThemeFromPreferences(this);
        setContentView(R.layout.activity_block_2048);

        view2048 = findViewById(R.id.view2048);
        // Nothing is built when the layout lacks the game view.
        if (view2048 != null)
        {
            Field_Type builderType = loadCurrentFieldType();
            build2048(view2048, builderType);
            // The first draw is unanimated so the restored board appears at once.
            updateView2048(false);
        }

        sessionTimeTracking = new SessionTimeTrack();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Runs last, so the daily coin rows are checked and dialogDismissHandler exists before any
        // reset can happen.
        checkDailyCoins();
    }
    public final void build2048(View_2048 view2048, final Field_Type fieldType)
    {
        // The snapshot is loaded after the build, so it fills the model built for the given field
        // type.
        new Builder_2048(this, view2048, fieldType).build();
        loadModelSnapshot();
    }

    /**
     * Swipes move the model, redraw with animation and play a sound; undo, revive and size changes
     * redraw without animation and play nothing.
     */
    public void actionEvent(final Actions action)
    {
        switch (action)
        {
            case SwipeLeft:
                model2048.moveLeft();
                updateView2048();
                playSoundSwipe();
                break;

            case SwipeRight:
                model2048.moveRight();
                updateView2048();
                playSoundSwipe();
                break;

            case SwipeUp:
                model2048.moveUp();
                updateView2048();
                playSoundSwipe();
                break;

            case SwipeDown:
                model2048.moveDown();
                updateView2048();
                playSoundSwipe();
                break;

            case Undo:
                model2048.undo();
                updateView2048(false);
                break;

            // Reset starts a new game; Home passes true, so the same coin check runs but the
            // screen is then left.
            case ResetButtonClick:
                reset(false);
                break;

            case HomeButtonClick:
                reset(true);
                break;

            case ContinueButtonClick:
                // Empty.
                break;

            case ShowPauseDialog:
                showPauseDialog();
                break;

            case ShowFieldTypeDialog:
                showFieldTypeDialog();
                break;

            case ShowThemeDialog:
                BlockThemeDialog themeDialog = new BlockThemeDialog();
                themeDialog.show(getFragmentManager(), "");
                break;

            // Saving before build2048 stores the current board, because build2048 then loads a
            // snapshot into the newly built model.
            case Field4x4ButtonClick:
                saveModelSnapshot();
                build2048(view2048, Field_Type.Field4x4);
                updateView2048(false);
                break;

            case Field5x5ButtonClick:
                saveModelSnapshot();
                build2048(view2048, Field_Type.Field5x5);
                updateView2048(false);
                break;

            case Field6x6ButtonClick:
                saveModelSnapshot();
                build2048(view2048, Field_Type.Field6x6);
                updateView2048(false);
                break;

            case ShowReviveDialog:
                showReviveDialog();
                break;

            case ReviveButtonClick:
                onReviveButtonClick();
                break;

            case Revive:
                revive();
                break;
        }
    }

    public final void updateView2048()
    {
        updateView2048(true);
    }

    /**
     * The record is raised whenever the score passes it, e.g. score 2100 over record 2000 stores
     * 2100 in the model before both are shown.
     */
    public final void updateView2048(boolean animation)
    {

        field2048.sync(model2048, animation);

        int score = model2048.getScore();
        int record = model2048.getRecord();

        if (score > record)
        {
            record = score;
            model2048.setRecord(record);
        }

        field2048.setScore(score);
        field2048.setRecord(record);

        // Requests a redraw of the view after the field has been updated.
        view2048.invalidate();

        // Checked after every redraw; repeated requests while the game stays over do nothing
        // because of reviveDialogShown.
        if (model2048.isGameOver())
            actionEvent(Actions.ShowReviveDialog);
    }

    public final void reset(boolean isfinish) {

        // Stored so the coin handler, which may run later, knows whether to leave or restart.
        this.isfinish = isfinish;
        int coins = 0;
        try {
            // Coins already earned today from this game; on any lookup failure 500 is assumed,
            // which skips the coin dialog.
            coins = GameWheelSelection.getInstance().getGameValue(GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().BLOCK_2048_DAILY_COINS));
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            coins = 500;
        }
        if (coins < 500) {
            // The award is capped at 500 per day: with 300 collected, a score of 150 gives 150
            // (150 + 300 = 450 < 501), while a score of 400 gives 500 - 300 = 200.
            if (field2048.getScore() + coins < 501) {
                DialogFragment dialogWarning = WinCoinsDialog.newInstance(R.layout.dialog_win_coins, field2048.getScore(), this, dialogDismissHandler);
                // Not cancelable, so the player has to go through the dialog, whose handler does
                // the actual reset or exit.
                dialogWarning.setCancelable(false);
                dialogWarning.show(getSupportFragmentManager(), "dialogWarning");
            } else {
                DialogFragment dialogWarning = WinCoinsDialog.newInstance(R.layout.dialog_win_coins, 500 - coins, this, dialogDismissHandler);
                dialogWarning.setCancelable(false);
                dialogWarning.show(getSupportFragmentManager(), "dialogWarning");
            }
            playSoundWin();
        } else {
            try {
                if (isfinish) {
                    onBackPressed();
                } else {
                    // A new game on the same size: undo history and added tiles are cleared before
                    // the field is recreated, then the board is redrawn without animation.
                    model2048.clearUndoData();
                    model2048.clearAddedTiles();
                    model2048.createField(model2048.getFieldType());
                    model2048.startGame();
                    field2048.clearMergeMaxValue();
                    updateView2048(false);
                }

            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }
        }
    }



    /**
     * Lets the model continue a finished game, then redraws without animation.
     */
    public final void revive()
    {
        model2048.revive();
        updateView2048(false);
    }

    //------------------------------------------------------------------------------------------------
// Snapshot :
// loadModelSnapshot(), saveModelSnapshot(), loadCurrentFieldType(), saveCurrentFieldType()
//------------------------------------------------------------------------------------------------

    public final void loadModelSnapshot()
    {
        // Reopened lazily here and in the other snapshot methods because onDestroy clears the
        // reference.
        if (sharedPreferences == null)
            sharedPreferences = getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);

        new Snapshot().load(sharedPreferences, model2048);
    }

    public final void saveModelSnapshot()
    {
        if (sharedPreferences == null)
            sharedPreferences = getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);

        new Snapshot().save(sharedPreferences, model2048);
    }

    public final Field_Type loadCurrentFieldType()
    {
        if (sharedPreferences == null)
            sharedPreferences = getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);

        // The size is stored as its enum ordinal and defaults to 4x4; the stored value is used
        // directly as an index into Field_Type.values().
        int fieldTypeIndex = sharedPreferences.getInt("currentFieldType", Field_Type.Field4x4.ordinal());
        return Field_Type.values()[fieldTypeIndex];
    }

    public final void saveCurrentFieldType()
    {
        if (sharedPreferences == null)
            sharedPreferences = getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor e = sharedPreferences.edit();
        e.putInt("currentFieldType", model2048.getFieldType().ordinal());
        // commit writes synchronously, so the size is stored before onStop returns.
        e.commit();
    }

    //------------------------------------------------------------------------------------------------
// Dialogs :
// showPauseDialog(), showFieldTypeDialog(), showReviveDialog()
//------------------------------------------------------------------------------------------------

    public final void showPauseDialog()
    {
        if (pauseDialogShown)
        {
            return;
        }

        pauseDialogShown = true;

        Dialog_Pause_2048 dialog = new Dialog_Pause_2048();
        dialog.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // Cleared first so that every outcome lets the dialog open again.
                pauseDialogShown = false;

                // A null view carries no button, so only the system bars are hidden again.
                if (view == null)
                {
                    hideBottomBar();
                    return;
                }

                switch (view.getId())
                {
                    case R.id.resetButton:
                        actionEvent(Actions.ResetButtonClick);
                        hideBottomBar();
                        break;

                    case R.id.continueButton:
                        actionEvent(Actions.ContinueButtonClick);
                        hideBottomBar();
                        break;

                    // Field type and palette open another dialog, so hiding the bars is left to
                    // that dialog's listener or onThemeDialogDismiss.
                    case R.id.fieldTypeButton:
                        actionEvent(Actions.ShowFieldTypeDialog);
                        break;

                    case R.id.paletteButton:
                        actionEvent(Actions.ShowThemeDialog);
                        break;

                    // Leads to reset(true), which may show the coin dialog before leaving.
                    case R.id.homeButton:
                        actionEvent(Actions.HomeButtonClick);
                        break;
                }
            }
        });

        dialog.show(getFragmentManager(), "");
    }

    public final void showFieldTypeDialog()
    {
        Field_Type_Dialog dialog = new Field_Type_Dialog();
        dialog.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                if (view == null)
                {
                    hideBottomBar();
                    return;
                }

                switch (view.getId())
                {
                    case R.id.Field4x4:
                        actionEvent(Actions.Field4x4ButtonClick);
                        hideBottomBar();
                        break;

                    case R.id.Field5x5:
                        actionEvent(Actions.Field5x5ButtonClick);
                        hideBottomBar();
                        break;

                    case R.id.Field6x6:
                        actionEvent(Actions.Field6x6ButtonClick);
                        hideBottomBar();
                        break;
                }
            }
        });

        dialog.show(getFragmentManager(), "");
    }

    public void showReviveDialog()
    {
        if (reviveDialogShown)
        {
            return;
        }

        reviveDialogShown = true;
        Dialog_Revive_2048 reviveDialog = new Dialog_Revive_2048();
        // Both scores are given to the dialog for display before it is shown.
        reviveDialog.setBestScore(model2048.getRecord());
        reviveDialog.setCurrentScore(model2048.getScore());
        reviveDialog.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                reviveDialogShown = false;
                // With no button, and for any button other than revive, the game is reset, which
                // may first show the coin dialog.
                if (view == null)
                {
                    actionEvent(Actions.ResetButtonClick);
                    hideBottomBar();
                    return;
                }

                switch (view.getId())
                {
                    case R.id.reviveButton:
                        // Revive goes through the rewarded ad rather than straight to the model.
                        actionEvent(Actions.ReviveButtonClick);
                        hideBottomBar();
                        break;
                    default:
                        actionEvent(Actions.ResetButtonClick);
                        hideBottomBar();
                        break;
                }
            }
        });
        reviveDialog.show(getFragmentManager(), "");

    }

    //------------------------------------------------------------------------------------------------
// Builder_2048 functions :
// setModel2048(model2048), setField2048(field2048)
//------------------------------------------------------------------------------------------------

    public void setModel2048(Model_2048 model2048)
    {
        this.model2048 = model2048;
    }

    public void setField2048(Drawable_Field field2048)
    {
        this.field2048 = field2048;
    }

    //------------------------------------------------------------------------------------------------
// Frame life cycle :
// onStart(), onResume(), onPause(), onStop()
    public void onStart()
    {
        super.onStart();
        // On API 33 and later back is also routed here; it calls reset(true), so leaving passes
        // through the daily coin check.
        if (BuildCompat.isAtLeastT()){
            backInvokedCallback = () -> {
                reset(true);
            };
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, backInvokedCallback);

        }

    }

    //------------------------------------------------------------------------------------------------
    public void onResume()
    {
        super.onResume();
        // loadSounds does nothing when sounds are already loaded, so repeated resumes are cheap.
        loadSounds();
        // Reapplies full-screen immersive mode on every return to the screen.
        hideBottomBar();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    //------------------------------------------------------------------------------------------------
    public void onStop()
    {
        super.onStop();
        // Pairs with the registration in onStart, so a restart does not register a second
        // callback.
        if (BuildCompat.isAtLeastT() && backInvokedCallback != null) {
            getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(backInvokedCallback);
            backInvokedCallback = null;
        }
        // The board and its size are saved on every stop so the next onCreate restores them.
        saveModelSnapshot();
        saveCurrentFieldType();

    }

    //------------------------------------------------------------------------------------------------
    public void onDestroy()
    {
        // Session time is reported before the tracker is dropped.
        if (sessionTimeTracking != null)
            sessionTimeTracking.trackSessionTime(this, "BLOCK_2048_SESSION_TIME");

        sessionTimeTracking = null;
        sharedPreferences = null;
        releaseSounds();

        super.onDestroy();

    }

    //------------------------------------------------------------------------------------------------
    public final void loadSounds()
    {
        // Created and loaded only once; releaseSounds nulls it so it can be loaded again.
        if (sounds2048 == null)
        {
            sounds2048 = new Sounds_2048();
            sounds2048.loadSounds(this);
        }
    }

    public final void releaseSounds()
    {
        if (sounds2048 != null)
            sounds2048.releaseSounds();

        sounds2048 = null;
    }

    /**
     * Each play method does nothing when sounds are not loaded, e.g. before onResume or after
     * onDestroy.
     */
    public final void playSoundSwipe()
    {
        if (sounds2048 != null)
            sounds2048.playSoundSwipe();
    }

    public void playSoundMerge()
    {
        if (sounds2048 != null)
            sounds2048.playSoundMerge();
    }

    public void playSoundWin() {
        if (sounds2048 != null)
            sounds2048.playSoundWin();
    }


    //------------------------------------------------------------------------------------------------
    //- ThemeChangeListener :
    //------------------------------------------------------------------------------------------------

    public void onThemeChanged()
    {
        if (field2048 != null)
        {
            // Text color and background are reread from preferences, then the view is redrawn.
            int primaryColor = SharedPref.getBlockPuzzleTextColor(this);
            field2048.setPrimaryColor(primaryColor);
        }

        if (view2048 != null)
        {
            view2048.setBackground(SharedPref.getBackgroundDrawable(this));
            view2048.invalidate();
        }
    }

    public void onColorAccentChanged()
    {
        if (field2048 != null && model2048 != null)
        {
            // The palette changes tile colors, so the field is resynced from the model without
            // animation before the redraw.
            int paletteIndex = SharedPref.getPaletterIndex();
            field2048.setCurrentPalette(paletteIndex);
            field2048.sync(model2048, false);
        }

        if (view2048 != null)
            view2048.invalidate();
    }

    @Override
    public void onThemeDialogDismiss() {
        hideBottomBar();
    }

    public final void hideBottomBar()
    {
        // Full-screen plus sticky immersive flags hide both status and navigation bars; a swipe
        // reveals them only briefly.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE);
    }

    public final void onReviveButtonClick()
    {
        Firebase_Event_Constants.trackItem("FIREBASE_BLOCK_2048_REVIVE_CLICK");
        // Revive runs only from the rewarded ad's callback, through actionEvent.
        rewardedAds.withReward(() -> actionEvent(Actions.Revive));
    }

    //------------------------------------------------------------------------------------------------

    public boolean onKeyDown(int keyCode, KeyEvent msg)
    {
        // Back becomes reset(true); returning false without calling super skips the default back
        // handling, and leaving happens through onBackPressed in reset or in the coin handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            reset(true);
            return false;
        }
        return super.onKeyDown(keyCode, msg);
    }

    public final void checkDailyCoins() {
        try {
            Cursor cursor = null;
            // An existing TOTAL_COINS row means the coin rows were set up before; otherwise both
            // rows are created here.
            Cursor totalCursor = GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().TOTAL_COINS);
            boolean hasTotal = totalCursor.getCount() > 0;
            totalCursor.close();
            if (hasTotal) {
                cursor = GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().BLOCK_2048_DAILY_COINS);
                Game_Wheel_Model wheelModel = new Game_Wheel_Model(cursor);
                cursor.close();
                // When the stored date is not today, today's count restarts at 0, stamped with the
                // TrueTime clock, and the play dialog is shown.
                boolean today = TimeUtils.isDateToday(TimeUtils.stringToDate(wheelModel.game_wheel_date, TimeUtils.time_format).getTime());
                if (!today) {
                    GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().BLOCK_2048_DAILY_COINS, 0, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
                    showPlayBloskDialog();
                }
            } else {
                // First run: both rows start at 0 with the current time.
                GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().BLOCK_2048_DAILY_COINS, 0, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
                GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().TOTAL_COINS, 0, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
                showPlayBloskDialog();
            }
        } catch (Exception e) {
            // On any failure the play dialog is still shown and a TimeLookup task is started.
            showPlayBloskDialog();
            new TimeLookup().execute();
            Log.d(TAG,e.toString());
        }
        dialogDismissHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                try {
                    // arg1 carries the coins won; they are added to today's count and to the total
                    // before the game continues.
                    int coinsWon = msg.arg1;
                    int coinsCollected = GameWheelSelection.getInstance().getGameValue(GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().BLOCK_2048_DAILY_COINS));
                    GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().BLOCK_2048_DAILY_COINS, coinsCollected+coinsWon, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
                    GameWheelSelection.getInstance().updateCoins(GameWheelSelection.getInstance().getGameValue(GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().TOTAL_COINS))+coinsWon);
                    // Leaving: the game is restarted before onBackPressed closes the screen.
                    if(isfinish){
                        model2048.startGame();
                        field2048.clearMergeMaxValue();
                        onBackPressed();
                    } else {
                        // Staying: a full new game on the same size, as in reset.
                        model2048.clearUndoData();
                        model2048.clearAddedTiles();
                        model2048.createField(model2048.getFieldType());
                        model2048.startGame();
                        field2048.clearMergeMaxValue();
                        updateView2048(false);
                    }
                } catch (Exception e){
                    // If the coin update fails, the game is restarted and the screen is left
                    // either way.
                    model2048.startGame();
                    field2048.clearMergeMaxValue();
                    onBackPressed();
                    Log.d(TAG, e.toString());
                }


                return false;
            }
        });
    }

    public void showPlayBloskDialog() {
        // Not cancelable, so it stays until the player uses its button.
        DialogFragment dialogWarning = PlayBlockDialog.newInstance(R.layout.dialog_play_2048_win_500coins, this);
        dialogWarning.setCancelable(false);
        dialogWarning.show(getSupportFragmentManager(), "dialogWarning");
    }
}
