/*
 * Runs a 10×10 block-placement game drawn on a custom view: three pieces are dealt below the
 * board, dragged by touch, snapped to cells and committed, and full columns and rows clear with a
 * shrinking animation. The activity keeps the state in shared fields: cards is the board as drawn,
 * temps the committed cells, eliminate the cells being cleared. onDraw adds pending points to the
 * score, deals a new set when none remain and drives both animations by invalidating itself.
 * Ending or leaving goes through reset, which may show a coin dialog whose handler credits coins
 * and then restarts or closes.
 */
package com.bramerel.vault.calculator.block_puzzle;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;
import android.window.OnBackInvokedDispatcher;

import androidx.core.os.BuildCompat;
import androidx.fragment.app.DialogFragment;

import com.instacart.library.truetime.TrueTime;
import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.base.Base_Activity;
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

import java.io.IOException;

/**
 * Holds every piece of game state in public fields, so the inner view, the dialog callbacks and
 * SnapshotBlockPuzzle, which is handed this activity, all work on the same arrays.
 */
public class ActivityBlockPuzzle extends Base_Activity implements BlockThemeDialog.ThemeChangeListener {
    public BlockGameView blockGameView;
    public boolean doRemove = false, doReopen = false;
    public float rectPixLength;
    public float viewWidth, viewHeight, preX, preY;
    public float startX, startY, startRectX, startRectWidth, borderDelta;
    /**
     * Boards indexed [column][row], 10 by 10. Cell values are 0 for empty, -1 for the drag
     * outline, and 1 to 13 for the shape id of the piece that filled it. temps holds only
     * committed cells, cards is temps plus the outline while dragging, and eliminate holds cells
     * being animated away after a clear.
     */
    public int[][] cards = new int[10][10], temps = new int[10][10], eliminate = new int[10][10];
    /**
     * Top-left pixel of each of the three pieces; the Init arrays hold their resting positions, to
     * which a rejected drop returns and toward which the slide-in animation moves.
     */
    public float[] modelX = {0, 0, 0}, modelY = {0, 0, 0};
    public float[] modelXInit = {0, 0, 0}, modelYInit = {0, 0, 0};
    /**
     * Positions used only while the slide-in animation runs, kept apart from modelX and modelY so
     * the resting positions stay untouched.
     */
    public float[] modelStartAnimX = {0f, 0f, 0f}, modelStartAnimY = {0f, 0f, 0f};
    /**
     * Half-size, in cells, of the clear animation's squares; starts at 0.5 (a full cell) and drops
     * by 0.04 per frame until below zero.
     */
    public float narrowTimes = 0.5f;
    /**
     * modelMove is the dragged piece index 0 to 2, or -1 when none, and briefly holds the hit
     * codes 4, 5 or 6. count is how many pieces of the current set are still unplaced; sourceX and
     * sourceY are the column and row of the last placement, the origin of the clear wave.
     */
    public int modelMove = -1, count = 0, sourceX = 0, sourceY = 0;
    public int score = 0, scoreHigh = 0, totalCoins = 0;
    /**
     * Points earned since the last frame; onDraw adds them to score and zeroes this, so score
     * catches up only on the next draw.
     */
    public int addScore = 0;

    public float textPositionX, textPositionY;


    public Bitmap recordCup;
    public float recordCupX, recordCupY;
    public Bitmap bitmapPause;
    public float pausePositionX, pausePositionY;
    public Bitmap bitmapExit;
    public float exitPositionX, exitPositionY;
    public Bitmap totalCoinsImg;
    public float totalCoinsPositionX, totalCoinsPositionY;

    public float recordCupWidth, recordCupHeight,totalCoinsTextX,totalCoinsTextY;
    public float scoreTextX, scoreTextY, recordTextX, recordTextY;
    public String TAG = ActivityBlockPuzzle.class.getCanonicalName();
    /**
     * 1 while a piece is still available, 0 once placed; checkHavePlace tests only pieces marked
     * 1.
     */
    public int[] modelFree = {1, 1, 1};
    /**
     * Piece shapes as [piece][row][column] 3×3 grids, a cell being filled when above 0; placing a
     * piece zeroes its grid.
     */
    public int[][][] models = {{{1, 1, 1}, {1, 1, 1}, {1, 1, 1}}, {{1, 1, 1}, {1, 1, 1}, {1, 1, 1}}, {{1, 1, 1}, {1, 1, 1}, {1, 1, 1}}};
    /**
     * Shape id 1 to 13 of each piece, used both as its color key and as the value written into
     * cards when it is placed.
     */
    public int[] random = {0, 0, 0};

    public final String SP_NAME = "1010";
    public SharedPreferences sharedPreferences;
    public boolean pauseDialogShown, reviveDialogShown;

    public String scoreText = "", recordText = "";

    public final int scoreTextSize = 80;

    public int primaryColor;

    /**
     * Start at MAX_VALUE so the first onDraw always builds scoreText and recordText; after that
     * the strings are rebuilt only when a score changes.
     */
    public int scorePrevious = Integer.MAX_VALUE;
    public int scoreHighPrevious = Integer.MAX_VALUE;
    public SoundPool soundPool;
    public int soundPutId, soundNewId;
    public int soundClearIndex, soundClear1Id, soundClear2Id;
    public boolean onCreateInit;
    public SessionTimeTrack sessionTimeTrack;
    public boolean saveInstanceStateInProgress = false;
    public boolean isStartActivity = false,isfinish = false;
    public int soundIdWin;
    public long timestart;
    public Handler dialogDismissHandler;
    /**
     * True until the first ACTION_MOVE of a drag, which applies the extra lift; ACTION_UP sets it
     * back.
     */
    public boolean firstMove = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        saveInstanceStateInProgress = false;
        onCreateInit = true;
        if(getIntent().getExtras() != null){
            isStartActivity = getIntent().getBooleanExtra("constant_start_act",false);
        }
        // Window features must be requested before setContentView adds content, so this comes
        // ahead of the view setup below.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        SharedPref.setThemeFromPreferences(this);

