/*
 * Runs a falling-number puzzle screen. Once the game view is attached, it builds the model and
 * drawable field, launches each falling block, forwards taps and swipes to the field, and mirrors
 * score, record and coins into the header. Game over opens a revive dialog, which leads to an
 * ad-rewarded revive or a reset. Every reset or exit first offers coins from the score, capped at
 * 500 a day in GameWheelSelection rows, and dialogDismissHandler then restarts the game or leaves.
 * The model is saved to SharedPreferences on stop and when the pause dialog opens.
 */
package com.bramerel.vault.calculator.dropnumbers;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.RectF;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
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
import com.bramerel.vault.calculator.dropnumbers.animations.AnimationStep;
import com.bramerel.vault.calculator.model.Game_Wheel_Model;
import com.bramerel.vault.calculator.utils.Firebase_Event_Constants;
import com.bramerel.vault.calculator.utils.RewardedAdsActivityHandler;
import com.bramerel.vault.calculator.utils.SharedPref;
import com.bramerel.vault.calculator.utils.TimeLookup;
import com.bramerel.vault.calculator.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DropNumberActivity extends Base_Activity implements
		BlockThemeDialog.ThemeChangeListener {

	public ViewDn viewDn;
	public DrawableFieldDn fieldDn;
	public AnimationStep animationStep;
	public final List<ModelDn.Tile> mergeTiles = new ArrayList<ModelDn.Tile>();

	/**
	 * Input gate read by actionEvent: while it is false, column taps, swipes and drops are
	 * dropped, not queued. It starts true and changes only through setDropBlockActionDone.
	 */
	public boolean dropBlockActionDone = true;

	/**
	 * initGameView sets both to Integer.MAX_VALUE, so the next setScore and setRecord find a
	 * difference from the model and rewrite the header text.
	 */
	public int score = Integer.MIN_VALUE;
	public int record = Integer.MIN_VALUE;

	public ModelDn modelDn;
	/**
	 * Per-dialog flags that stop repeated requests from stacking copies; isDialogShown ORs them.
	 */
	public boolean pauseDialogShown;
	public boolean reviveDialogShown;
	public boolean themeDialogShown;

	public final String SP_NAME = "DropNumber";
	public SharedPreferences sharedPreferences;
	public SoundsDn soundsDn;

	public TextView scoreText;
	public TextView recordText;
	public TextView coinsCount;
	public String TAG = DropNumberActivity.class.getCanonicalName();
	public SessionTimeTrack sessionTimeTracking;
	public int coins = 0;
	/**
	 * Set by reset and read afterwards by dialogDismissHandler to choose between leaving the
	 * screen and starting a new game.
	 */
	public boolean isfinish = false;

	public final RewardedAdsActivityHandler rewardedAds = new RewardedAdsActivityHandler(
			this);
	/**
	 * Created at the end of checkDailyCoins and passed to WinCoinsDialog; its callback credits the
	 * won coins, then restarts or exits.
	 */
	public Handler dialogDismissHandler;
	private OnBackInvokedCallback backCallback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView in initGameView, because Android refuses window feature
		// requests once content has been added.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		SharedPref.setThemeFromPreferences(this);
		initGameView();

		checkDailyCoins();
		sessionTimeTracking = new SessionTimeTrack();

		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	/**
	 * Also runs on each theme or accent change, so every call inflates a fresh layout and rebuilds
	 * through BuilderDn.
	 */
	public final void initGameView() {
		setContentView(R.layout.activity_dropnumber);

		score = Integer.MAX_VALUE;
		record = Integer.MAX_VALUE;
		scoreText = findViewById(R.id.scoreNumber);
		recordText = findViewById(R.id.recordNumber);
		coinsCount = findViewById(R.id.coinsCount);



		viewDn =  findViewById(R.id.viewDropNumber);
		if (viewDn != null) {
			// Posted to the view's queue so the build runs with the new layout attached; the next
			// two calls need modelDn and fieldDn to be set by then.
			viewDn.post(new Runnable() {
				@Override
				public void run() {
					buildDn(viewDn, FieldDnType.Field5x7);
					updateViewDn();
					startFallingBlock();
				}
			});
		}
	}

	public final void buildDn(final ViewDn viewDn,
                         final FieldDnType fieldType) {
		BuilderDn builderDn = new BuilderDn(this, viewDn, fieldType);
		builderDn.build();
	}

	public void setFieldDnColors(final DrawableFieldDn fieldDn) {
		if (fieldDn == null) {
			return;
		}
		int tileBorderNormal = SharedPref.getThemeColor(this, R.attr.dropNFieldLine1);
		int tileBorderHighlight = SharedPref.getThemeColor(this, R.attr.dropNFieldLine2);
		fieldDn.setLineColor1(tileBorderNormal);
		fieldDn.setLineColor2(tileBorderHighlight);
	}

	/**
	 * Turns the model's moving tile into an animated block that falls straight down its column,
	 * then refreshes the view.
	 */
	public void startFallingBlock() {
		final ModelDn.Tile tile = modelDn.getMovingTile();
		if (tile == null) {
			return;
		}
		// At game over no block is launched; the refresh is what opens the revive dialog.
		if (modelDn.isGameOver()) {
			updateViewDn();
			return;
		}
		int x = tile.getX();
		int y = tile.getY();

		RectF rectf = new RectF();

		// The cell is emptied in the model so the tile is drawn only as the moving block, not also
		// as a fixed tile at its start cell.
		modelDn.setFieldTileValue(x, y, 0);

		float left = fieldDn.getFieldStartX();
		float top = fieldDn.getFieldStartY();
		DrawableTileDn block = fieldDn.formDrawableTile(rectf, x, y, left,
				top, tile.getValue());

		MovingDownBlock movingDown = new MovingDownBlock(this, block, x, y);
		movingDown.setToX(x);
		// The target is the last row: with a field height of 7, toY is 6, and x stays fixed, so
		// the block falls straight down.
		movingDown.setToY(modelDn.getFieldHeight() - 1);
		movingDown.setSwipe(ActionsDn.MovingDown);
		fieldDn.formMovingTile(movingDown);
		fieldDn.setMovingDownBlock(movingDown);

		fieldDn.setMovingDownAnimation(true);
		updateViewDn();
	}

	/**
	 * Syncs the field from the model and lifts the record to the score before updating the header.
	 */
	public void updateViewDn() {
		fieldDn.sync(modelDn);
		int newScore = modelDn.getScore();
		int record = modelDn.getRecord();
		if (newScore > record) {
			modelDn.setRecord(newScore);
		}
		setScore();
		setRecord();
		setCoinsCount();

		viewDn.invalidate();

		// Runs after every refresh while the game is over; reviveDialogShown turns repeats into
		// no-ops.
		if (modelDn.isGameOver()) {
			actionEvent(ActionsDn.ShowReviveDialog);
		}
	}

	public void setScore() {

		if (scoreText == null) {
			return;
		}

		if (score != modelDn.getScore()) {
			score = modelDn.getScore();
			scoreText.setText(String.valueOf(score));
		}
	}



	public void setCoinsCount() {
		if (coinsCount == null) {
			return;
		}
		// A failed database read is ignored, leaving the previous text and coins value in place.
		try {
			Cursor cursor = GameWheelSelection.getInstance()
					.getValueByName(GameWheelSelection.getInstance().TOTAL_COINS);
			coins = GameWheelSelection.getInstance().getGameValue(cursor);

			coinsCount.setText(String.valueOf(coins));
		} catch (Exception e) {

		}
	}

	public void setRecord() {

		if (recordText == null) {
			return;
		}

		if (record != modelDn.getRecord()) {
			record = modelDn.getRecord();
			recordText.setText(String.valueOf(record));
		}
	}

	public void repaintViewDn() {
		viewDn.invalidate();
	}

	/**
	 * Offers coins for the finished run, then restarts or leaves. The award is the smaller of the
	 * score and the rest of the 500 daily allowance: daily 300 with score 150 gives 150, and daily
	 * 300 with score 400 gives 200. When coins are offered, the restart or exit is left to
	 * dialogDismissHandler.
	 */
	private void reset(boolean isfinish) {
		this.isfinish = isfinish;
		int dropDownDailyCoin;
		try {
			Cursor cursor = GameWheelSelection.getInstance()
					.getValueByName(GameWheelSelection.getInstance().DROPDOWN_DAILY_COINS);
			dropDownDailyCoin = GameWheelSelection.getInstance().getGameValue(cursor);
		} catch (Exception e) {
			Log.d(TAG, e.toString());
			// A failed read counts as 500, the full allowance, so no coins are offered and the
			// method goes straight to finishing or restarting.
			dropDownDailyCoin = 500;
		}


		if (dropDownDailyCoin < 500) {
			// score + daily < 501 is the same as score + daily <= 500, meaning the whole score
			// fits under the cap.
			if (modelDn.getScore()+dropDownDailyCoin <501) {

				DialogFragment dialogFragment = WinCoinsDialog.newInstance(
						R.layout.dialog_win_coins, modelDn.getScore(), this,
						dialogDismissHandler);
				dialogFragment.setCancelable(false);
				dialogFragment.show(getSupportFragmentManager(), "dialogWarning");
			}else {
				DialogFragment dialogFragment = WinCoinsDialog.newInstance(
						R.layout.dialog_win_coins, 500-dropDownDailyCoin, this,
						dialogDismissHandler);
				dialogFragment.setCancelable(false);
				dialogFragment.show(getSupportFragmentManager(), "dialogWarning");
			}
			playSoundWin();
		} else if(this.isfinish) {
			finish();
		}else {
			modelDn.createField(modelDn.getFieldType());
			modelDn.startGame();
			updateViewDn();
			startFallingBlock();
		}
	}

	/**
	 * Hands recovery to the model, then refreshes and launches the next falling block, unlike
	 * reset, which also recreates the field.
	 */
	private void revive() {
		modelDn.revive();
		updateViewDn();
		startFallingBlock();
	}

	@Override
	public void onStart() {
		super.onStart();

		// On Android 13 and later, back gestures go through this callback, which runs the same
		// reset(true) as the back key in onKeyDown.
		if (BuildCompat.isAtLeastT()) {
			backCallback = () -> {
				reset(true);
			};
			getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
					OnBackInvokedDispatcher.PRIORITY_DEFAULT,
					backCallback);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		loadSounds();
		hideBottomBar();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (BuildCompat.isAtLeastT() && backCallback != null) {
			getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(backCallback);
			backCallback = null;
		}
		// The model is saved each time the screen stops, so the snapshot reflects the last visible
		// state.
		saveModelSnapshot();
	}

	@Override
	public void onDestroy() {
		if (sessionTimeTracking != null) {
			sessionTimeTracking.trackSessionTime(this, "DROP_NUMBER_SESSION_TIME");
		}
		sessionTimeTracking = null;
		releaseSounds();
		super.onDestroy();
	}

	public void onExitClick(View view) {
		actionEvent(ActionsDn.HomeButtonClick);
	}

	public void onPauseClick(View view) {
		actionEvent(ActionsDn.ShowPauseDialog);
	}

	@Override
	public void onThemeChanged() {
		// A new theme or accent means rebuilding the whole game view so the colours read from
		// theme attributes are applied.
		initGameView();
	}

	@Override
	public void onColorAccentChanged() {
		initGameView();
	}

	@Override
	public void onThemeDialogDismiss() {
		themeDialogShown = false;
		hideBottomBar();
		repaintViewDn();
	}

	private void hideBottomBar() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
						| View.SYSTEM_UI_FLAG_FULLSCREEN
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LOW_PROFILE);
	}

	public void setModelDn(final ModelDn modelDn) {
		this.modelDn = modelDn;
	}

	public ModelDn getModelDn() {
		return this.modelDn;
	}

	public void setFieldDn(final DrawableFieldDn fieldDn) {
		this.fieldDn = fieldDn;
	}

	public DrawableFieldDn getFieldDn() {
		return this.fieldDn;
	}

	/**
	 * Column taps, swipes and drops reach the field only while dropBlockActionDone is true; other
	 * actions map to reset, revive or a dialog, and values with no case are ignored.
	 */
	public void actionEvent(final ActionsDn actionsDn) {

		switch (actionsDn) {

		case TouchDownColumn1: {
			if (isDropBlockActionDone()) {
				fieldDn.setMovingDownInputEvent(ActionsDn.TouchDownColumn1);
			}
			break;
		}
		case TouchDownColumn2: {
			if (isDropBlockActionDone()) {
				fieldDn.setMovingDownInputEvent(ActionsDn.TouchDownColumn2);
			}
			break;
		}
		case TouchDownColumn3: {
			if (isDropBlockActionDone()) {
				fieldDn.setMovingDownInputEvent(ActionsDn.TouchDownColumn3);
			}
			break;
		}
		case TouchDownColumn4: {
			if (isDropBlockActionDone()) {
				fieldDn.setMovingDownInputEvent(ActionsDn.TouchDownColumn4);
			}
			break;
		}
		case TouchDownColumn5: {
			if (isDropBlockActionDone()) {
				fieldDn.setMovingDownInputEvent(ActionsDn.TouchDownColumn5);
			}
			break;
		}
		case DropBlock: {
			if (isDropBlockActionDone()) {
				fieldDn.setMovingDownInputEvent(ActionsDn.DropBlock);
			}
			break;
		}
		case SwipeLeft: {
			if (isDropBlockActionDone()) {
				fieldDn.setMovingDownInputEvent(ActionsDn.SwipeLeft);
			}
			break;
		}
		case SwipeRight: {
			if (isDropBlockActionDone()) {
				fieldDn.setMovingDownInputEvent(ActionsDn.SwipeRight);
			}
			break;
		}
		// Home resets with isfinish true and Reset with false; either way, reset may award coins
		// first.
		case HomeButtonClick: {
			reset(true);
			break;
		}
		case ResetButtonClick: {
			reset(false);
			break;
		}
		case ReviveButtonClick: {
			onReviveButtonClick();
			break;
		}
		case ShowReviveDialog: {
			showReviveDialog();
			break;
		}
		case ShowPauseDialog: {
			showPauseDialog();
			break;
		}
		case ContinueButtonClick: {
			// A block or step still under way goes on: the dialog only stopped the view's draw loop.
			if (fieldDn.getMovingDownBlock() != null || fieldDn.isAnimation()) {
				viewDn.invalidate();
			} else {
				startFallingBlock();
			}
			break;
		}
		case Revive: {
			revive();
			break;
		}
		case ShowThemeDialog: {
			showThemeDialog();
			break;
		}
		}
	}

	public void animationStepDone() {
		if (animationStep != null) {
			animationStep.stepDone(this);
		}
	}

	public void setAnimationStep(final AnimationStep animationStep) {
		this.animationStep = animationStep;
	}

	public boolean isDropBlockActionDone() {
		return dropBlockActionDone;
	}

	public void setDropBlockActionDone(boolean val) {
		dropBlockActionDone = val;
	}

	public void showReviveDialog() {
		try {
			if (reviveDialogShown) {
				return;
			}

			reviveDialogShown = true;
			DropNumberReviveDialog revieveDialog = new DropNumberReviveDialog();
			revieveDialog.setBestScore(modelDn.getRecord());
			revieveDialog.setCurrentScore(modelDn.getScore());
			revieveDialog.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					reviveDialogShown = false;
					// A null view is handled like any choice other than reviveButton: the game
					// resets.
					if (v == null) {
						actionEvent(ActionsDn.ResetButtonClick);
						hideBottomBar();
						return;
					}
					switch (v.getId()) {
					case R.id.reviveButton:
						actionEvent(ActionsDn.ReviveButtonClick);
						hideBottomBar();
						break;
					default:
						actionEvent(ActionsDn.ResetButtonClick);
						hideBottomBar();
						break;
					}
				}
			});
			// Exceptions are swallowed. reviveDialogShown is then cleared, so a later refresh can
			// show the revive dialog again.
			revieveDialog.show(getFragmentManager(), "");
		} catch (Exception e) {
			reviveDialogShown = false;
		}
	}

	private void showPauseDialog() {
		try {
			if (pauseDialogShown) {
				return;
			}
			pauseDialogShown = true;
			// Saved before the dialog appears, so the paused state is persisted.
			saveModelSnapshot();
			DropNumberPauseDialog pauseDialog = new DropNumberPauseDialog();
			pauseDialog.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					pauseDialogShown = false;
					// A null view comes from the pause dialog's onCancel; only immersive mode is
					// restored, and no Continue action is sent.
					if (v == null) {
						hideBottomBar();
						return;
					}
					switch (v.getId()) {
					case R.id.paletteButton:
						actionEvent(ActionsDn.ShowThemeDialog);
						break;
					case R.id.resetButton:
						actionEvent(ActionsDn.ResetButtonClick);
						hideBottomBar();
						break;
					case R.id.continueButton:
						actionEvent(ActionsDn.ContinueButtonClick);
						hideBottomBar();
						break;
					// Home goes to reset(true), which may award coins before the activity closes.
					case R.id.homeButton:
						actionEvent(ActionsDn.HomeButtonClick);
						break;
					}
				}
			});
			pauseDialog.show(getFragmentManager(), "");
		} catch (Exception e) {
		}
	}

	public void showThemeDialog() {
		if (themeDialogShown) {
			return;
		}
		themeDialogShown = true;
		BlockThemeDialog themeDialog = new BlockThemeDialog();
		themeDialog.show(getFragmentManager(), "");
	}

	public boolean isDialogShown() {
		return pauseDialogShown || reviveDialogShown || themeDialogShown;
	}

	private void saveModelSnapshot() {
		if (sharedPreferences == null) {
			sharedPreferences = getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		}
		StorageDn storage = new StorageDn();
		storage.save(sharedPreferences, modelDn);
	}

	public boolean loadModelSnapshot() {
		if (sharedPreferences == null) {
			sharedPreferences = getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		}
		StorageDn storage = new StorageDn();
		ModelDn model = storage.load(sharedPreferences);
		if (model != null) {
			ModelDn.restoreInstance(model);
			return true;
		}
		return false;
	}


	private void loadSounds() {
		if (soundsDn == null) {
			soundsDn = new SoundsDn();
			soundsDn.loadSounds(this);
		}
	}

	private void releaseSounds() {
		if (soundsDn != null) {
			soundsDn.releaseSounds();
		}
		soundsDn = null;
	}

	public void playSoundMerge() {
		if (soundsDn != null) {
			soundsDn.playSoundMerge();
		}
	}

	public void playSoundWin() {
		if (soundsDn != null) {
			soundsDn.playSoundWin();
		}
	}

	private void onReviveButtonClick() {
		Firebase_Event_Constants.trackItem("DROP_NUMBER_REVIVE_CLICK");
		// Revive runs only from the callback given to withReward, never directly from the click.
		rewardedAds.withReward(() -> {
			actionEvent(ActionsDn.Revive);
		});
	}

	/**
	 * Zeroes the daily coin allowance on a new day and shows the daily play dialog, with dates
	 * taken from TrueTime. It ends by building dialogDismissHandler.
	 */
	private void checkDailyCoins() {
		try {
			Cursor cursor1 = GameWheelSelection.getInstance()
					.getValueByName(GameWheelSelection.getInstance().TOTAL_COINS);
			// An empty TOTAL_COINS result is taken as a first launch, and the else branch creates
			// both rows at zero.
			if (cursor1.getCount() > 0) {

				Cursor cursor = GameWheelSelection.getInstance()
						.getValueByName(GameWheelSelection.getInstance().DROPDOWN_DAILY_COINS);
				Date dropDownCoinsDate = TimeUtils.stringToDate(
						new Game_Wheel_Model(cursor).game_wheel_date,
						TimeUtils.time_format);
				// The zeroing happens only here, at most once per day and only when this screen is
				// created.
				if(!TimeUtils.isDateToday(dropDownCoinsDate.getTime())){
					GameWheelSelection.getInstance()
							.AddGameValue(GameWheelSelection.getInstance().DROPDOWN_DAILY_COINS, 0, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));

					showPlayBloskDialog();

				}
			} else {
				GameWheelSelection.getInstance()
						.AddGameValue(GameWheelSelection.getInstance().DROPDOWN_DAILY_COINS, 0, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));

				GameWheelSelection.getInstance()
						.AddGameValue(GameWheelSelection.getInstance().TOTAL_COINS, 0, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));


				showPlayBloskDialog();
			}

		} catch (Exception e) {
			// Any failure while reading rows, parsing the stored date or reading TrueTime still
			// shows the dialog, starts a TimeLookup and logs the error.
			showPlayBloskDialog();
			TimeLookup lookup = new TimeLookup();
			lookup.execute();
			Log.d(TAG, e.toString());
		}

		// Built after the try on every path, on the thread running onCreate. Its callback credits
		// the won coins, then restarts or leaves; separate catches let a crediting failure still
		// move the game on.
		dialogDismissHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message message) {
				// arg1 carries the coins won in the dismissed dialog.
				try {
					int coins = message.arg1;
					Cursor cursor = GameWheelSelection.getInstance()
							.getValueByName(GameWheelSelection.getInstance().DROPDOWN_DAILY_COINS);
					int count = GameWheelSelection.getInstance().getGameValue(cursor);
					// Example: a daily count of 300 plus 200 won gives 500, so the next reset
					// finds the allowance used up and awards nothing.
					GameWheelSelection.getInstance()
							.AddGameValue(GameWheelSelection.getInstance().DROPDOWN_DAILY_COINS, count+coins, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));

					GameWheelSelection.getInstance().updateCoins(
							GameWheelSelection.getInstance().getGameValue(GameWheelSelection.getInstance().getValueByName(
									GameWheelSelection.getInstance().TOTAL_COINS))+ coins);

					setCoinsCount();
				} catch (Exception e) {
					try {
						Log.d(TAG, e.toString());
					}catch (Exception f){
						Log.d(TAG, f.toString());
					}
				}
				try {
					// isfinish comes from the reset that opened the dialog: true restarts the
					// model and calls onBackPressed, while false starts a new field.
					if(isfinish){
						modelDn.startGame();
						updateViewDn();
						onBackPressed();
					}else {
						modelDn.createField(modelDn.getFieldType());
						modelDn.startGame();
						updateViewDn();
						startFallingBlock();
					}

				}catch (Exception f){
					Log.d(TAG, f.toString());
				}
				// Returning false lets Handler.handleMessage run too, which does nothing unless
				// overridden.
				return false;
			}
		});
	}

	public void showPlayBloskDialog() {
		DialogFragment dialogFragment = PlayBlockDialog.newInstance(
				R.layout.dialog_play_dropdown_win_500coins, this);
		dialogFragment.setCancelable(false);
		dialogFragment.show(getSupportFragmentManager(), "dialogWarning");
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back runs reset(true) instead of super, so coins may be offered before the screen
		// finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			reset(true);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