        // Icon sizes derive from this bitmap's width w: pause is w wide, exit w/2, the record cup
        // 1.5w and the coin 0.75w, each keeping its aspect ratio through getBitmap.
        final Bitmap optionsButton = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_exit_to_app_black_mir_24dp);
        final int exitButtonWidth = optionsButton.getWidth();
        bitmapPause = getBitmap(R.drawable.ic_pause, exitButtonWidth, this);
        bitmapExit = getBitmap(R.drawable.ic_back, exitButtonWidth/2, this);
        recordCup = getBitmap(R.drawable.ic_vip_30_days, (int) (bitmapPause.getWidth() * 1.5f), this);
        totalCoinsImg = getBitmap(R.drawable.ic_coin, (int) ((bitmapPause.getWidth()/2) * 1.5f), this);
        recordCupWidth = recordCup.getWidth();
        recordCupHeight = recordCup.getHeight();

        primaryColor = SharedPref.getBlockPuzzleTextColor(this);

        // initialize reads totalCoinsImg's height and recordCupWidth, so the bitmaps above must
        // exist first; loading the snapshot afterwards lets saved state replace the freshly zeroed
        // board.
        initialize();
        setCurrentPalette();
        loadPuzzleSnapshot();


        // Runs before the view exists; it may show the play dialog, and it creates
        // dialogDismissHandler, which reset later passes to the coin dialog.
        checkDailyCoins();

        startAnimation = false;


        blockGameView = new BlockGameView(this);
        setContentView(blockGameView);

        // Session timing starts here and is reported once, in onDestroy.
        sessionTimeTrack = new SessionTimeTrack();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onResume() {
        super.onResume();
        hideBottomBar();
        // Called on every resume, but loadSounds returns early while a pool exists, and the pool
        // is released only in onDestroy.
        loadSounds();
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saving in onStop stores the latest board each time the activity stops being visible.
        savePuzzleSnapshot();
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveInstanceStateInProgress = true;
        // Only the revive flag is saved; a recreated activity starts with the field false, so the
        // restore below passes showReviveDialog's guard and shows the dialog again.
        outState.putBoolean("reviveDialogShown", reviveDialogShown);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        saveInstanceStateInProgress = false;
        // blockGameView exists by now, since onCreate builds it before the framework calls
        // onRestoreInstanceState.
        if (savedInstanceState.getBoolean("reviveDialogShown", false)) {
            if (blockGameView != null) {
                blockGameView.showReviveDialog();
            }
        }
    }
    @Override
    public void onDestroy() {
        if (sessionTimeTrack != null) {
            sessionTimeTrack.trackSessionTime(this, "BLOCK_SESSION_TIME");
        }
        sessionTimeTrack = null;

        releaseSounds();
        super.onDestroy();
    }
    /**
     * Resets this game's daily coin tally when its stored date is not today and shows the play
     * dialog; on first run it creates both the daily and total coin rows at zero. Any exception,
     * from the database or the TrueTime calls, still shows the dialog and starts a TimeLookup.
     */
    private void checkDailyCoins() {

        try {
            final Cursor cursorCoins = GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().TOTAL_COINS);
            // Whether the total-coins row exists decides between first run, which creates both
            // rows, and a later launch, which checks the date.
            final boolean hasCoins = cursorCoins.getCount() > 0;
            cursorCoins.close();
            if (hasCoins){
                final Cursor cursorBlockDailyCoins = GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().BLOCK_DAILY_COINS);
                final Game_Wheel_Model gameWheelModel = new Game_Wheel_Model(cursorBlockDailyCoins);
                cursorBlockDailyCoins.close();
                // A new day resets the tally to 0 stamped with the current TrueTime time, so the
                // 500-coin cap checked in reset starts over.
                if(!TimeUtils.isDateToday(TimeUtils.stringToDate(gameWheelModel.game_wheel_date, TimeUtils.time_format).getTime())){
                    GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().BLOCK_DAILY_COINS,0,
                            TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
                    showPlayBloskDialog();
                }
            }else {
                GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().BLOCK_DAILY_COINS,0,
                        TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
                GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().TOTAL_COINS,0,
                        TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));

                showPlayBloskDialog();
            }
        }catch (Exception e){
            showPlayBloskDialog();
            new TimeLookup().execute();
            Log.d(TAG,e.toString());
        }

         // Runs when the coin dialog sends its message; arg1 carries the prize, which is added to
         // both the daily tally and the total. The board is then reset: with isfinish set, the
         // cleared board is saved and back is pressed to leave, otherwise doReopen makes the next
         // onDraw deal a new set.
         dialogDismissHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                try {
                    final int prize = message.arg1;
                    final Cursor valueByName = GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().BLOCK_DAILY_COINS);
                    int oldCoins = GameWheelSelection.getInstance().getGameValue(valueByName);
                    valueByName.close();
                    GameWheelSelection.getInstance().AddGameValue(GameWheelSelection.getInstance().BLOCK_DAILY_COINS,prize + oldCoins,
                            TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));

                    final Cursor valueByName1 = GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().TOTAL_COINS);
                    int old = GameWheelSelection.getInstance().getGameValue(valueByName1);
                    valueByName1.close();
                    GameWheelSelection.getInstance().updateCoins((old +prize));

                    modelMove = -1;

                }catch (Exception e){
                    Log.d(TAG,e.toString());
                }


                try {
                    // isfinish was stored by reset and chooses between leaving the game and
                    // starting over.
                    if (isfinish) {
                        score = 0;
                        doReopen = false;

                        modelMove = -1;
                        initialize();
                        if (blockGameView != null) {
                            blockGameView.invalidate();
                        }
                        // Saving after initialize leaves the stored snapshot holding the empty
                        // board rather than the finished one.
                        savePuzzleSnapshot();
                        onBackPressed();

                    }else {
                        score = 0;
                        doReopen = true;
                        modelMove = -1;
                        initialize();
                        if (blockGameView != null) {
                            blockGameView.invalidate();
                        }

                    }
                }catch (Exception e){
                    Log.d(TAG,e.toString());
                }


                // Returning false lets the Handler go on to its own handleMessage, which does
                // nothing for a plain Handler.
                return false;
            }
        });


    }

    public void showPlayBloskDialog() {
        // Shown only when the activity was not started with constant_start_act;
        // setCancelable(false) keeps back and outside taps from dismissing it.
        if (!isStartActivity){
            DialogFragment dialog = PlayBlockDialog.newInstance(R.layout.dialog_play_block_win_500coins, this);
            dialog.setCancelable(false);
            dialog.show(getSupportFragmentManager(), "dialogWarning");
        }

    }

    /**
     * Opens the "1010" preferences lazily so save and load work in either order; what is written
     * is up to SnapshotBlockPuzzle, which receives this activity.
     */
    public final void savePuzzleSnapshot() {
        if (sharedPreferences == null) {
            sharedPreferences = getSharedPreferences(SP_NAME, MODE_PRIVATE);
        }
        new SnapshotBlockPuzzle().save(sharedPreferences, this);
    }

    public final void loadPuzzleSnapshot() {
        if (sharedPreferences == null) {
            sharedPreferences = getSharedPreferences(SP_NAME, MODE_PRIVATE);
        }
        new SnapshotBlockPuzzle().load(sharedPreferences, this);
    }

    @Override
    public void onThemeChanged() {
        // A theme change refreshes the text color, the view background and the palette; an accent
        // change below only redraws and reloads the palette.
        primaryColor = SharedPref.getBlockPuzzleTextColor(this);
        if (blockGameView != null) {
            blockGameView.setBackground(SharedPref.getBackgroundDrawable(this));
        }
        setCurrentPalette();
    }

    @Override
    public void onColorAccentChanged() {
        if (blockGameView != null) {
            blockGameView.invalidate();
        }
        setCurrentPalette();
    }

    @Override
    public void onThemeDialogDismiss() {
        hideBottomBar();
    }

    public int[][] palettes;
    public int[] currentPalette;

    /**
     * Loads the five palette resources once, then picks one by the stored index; an index outside
     * 0 to 4 falls back to the first palette.
     */
    public final void setCurrentPalette() {
        if (palettes == null) {
            palettes = new int[5][];
            palettes[0] = getResources().getIntArray(R.array.blockPalette1);
            palettes[1] = getResources().getIntArray(R.array.blockPalette2);
            palettes[2] = getResources().getIntArray(R.array.blockPalette3);
            palettes[3] = getResources().getIntArray(R.array.blockPalette4);
            palettes[4] = getResources().getIntArray(R.array.blockPalette5);
        }

        int index = SharedPref.getPaletterIndex();
        if (index < 0 || index >= palettes.length) {
            index = 0;
        }
        currentPalette = palettes[index];
    }

    private void hideBottomBar() {
        // Fullscreen plus sticky immersive mode hides the status and navigation bars; it is
        // reapplied on resume and after each dialog click or theme dialog dismissal.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
    }

    private void loadSounds() {
        if (soundPool != null) {
            // already initialized
            return;
        }
        // Two simultaneous streams on the music stream, matching setVolumeControlStream in
        // onCreate; the third argument is the sample-rate quality.
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 100);
        soundPutId = soundPool.load(this, R.raw.put_figures, 1);
        soundNewId = soundPool.load(this, R.raw.new_figures, 1);
        soundClear1Id = soundPool.load(this, R.raw.clearrow1, 1);
        soundClear2Id = soundPool.load(this, R.raw.clearrow2, 1);
        try {
            // The win sound comes from an asset whose file name is a string resource; the
            // descriptor is closed right after load is called, and a failed open only prints the
            // stack trace and leaves soundIdWin unchanged.
            AssetFileDescriptor winFd = getAssets().openFd(getString(R.string.winning_sound));
            soundIdWin = soundPool.load(winFd, 1);
            winFd.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void releaseSounds() {
        if (soundPool == null) {
            return;
        }
        soundPool.release();
        soundPool = null;
    }

    public final void playSoundPut() {
        playSoundId(soundPutId);
    }

    public final void playSoundNew() {
        playSoundId(soundNewId);
    }

    /**
     * Alternates the two clear sounds; the counter is raised first, so the first clear plays
     * clear2 and the second clear1.
     */
    public final void playSoundClear() {
        soundClearIndex++;
        if (soundClearIndex % 2 == 0) {
            playSoundId(soundClear1Id);
        } else {
            playSoundId(soundClear2Id);
        }
    }

    /**
     * Does nothing before loadSounds or after releaseSounds; otherwise plays at full volume on
     * both sides, priority 10, no loop, normal rate.
     */
    public final void playSoundId(int id) {
        if (soundPool == null) {
            return;
        }
        soundPool.play(id, 1, 1, 10, 0, 1f);
    }

    public final void onReviveClick() {
        Firebase_Event_Constants.trackItem("FIREBASE_BLOCK_REVIVE_CLICK");

        // revive is handed to rewardedAds.withReward as a callback rather than called directly.
        rewardedAds.withReward(() -> {
            if (blockGameView != null) {
                blockGameView.revive();
            }
        });
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getScore() {
        return this.score;
    }

    public void setScoreHigh(int scoreHigh) {
        this.scoreHigh = scoreHigh;
    }

    public int getScoreHigh() {
        return this.scoreHigh;
    }

    /**
     * These accessors pass the live arrays, not copies, so a caller that edits a returned array
     * changes the board or pieces directly.
     */
    public void setModels(int[][][] models) {
        this.models = models;
    }

    public int[][][] getModels() {
        return this.models;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return this.count;
    }

    public void setRandom(int[] random) {
        this.random = random;
    }

    public int[] getRandom() {
        return this.random;
    }

    public void setModelX(float[] modelX) {
        this.modelX = modelX;
    }

    public float[] getModelX() {
        return this.modelX;
    }

    public void setModelY(float[] modelY) {
        this.modelY = modelY;
    }

    public float[] getModelY() {
        return this.modelY;
    }

    public void setModelXInit(float[] modelXInit) {
        this.modelXInit = modelXInit;
    }

    public float[] getModelXInit() {
        return this.modelXInit;
    }

    public void setModelYInit(float[] modelYInit) {
        this.modelYInit = modelYInit;
    }

    public float[] getModelYInit() {
        return this.modelYInit;
    }

    public void setCards(int[][] cards) {
        this.cards = cards;
    }

    public int[][] getCards() {
        return this.cards;
    }

    public void setTemps(int[][] temps) {
        this.temps = temps;
    }

    public int[][] getTemps() {
        return this.temps;
    }

    public void setEliminate(int[][] eliminate) {
        this.eliminate = eliminate;
    }

    public int[][] getEliminate() {
        return this.eliminate;
    }

    public void setModelOne(int[][] modelOne) {
        this.modelOne = modelOne;
    }

    public int[][] getModelOne() {
        return this.modelOne;
    }

    public void setModelTwo(int[][] modelTwo) {
        this.modelTwo = modelTwo;
    }

    public int[][] getModelTwo() {
        return this.modelTwo;
    }

    public void setModelThree(int[][] modelThree) {
        this.modelThree = modelThree;
    }

    public int[][] getModelThree() {
        return this.modelThree;
    }

    public void setModelFree(int[] modelFree) {
        this.modelFree = modelFree;
    }

    public int[] getModelFree() {
        return this.modelFree;
    }

    /**
     * Returns true if any free piece fits anywhere: each free piece is tried at every anchor, and
     * an anchor fails if a filled cell of its grid would fall off the board or onto a cell above
     * 0, so -1 outline cells count as empty. With count 0 it returns true at once, since a new set
     * is about to be dealt. When nothing fits and doInitialize is set, the board is wiped and
     * doReopen requests a fresh deal.
     */
    public final boolean checkHavePlace(boolean doInitialize) {
        if (count == 0) return true;
        int i, j, k, m, n;
        boolean flag;
        for (k = 0; k < 3; k++) {
            if (modelFree[k] == 1) {
                for (i = 0; i < 10; i++) {
                    for (j = 0; j < 10; j++) {
                        flag = true;
                        for (m = 0; m < 3; m++) {
                            for (n = 0; n < 3; n++) {
                                if (models[k][m][n] > 0) {
                                    // cards is [column][row], so j + n is the column and i + m the
                                    // row; n walks the piece's columns and m its rows.
                                    if (j + n >= 10 || i + m >= 10 || cards[j + n][i + m] > 0) {
                                        flag = false;
                                    }
                                }
                            }
                        }
                        if (flag) return true;
                    }
                }
            }
        }
        if (doInitialize) {
            initialize();
            doReopen = true;
        }
        return false;
    }

    /**
     * Finds every full column and full row in cards, zeroes those lines in temps, then treats each
     * cell where the two differ as cleared: it is copied to eliminate for the animation and earns
     * one point. A crossing column and row clear 10 + 10 − 1 = 19 cells for 19 points. cards then
     * takes the result. It relies on temps equalling cards on entry, which ACTION_UP ensures just
     * before calling.
     */
    public final boolean checkRemove() {
        int i, j, k;
        boolean flag;
        // Fixing the first index walks one column of the grid as drawn; the second loop, fixing
        // the second index, walks a row.
        for (i = 0; i < 10; i++) {
            flag = true;
            for (j = 0; j < 10; j++) {
                if (cards[i][j] == 0) {
                    flag = false;
                }
            }
            if (flag) {
                // remove line i
                for (k = 0; k < 10; k++) {
                    temps[i][k] = 0;
                }
            }
        }
        for (j = 0; j < 10; j++) {
            flag = true;
            for (i = 0; i < 10; i++) {
                if (cards[i][j] == 0) {
                    flag = false;
                }
            }
            if (flag) {
                // remove row j
                for (k = 0; k < 10; k++) {
                    temps[k][j] = 0;
                }
            }
        }
        // A cell in both a full column and a full row is zeroed twice in temps but counted only
        // once here.
        for (i = 0; i < 10; i++) {
            for (j = 0; j < 10; j++) {
                if (cards[i][j] != temps[i][j]) {
                    eliminate[i][j] = cards[i][j];
                    addScore++;
                    doRemove = true;
                }
            }
        }
        for (i = 0; i < 10; i++) {
            for (j = 0; j < 10; j++) {
                cards[i][j] = temps[i][j];
            }
        }
        // doRemove is only ever set here; onDraw clears it when the clear animation ends.
        return doRemove;
    }

    // Returns 0-2 for a piece, 4 for pause, 5 for exit, 6 for the record cup, -1 otherwise
    public final int checkWhereInModels(float x, float y) {
        int result = -1;
        float modelWidth = 3.0f;
        for (int i = 0; i < 3; i++) {
            if (i == 0 && modelOne != null) {
                modelWidth = Math.max(2f, getModelBlocksWidth(modelOne));
            } else if (i == 1 && modelTwo != null) {
                modelWidth = Math.max(2f, getModelBlocksWidth(modelTwo));
            } else {
                modelWidth = 3f;
            }
            if (x - modelX[i] > 0f && x - modelX[i] < modelWidth * rectPixLength && y - modelY[i] > 0f && y - modelY[i] < 3 * rectPixLength) {
                result = i;
                break;
            }
        }

        if (x > pausePositionX && x < pausePositionX + bitmapPause.getWidth() && y > pausePositionY && y < pausePositionY + bitmapPause.getHeight()) {
            return 4;
        }

        if (x > exitPositionX && x < exitPositionX + bitmapExit.getWidth() && y > exitPositionY && y < exitPositionY + bitmapExit.getHeight()) {
            return 5;
        }

        if (x > recordCupX && x < recordCupX + recordCup.getWidth() && y > recordCupY && y < recordCupY + recordCup.getHeight()) {
            result = 6; // High score
        }
        return result;
    }

    /**
     * With a palette loaded, a cell value x maps to entry x + 1, so the outline -1 uses entry 0,
     * empty 0 uses entry 1, and shape ids 1 to 13 use entries 2 to 14; an index past the array's
     * end gives blue. Without a palette, the fixed switch covers the same -1 to 13 range.
     */
    public final int selectColor(int x) {

        if (currentPalette != null) {
            int paletteIndex = x + 1;
            if (paletteIndex < 0 || paletteIndex >= currentPalette.length) {
                return Color.BLUE;
            }
            return currentPalette[paletteIndex];
        }

        switch (x) {
            case -1:
                return Color.rgb(207, 201, 207);
            case 0:
                return Color.GRAY;
            case 1:
                return Color.rgb(255, 211, 155);
            case 2:
                return Color.rgb(124, 100, 224);
            case 3:
                return Color.rgb(142, 233, 233);
            case 4:
                return Color.rgb(243, 167, 148);
            case 5:
                return Color.rgb(160, 231, 160);
            case 6:
                return Color.rgb(213, 121, 198);
            case 7:
                return Color.rgb(140, 198, 196);
            case 8:
                return Color.rgb(161, 255, 145);
            case 9:
                return Color.rgb(168, 232, 37);
            case 10:
                return Color.rgb(55, 113, 186);
            case 11:
                return Color.rgb(111, 240, 249);
            case 12:
                return Color.rgb(255, 194, 204);
            case 13:
                return Color.rgb(65, 255, 221);
            default:
                return Color.BLUE;
        }
    }

    public int[][] modelOne, modelTwo, modelThree;

    /**
     * Lays out the board and piece area from the screen size and zeroes the score and all three
     * boards; pieces, count and modelFree are left as they are, so the restart paths set doReopen
     * alongside it to get a new set.
     */
    private void initialize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float viewHeight = dm.heightPixels;
        borderDelta = 0;
        boolean hasOperationBar = false;
        // The width is split into 12 cells, 10 for the board and one margin each side. When a
        // sixth of the height plus 11/12 of the width exceeds three quarters of the height, half
        // the excess becomes borderDelta on each side, shrinking the cells. At 1080×1920: 320 +
        // 990 − 1440 < 0, so no border and 90 px cells; at 1080×1600: 266.7 + 990 − 1200 = 56.7,
        // border 28.3, cells (1080 − 56.7) / 12 ≈ 85.3 px.
        if (viewHeight / 6f + dm.widthPixels / 12f * 11f - viewHeight * 3f / 4f > 0f) {
            borderDelta = (viewHeight / 6f + dm.widthPixels / 12f * 11f - viewHeight * 3f / 4f) / 2f;
            hasOperationBar = true;
        }

        rectPixLength = (dm.widthPixels - borderDelta * 2.0f) / 12.0f;

        viewWidth = dm.widthPixels;
        this.viewHeight = viewHeight;

        startX = rectPixLength + borderDelta;
        startY = viewHeight / 6.0f;
        startRectX = startX;
        startRectWidth = (viewWidth - (borderDelta + rectPixLength) * 2) / 3f;

        textPositionX = viewWidth / 2f;
        textPositionY = viewHeight / 8f;

        // The record cup is centred above the board, with the score right-aligned just left of it
        // and the best score left-aligned just right of it on the same baseline.
        recordCupX = viewWidth/2 - recordCupWidth/2;
        recordCupY  = startY - rectPixLength/2 - recordCupHeight;
        scoreTextX = recordCupX - rectPixLength/5;
        scoreTextY  = startY - rectPixLength/1.55f;
        recordTextX = recordCupX +recordCupWidth+ rectPixLength/5 ;
        recordTextY  = startY - rectPixLength/1.55f;

        pausePositionX = viewWidth * 5 / 6;
        pausePositionY = viewHeight * 1 / 13;
        // Exit sits a third of startX in from the left and the top; the coin icon shares that top
        // edge, at the same x as the pause icon.
        exitPositionX = startX / 3f;
        exitPositionY = exitPositionX;
        totalCoinsPositionY = exitPositionX;
        totalCoinsPositionX = viewWidth * 5 / 6;

        totalCoinsTextX = totalCoinsPositionX - rectPixLength/5;
        totalCoinsTextY = totalCoinsPositionY+ totalCoinsImg.getHeight() - rectPixLength/5;
        modelX[0] = viewWidth * 1 / 7f;
        modelX[1] = viewWidth * 2 / 5f;
        modelX[2] = viewWidth * 2 / 3f;
        // Without a border the pieces rest at three quarters of the height; with one they sit one
        // cell below the board's 10 rows.
        if (!hasOperationBar) {
            modelY[0] = viewHeight * 3 / 4f;
            modelY[1] = viewHeight * 3 / 4f;
            modelY[2] = viewHeight * 3 / 4f;
        } else {
            modelY[0] = startY + rectPixLength * 11;
            modelY[1] = startY + rectPixLength * 11;
            modelY[2] = startY + rectPixLength * 11;
        }

        score = 0;

        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 10; j++) {
                cards[i][j] = 0;
                temps[i][j] = 0;
                eliminate[i][j] = 0;
            }
        }
        // The Init copies are what rejected drops and the slide-in return to; countModelStartXY_V3
        // overwrites them on each deal.
        for (int i = 0; i < 3; i++) {
            modelXInit[i] = modelX[i];
            modelYInit[i] = modelY[i];
        }
    }

    public boolean startAnimation;
    public float animDX, animSlowDX;

    /**
     * Shifts the animation copies of all three pieces right by one cell plus the first piece's
     * resting x, and onDraw then slides them left: a full cell per frame until piece 0 is within a
     * cell of home, a fifth of a cell after that, stopping when piece 0 reaches home. All three
     * take the same step, so they arrive together. startAnimation is set only once the view
     * exists.
     */
    public final void initStartAnimation() {
        // pieces start shifted right and slide back to their initial positions
        float startOffset = rectPixLength + modelXInit[0];
        animDX = rectPixLength;
        animSlowDX = rectPixLength / 5;
        modelStartAnimX[0] = modelXInit[0] + startOffset;
        modelStartAnimY[0] = modelYInit[0];
        modelStartAnimX[1] = modelXInit[1] + startOffset;
        modelStartAnimY[1] = modelYInit[1];
        modelStartAnimX[2] = modelXInit[2] + startOffset;
        modelStartAnimY[2] = modelYInit[2];
        if (blockGameView != null) {
            blockGameView.invalidate();
            startAnimation = true;
        }
    }

    /**
     * Lays the three pieces across the board's columns with one empty cell between neighbours.
     * Three 3-wide pieces (sum 9) put the middle one at screen centre; otherwise emp leading cells
     * are skipped, raised from 0 to 1 when the set spans 9. The middle piece goes after emp, the
     * first piece and a gap, and the others one gap away on either side. Widths 1, 2, 2: total 7,
     * emp 1, middle at startX + 3 cells, first at startX + 1, third at startX + 6.
     */
    public final void countModelStartXY_V3(int[][] firstModel, int[][] secondModel, int[][] thirdModel) {
        int firstWidth = getModelBlocksWidth(firstModel);
        int secondWidth = getModelBlocksWidth(secondModel);
        int thirdWidth = getModelBlocksWidth(thirdModel);
        int sum = firstWidth + secondWidth + thirdWidth;

        if (sum == 9) {
            modelX[1] = (viewWidth - rectPixLength * 3f) / 2f;
        } else {
            int total = sum + 2;
            int emp = (10 - total) / 2;
            if (emp == 0 && total == 9) {
                emp++;
            }
            float lleft = startX + rectPixLength * (emp + firstWidth + 1);
            modelX[1] = lleft;
        }
        modelXInit[1] = modelX[1];
        modelY[1] = modelYInit[1];

        modelX[0] = modelX[1] - rectPixLength * (firstWidth + 1);
        modelXInit[0] = modelX[0];
        modelY[0] = modelYInit[0];
        modelX[2] = modelX[1] + rectPixLength * (secondWidth + 1);
        modelXInit[2] = modelX[2];
        modelY[2] = modelYInit[2];
    }


    /**
     * Counts the grid columns holding at least one block in any row, stopping early once all three
     * are found; if columns 0 and 2 are both used the answer is 3 whatever column 1 holds. Shape
     * 12 uses columns 0 and 1, giving 2; shape 11 gives 3; an all-zero grid gives 0.
     */
    public final int getModelBlocksWidth(int[][] model) {
        int count = 0;
        boolean flag1 = false, flag2 = false, flag3 = false;
        int i, j;
        for (i = 0; i < 3; i++) {
            for (j = 0; j < 3; j++) {
                if (!flag1 && j == 0 && model[i][j] > 0) {
                    flag1 = true;
                    count++;
                }
                if (!flag2 && j == 1 && model[i][j] > 0) {
                    flag2 = true;
                    count++;
                }
                if (!flag3 && j == 2 && model[i][j] > 0) {
                    flag3 = true;
                    count++;
                }
            }

            if (flag1 && flag2 && flag3) {
                break;
            }
        }
        if (flag1 && flag3) {
            return 3;
        }
        return count;
    }

    /**
     * Builds a fresh 3×3 grid for shape ids 1 to 13, filling its blocks with the id itself; any
     * other id returns the passed array unchanged.
     */
    public final int[][] getModel(int x, int[][] model) {
        switch (x) {
            case 1: // F1
                model = new int[][]{{x, 0, 0}, {x, x, 0}, {0, 0, 0}};
                break;
            case 2: // F2
                model = new int[][]{{x, x, 0}, {x, x, 0}, {0, 0, 0}};
                break;
            case 3: // F3
                model = new int[][]{{x, x, x}, {x, x, x}, {x, x, x}};
                break;
            case 4: // F4
                model = new int[][]{{x, 0, 0}, {x, 0, 0}, {x, 0, 0}};
                break;
            case 5: // F5
                model = new int[][]{{x, x, x}, {0, 0, 0}, {0, 0, 0}};
                break;
            case 6: // F6
                model = new int[][]{{x, x, 0}, {0, 0, 0}, {0, 0, 0}};
                break;
            case 7: // F7
                model = new int[][]{{x, 0, 0}, {x, 0, 0}, {0, 0, 0}};
                break;
            case 8: // F8
                model = new int[][]{{x, 0, 0}, {0, 0, 0}, {0, 0, 0}};
                break;
            case 9: // F9
                model = new int[][]{{x, x, 0}, {x, 0, 0}, {0, 0, 0}};
                break;
            case 10: // F10
                model = new int[][]{{x, x, x}, {x, 0, 0}, {x, 0, 0}};
                break;
            case 11: // F11
                model = new int[][]{{x, 0, 0}, {x, 0, 0}, {x, x, x}};
                break;
            case 12: // F12
                model = new int[][]{{x, x, 0}, {0, x, 0}, {0, 0, 0}};
                break;
            case 13: // F13
                model = new int[][]{{0, x, 0}, {x, x, 0}, {0, 0, 0}};
                break;
            default:
                break;
        }
        return model;
    }

    /**
     * Renders a drawable resource into a new ARGB_8888 bitmap of the given width, the height
     * scaled by the same factor: a 24×24 drawable at width 48 becomes 48×48. The inner drawable
     * taken back from the ScaleDrawable is the one drawn, with bounds matching the bitmap.
     */
    public static Bitmap getBitmap(int id, int width, Activity activity) {
        Drawable drawable = activity.getResources().getDrawable(id);
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        Drawable vectorDrawable = new ScaleDrawable(drawable, 0, intrinsicWidth, intrinsicHeight);
        vectorDrawable.setBounds(0, 0, width, (int) (intrinsicHeight * (width / ((float) intrinsicWidth))));
        Drawable drawab = ((ScaleDrawable) vectorDrawable).getDrawable();

        Canvas canvas = new Canvas();
        Bitmap resultImg = Bitmap.createBitmap(width,
                (int) (intrinsicHeight * (width / ((float) intrinsicWidth))),
                Bitmap.Config.ARGB_8888);
        canvas.setBitmap(resultImg);
        drawab.setBounds(0, 0, width,
                (int) (intrinsicHeight * (width / ((float) intrinsicWidth))));
        drawab.draw(canvas);

        return resultImg;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to reset(true) instead of super.onKeyDown, so leaving passes through
        // the coin check first; other keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            blockGameView.reset(true);

            return false;
        }

        return super.onKeyDown(keyCode, event);
    }
    /**
     * Built as a field initializer, so the ad handler exists before onCreate runs and before any
     * revive click.
     */
    public final RewardedAdsActivityHandler rewardedAds = new RewardedAdsActivityHandler(this);
    private boolean backCallbackRegistered = false;

    @Override
    public void onStart() {
        super.onStart();
        // On Android 13 and later, back is delivered through this dispatcher, so the same
        // reset(true) is registered here. Registration runs on the first onStart only.
        if (BuildCompat.isAtLeastT() && !backCallbackRegistered) {
            backCallbackRegistered = true;
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, () -> {
                blockGameView.reset(true);
            });
        }
    }

    /**
     * Draws the board, icons, scores and pieces from the activity's fields and turns touches into
     * drags and placements; each touch ends in invalidate so onDraw picks up the new state.
     */
    public class BlockGameView extends View {
        public Context context;

        public BlockGameView(Context context) {
            super(context);
            this.context = context;
            setWillNotDraw(false);
            setBackground(SharedPref.getBackgroundDrawable(context));
        }

        @SuppressWarnings({"deprecation", "UnusedReturnValue"})
        @Override
        public boolean onTouchEvent(MotionEvent event) {

            float x = event.getX();
            float y = event.getY();

            int i, j, m, n, row, col;
            boolean flag;
            switch (event.getAction()) {
                // On press the touch is hit-tested; pause and exit are handled right here, while a
                // piece index stores the start point for later deltas.
                case MotionEvent.ACTION_DOWN:
                    modelMove = checkWhereInModels(x, y);
                    if (modelMove == 4) {
                        doReopen = false;
                        modelMove = -1;
                        showPauseDialog();
                        return true;
                    } else if (modelMove == 5) {
                        reset(true);
                        doReopen = false;
                        modelMove = -1;
                        return true;
                    } else if (modelMove != 6 && modelMove != -1) {
                        preX = x;
                        preY = y;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    try {
                        if (modelMove != -1) {
                            // Restoring cards from temps erases the outline drawn on the previous
                            // move before a new one is placed.
                            for (i = 0; i < 10; i++) {
                                for (j = 0; j < 10; j++) {
                                    cards[i][j] = temps[i][j];
                                }
                            }

                            // The first move of a drag adds the delta a second time and lifts the
                            // piece 200 pixels, so it stays that much higher relative to the
                            // finger for the rest of the drag.
                            if (firstMove) {
                                modelX[modelMove] += x - preX;
                                modelY[modelMove] += y - preY - 200;
                                firstMove = false;
                            }

                            modelX[modelMove] += x - preX;
                            modelY[modelMove] += y - preY;
                            // Snaps to the nearest cell: since startX is borderDelta plus one
                            // cell, this is (modelX − startX) / cell + 0.5, truncated. With 90 px
                            // cells and no border, modelX 311 gives 3.46 − 1 + 0.5 = 2.96, column
                            // 2, whose left edge at 270 is the closer one. Truncation toward zero
                            // also maps positions up to one and a half cells left of the board to
                            // column 0; rows work the same from startY.
                            col = (int) ((modelX[modelMove] - borderDelta) / rectPixLength - 1.0f + 0.5f);
                            row = (int) ((modelY[modelMove] - startY) / rectPixLength + 0.5f);

                            flag = true;

                            for (m = 0; m < 3; m++) {
                                for (n = 0; n < 3; n++) {
                                    if (models[modelMove][m][n] > 0) {
                                        // The outline is drawn only if every block lands inside
                                        // the board on a cell that is not filled; a partial fit
                                        // shows nothing.
                                        if (col + n >= 10 || row + m >= 10 || row < 0 || col < 0 || cards[col + n][row + m] > 0) {
                                            flag = false;
                                        }
                                    }
                                }
                            }

                            if (flag) {
                                for (m = 0; m < 3; m++) {
                                    for (n = 0; n < 3; n++) {
                                        if (models[modelMove][m][n] > 0) {
                                            if (col + n < 10 && row + m < 10)
                                                cards[col + n][row + m] = -1; // outline
                                        }
                                    }
                                }
                            }
                            preX = x;
                            preY = y;
                        }
                    } catch (Exception e) {
                        Log.d(TAG,e.toString());
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    timestart = 0;
                    try {
                        if (modelMove != -1) {
                            col = (int) ((modelX[modelMove] - borderDelta) / rectPixLength - 1.0f + 0.5f);
                            row = (int) ((modelY[modelMove] - startY) / rectPixLength + 0.5f);

                            flag = true;
                            for (m = 0; m < 3; m++) {
                                for (n = 0; n < 3; n++) {
                                    if (models[modelMove][m][n] > 0) {
                                        // Each block's own cell is bounds-checked, and a cell
                                        // holding the -1 outline counts as free.
                                        if (col + n < 0 || col + n >= 10 || row + m < 0 || row + m >= 10 || cards[col + n][row + m] > 0) {
                                            flag = false;
                                        }
                                    }
                                }
                            }
                            if (flag) {
                                sourceX = col;
                                sourceY = row;
                                for (m = 0; m < 3; m++) {
                                    for (n = 0; n < 3; n++) {
                                        if (models[modelMove][m][n] > 0) {
                                            if (col + n < 10 && row + m < 10) {
                                                // Each covered cell takes the piece's shape id and
                                                // earns one point, so a 3×3 piece adds 9.
                                                cards[col + n][row + m] = random[modelMove];
                                                addScore++;
                                            }
                                        }
                                    }
                                }
                                // Committing cards into temps here gives checkRemove the equal
                                // starting boards it compares.
                                for (i = 0; i < 10; i++) {
                                    for (j = 0; j < 10; j++) {
                                        temps[i][j] = cards[i][j];
                                    }
                                }
                                for (m = 0; m < 3; m++) {
                                    for (n = 0; n < 3; n++) {
                                        models[modelMove][m][n] = 0;
                                    }
                                }
                                count--;
                                modelFree[modelMove] = 0;
                                // The placed piece is parked at the bottom-right screen corner,
                                // outside its hit box, with an all-zero grid so nothing of it is
                                // drawn.
                                modelX[modelMove] = viewWidth;
                                modelY[modelMove] = viewHeight;
                                // After the last piece, resting positions are restored before
                                // onDraw deals and lays out the next set.
                                if (count == 0) {
                                    for (i = 0; i < 3; i++) {
                                        modelX[i] = modelXInit[i];
                                        modelY[i] = modelYInit[i];
                                    }
                                }
                                if (checkRemove()) {
                                    playSoundClear();
                                } else {
                                    playSoundPut();
                                }

                                // A false result means no free piece fits anywhere, which ends the
                                // game: a toast, an analytics event and the revive dialog follow.
                                if (!checkHavePlace(false)) {
                                    Context context = getApplicationContext();

                                    String msg = getString(R.string.block_no_more);
                                    int duration = Toast.LENGTH_SHORT;

                                    Toast toast = Toast.makeText(context, msg,
                                            duration);
                                    toast.show();

                                    Firebase_Event_Constants.trackItem("FIREBASE_BLOCK_PUZZLE_GAME_END");
                                    showReviveDialog();
                                }
                            } else {
                                // A drop that does not fit clears the outline and sends the piece
                                // back to its resting position.
                                for (i = 0; i < 10; i++) {
                                    for (j = 0; j < 10; j++) {
                                        cards[i][j] = temps[i][j];
                                    }
                                }
                                modelX[modelMove] = modelXInit[modelMove];
                                modelY[modelMove] = modelYInit[modelMove];
                            }
                            firstMove = true;
                            modelMove = -1;
                        }
                    } catch (Exception e) {
                        Log.d(TAG,e.toString());
                    }
                    break;
                default:
                    break;
            }
            invalidate();
            return true;
        }

        @Override
        public void onDraw(Canvas canvas) {

            int i, j, m, n, o, p;
            // Pending points are folded in at draw time, so score changes appear together with the
            // redrawn board; doReopen then forces the shown score to 0 while a new game is dealt.
            if (addScore != 0) {
                score += addScore;
                addScore = 0;
            }
            if (doReopen) {
                score = 0;
            }
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Style.FILL);

            paint.setColor(Color.GRAY);
            for (i = 0; i < 10; i++) {
                for (j = 0; j < 10; j++) {
                    // Each cell is inset 3 px on its right and bottom edges, leaving a gap between
                    // neighbours; outline and empty cells take their own palette colors.
                    paint.setColor(selectColor(cards[i][j]));
                    canvas.drawRoundRect(
                            new RectF(
                                    startX + rectPixLength * i,
                                    startY + rectPixLength * j,
                                    startX + rectPixLength * (i + 1) - 3,
                                    startY + rectPixLength * (j + 1) - 3),
                            10f, 10f, paint);
                    paint.setColor(Color.GRAY);
                }
            }
            paint.setTextSize(scoreTextSize);
            paint.setTextAlign(Align.CENTER);

            canvas.drawBitmap(bitmapPause, pausePositionX, pausePositionY, paint);
            if(!isStartActivity){
                canvas.drawBitmap(bitmapExit, exitPositionX, exitPositionY, paint);
                canvas.drawBitmap(totalCoinsImg,totalCoinsPositionX, totalCoinsPositionY, paint);
                try {
                    paint.setTextAlign(Align.RIGHT);
                    // The coin total is read from the database on every frame.
                    int totalCoins = GameWheelSelection.getInstance().getGameValue(GameWheelSelection.getInstance().getValueByName(GameWheelSelection.getInstance().TOTAL_COINS));
                    canvas.drawText("Total: " + String.valueOf(totalCoins), totalCoinsTextX, totalCoinsTextY, paint);
                }catch (Exception e){
                    Log.d(TAG,e.toString());
                }
            }


            if (score > scoreHigh) {
                scoreHigh = score;
            }
            paint.setColor(primaryColor);
            if (score != scorePrevious || scoreHigh != scoreHighPrevious) {
                scorePrevious = score;
                scoreHighPrevious = scoreHigh;
                scoreText = String.valueOf(score);
                recordText = String.valueOf(scoreHigh);
            }

            canvas.drawBitmap(recordCup,recordCupX, recordCupY, paint);
            paint.setTextAlign(Align.RIGHT);
            canvas.drawText(scoreText, scoreTextX, scoreTextY, paint);
            paint.setTextAlign(Align.LEFT);
            canvas.drawText(recordText, recordTextX, recordTextY, paint);

            paint.setColor(Color.GRAY);
            // While the slide-in runs, only the animation copies are drawn and the frame returns
            // early, so no set is dealt and the resting pieces are not drawn until piece 0 reaches
            // home.
            if (startAnimation) {
                if (modelStartAnimX[0] <= modelXInit[0]) {
                    startAnimation = false;
                } else {
                    for (i = 0; i < 3; i++) {
                        paint.setColor(selectColor(random[i]));
                        for (m = 0; m < 3; m++) {
                            for (n = 0; n < 3; n++) {
                                if (models[i][m][n] > 0) {
                                    canvas.drawRoundRect(
                                            new RectF(
                                                    modelStartAnimX[i]
                                                            + rectPixLength * n,
                                                    modelStartAnimY[i]
                                                            + rectPixLength * m,
                                                    modelStartAnimX[i]
                                                            + rectPixLength
                                                            * (n + 1) - 3,
                                                    modelStartAnimY[i]
                                                            + rectPixLength
                                                            * (m + 1) - 3),
                                            10f, 10f, paint);
                                }
                            }
                        }
                    }
                    float dxOne;
                    // Full-cell steps while more than a cell away, then fifth-of-a-cell steps for
                    // the final approach; with 90 px cells that is 90 px, then 18 px per frame.
                    if (modelStartAnimX[0] > modelXInit[0] + rectPixLength) {
                        dxOne = animDX;
                    } else {
                        dxOne = animSlowDX;
                    }
                    modelStartAnimX[0] -= dxOne;
                    modelStartAnimX[1] -= dxOne;
                    modelStartAnimX[2] -= dxOne;
                    invalidate();
                    return;
                }
            }

            // A new set is dealt when every piece is placed or a restart has requested one.
            if (count == 0 || doReopen) {

                // Each id falls in 1 to 13 but not evenly: (int)(random × 20) gives 0 to 19, and %
                // 13 folds 13–19 onto 0–6, so ids 1 to 7 are twice as likely as 8 to 13. The
                // multipliers 21 and 22 double ids 1–8 and 1–9 instead.
                random[0] = (int) (Math.random() * 20) % 13 + 1;
                random[1] = (int) (Math.random() * 21) % 13 + 1;
                random[2] = (int) (Math.random() * 22) % 13 + 1;

                modelOne = getModel(random[0], modelOne);
                modelTwo = getModel(random[1], modelTwo);
                modelThree = getModel(random[2], modelThree);
                models[0] = modelOne;
                models[1] = modelTwo;
                models[2] = modelThree;
                for (i = 0; i < 3; i++) {
                    modelFree[i] = 1;
                }
                // Resting positions depend on the widths in this set, so they are recomputed on
                // every deal.
                countModelStartXY_V3(modelOne, modelTwo, modelThree);
                count = 3;

                boolean finish = true;
                // If the fresh set already cannot fit, the game ends at once: the revive dialog
                // opens and drawing continues with the new pieces instead of a slide-in. doReopen
                // is cleared on both paths before the frame goes on.
                if (!checkHavePlace(false)) {
                    String msg = getString(R.string.block_failed);
                    Context context = getApplicationContext();
                    int duration = Toast.LENGTH_SHORT;
                    Toast toast = Toast.makeText(context, msg,
                            duration);
                    toast.show();
                    finish = false;
                    doReopen = true;
                    invalidate();
                    showReviveDialog();
                }
                doReopen = false;
                if (finish) {
                    // No deal sound on the first deal after onCreate; onCreateInit is cleared here
                    // so later deals play it.
                    if (!onCreateInit) {
                        playSoundNew();
                    }
                    onCreateInit = false;
                    // Returning here skips drawing the set at rest; the following frames run the
                    // slide-in just started.
                    initStartAnimation();

                    return;
                }
            }

            for (i = 0; i < 3; i++) {
                paint.setColor(selectColor(random[i]));
                for (m = 0; m < 3; m++) {
                    for (n = 0; n < 3; n++) {
                        if (models[i][m][n] > 0) {
                            canvas.drawRoundRect(
                                    new RectF(
                                            modelX[i] + rectPixLength * n,
                                            modelY[i] + rectPixLength * m,
                                            modelX[i] + rectPixLength * (n + 1)
                                                    - 3, modelY[i]
                                            + rectPixLength * (m + 1) - 3),
                                    10f, 10f, paint);
                        }
                    }
                }
            }

            if (doRemove) { // control animation time
                for (i = 0; i < 10; i++) {
                    for (j = 0; j < 10; j++) {
                        if (eliminate[i][j] > 0) {
                            paint.setColor(selectColor(eliminate[i][j]));
                            // Each cleared cell shrinks to a centred square with half-side
                            // narrowTimes + 0.04 × its Manhattan distance from the placement
                            // anchor, once that drops under 0.5, so the clear spreads outward as a
                            // wave. A cell 5 steps away has offset 0.2 and starts shrinking when
                            // narrowTimes falls below 0.3, about six frames in.
                            if (narrowTimes + (Math.abs(sourceX - i) + Math.abs(sourceY - j)) * 0.04f < 0.5f) {
                                canvas.drawRoundRect(
                                        new RectF(
                                                startX + rectPixLength * (i - (narrowTimes + (Math.abs(sourceX - i) + Math.abs(sourceY - j)) * 0.04f) + 0.5f),
                                                startY + rectPixLength * (j - (narrowTimes + (Math.abs(sourceX - i) + Math.abs(sourceY - j)) * 0.04f) + 0.5f),
                                                startX + rectPixLength * (i + 0.5f + (narrowTimes + (Math.abs(sourceX - i) + Math.abs(sourceY - j)) * 0.04f)) - 3,
                                                startY + rectPixLength * (j + 0.5f + (narrowTimes + (Math.abs(sourceX - i) + Math.abs(sourceY - j)) * 0.04f)) - 3), 10f, 10f, paint);
                            } else {
                                canvas.drawRoundRect(
                                        new RectF(
                                                startX + rectPixLength * i,
                                                startY + rectPixLength * j,
                                                startX + rectPixLength * (i + 1)
                                                        - 3, startY
                                                + rectPixLength * (j + 1) - 3),
                                        10f, 10f, paint);
                            }
                        }
                    }
                }
                // At 0.04 per frame the size falls from 0.5 to below zero in 13 frames; the flag,
                // the size and eliminate are then reset so the next clear starts fresh.
                narrowTimes -= 0.04f;
                if (narrowTimes < 0f) {
                    doRemove = false;
                    narrowTimes = 0.5f;
                    for (o = 0; o < 10; o++) {
                        for (p = 0; p < 10; p++) {
                            eliminate[o][p] = 0;
                        }
                    }
                }
                invalidate();
            }

        }

        public final void showPauseDialog() {
            // The flag blocks a second pause dialog while one is open; it is cleared in the click
            // callback.
            if (pauseDialogShown) {
                return;
            }
            pauseDialogShown = true;
            DialogBlockPause dialog = new DialogBlockPause();

            dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pauseDialogShown = false;
                    hideBottomBar();
                    if (v == null) {
                        return;
                    }
                    int id = v.getId();
                    // Home leaves through reset(true), the reset button restarts through
                    // reset(false), and the palette button opens the theme dialog.
                    if (id == R.id.homeButton) {
                        BlockGameView.this.reset(true);
                    } else if (id == R.id.paletteButton) {
                        new BlockThemeDialog().show(getFragmentManager(), "");
                    } else if (id == R.id.resetButton) {
                        BlockGameView.this.reset(false);
                    }
                }
            });

            dialog.show(getFragmentManager(), "");
        }

        public void showReviveDialog() {
            // Guarded like the pause dialog; after recreation the flag starts false, which lets
            // onRestoreInstanceState reopen it.
            if (reviveDialogShown) {
                return;
            }
            reviveDialogShown = true;
            DialogBlockRevive dialog = new DialogBlockRevive();
            dialog.setBestScore(scoreHigh);

            // Points from the placement that just ended the game are still in addScore because
            // onDraw has not run yet, so they are added here for the dialog.
            int totalScore = score;
            if (addScore != 0) {
                totalScore += addScore;
            }
            dialog.setCurrentScore(totalScore);

            dialog.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    reviveDialogShown = false;
                    hideBottomBar();
                    // A click with no view is treated like declining: the game restarts through
                    // reset(false).
                    if (v == null) {
                        BlockGameView.this.reset(false);
                        return;
                    }
                    if (v.getId() == R.id.reviveButton) {
                        onReviveClick();
                    } else {
                        BlockGameView.this.reset(false);
                    }
                }
            });

            dialog.show(getFragmentManager(), "");
        }


        /**
         * Stores isfinish for dialogDismissHandler, then, unless started with constant_start_act,
         * decides whether a coin reward is due. The daily tally is capped at 500: below it, the
         * score is offered as a prize cut so the tally reaches at most 500, and the handler
         * finishes or restarts once the dialog reports; at or above it, the activity finishes or
         * restarts here at once. A failed read counts as the cap reached. With constant_start_act
         * set, only isfinish is stored.
         */
        public void reset(boolean isfinish) {
            ActivityBlockPuzzle.this.isfinish = isfinish;
            if (!isStartActivity){
                int totalCoins = 0;
                try {
                     totalCoins = GameWheelSelection.getInstance().
                            getGameValue(GameWheelSelection.getInstance().
                                    getValueByName(GameWheelSelection.getInstance().BLOCK_DAILY_COINS));
                }catch (Exception e){
                    Log.d(TAG,e.toString());
                    totalCoins = 500;
                }

                if (totalCoins < 500){
                    // A tally of 420 and a score of 120 give 540, not below 501, so the prize is
                    // 500 − 420 = 80; a score of 60 would be offered whole.
                    if (score+totalCoins < 501){
                        DialogFragment dialog = WinCoinsDialog.newInstance(R.layout.dialog_win_coins,score,ActivityBlockPuzzle.this,dialogDismissHandler);
                        dialog.setCancelable(false);
                        dialog.show(getSupportFragmentManager(), "dialogWarning");
                    }else {
                        DialogFragment dialog = WinCoinsDialog.newInstance(R.layout.dialog_win_coins,500 - totalCoins,ActivityBlockPuzzle.this,dialogDismissHandler);
                        dialog.setCancelable(false);
                        dialog.show(getSupportFragmentManager(), "dialogWarning");
                    }

                    if (soundPool != null) soundPool.play(soundIdWin, 1, 1, 0, 0, 1);
                }else {
                    try {
                        if (ActivityBlockPuzzle.this.isfinish){
                            finish();
                        }else {
                            score = 0;
                            doReopen = true;
                            modelMove = -1;
                            initialize();
                            invalidate();
                        }
                    }catch (Exception e){
                        Log.d(TAG,e.toString());
                    }
                }


            }
        }

        /**
         * Continues the same game with three single-cell pieces (shape 8), keeping board and
         * score, and lays them out like any deal: widths 1, 1, 1 give emp 2, so they rest at
         * startX + 2, 4 and 6 cells. No slide-in runs; the deal sound plays and the view redraws.
         */
        public void revive() {
            random[0] = 8;
            random[1] = 8;
            random[2] = 8;
            modelOne = getModel(random[0], modelOne);
            modelTwo = getModel(random[1], modelTwo);
            modelThree = getModel(random[2], modelThree);

            models[0] = modelOne;
            models[1] = modelTwo;
            models[2] = modelThree;

            for (int i = 0; i < 3; i++) {
                modelFree[i] = 1;
            }

            countModelStartXY_V3(modelOne, modelTwo, modelThree);
            playSoundNew();
            count = 3;

            doReopen = false;
            invalidate();
        }

        /**
         * Left empty, as the view has no children and draws everything itself.
         */
        @Override
        public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        }
    }

}
