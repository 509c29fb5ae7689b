/*
 * Drives the wheel game screen: charging and spinning with the go button, the no-spins and offline
 * cases, ad-gated rewards, the daily check-in, coin credits with the level, and the x2 callbacks
 * stopping with the screen. Each test starts from fresh state with a started GameActivity. Several
 * tests first answer the CheckDayDialog it shows. later advances looper time, while press mixes
 * real sleeps with idles, so both timed and posted work get to run.
 */
package com.bramerel.vault.calculator.weel;

import static com.bramerel.vault.calculator.block_2048.GamesTestKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.database.GameWheelSelection;
import com.bramerel.vault.calculator.dialog.CheckDayDialog;
import com.bramerel.vault.calculator.dialog.CheckSuccessDayDialog;
import com.bramerel.vault.calculator.dialog.NoSpinsDialog;
import com.bramerel.vault.calculator.dialog.WinCoinsDialog;
import com.bramerel.vault.calculator.dialog.WinSurpriseDialog;
import com.bramerel.vault.calculator.dialog.WinSurpriseOpenDialog;
import com.zipoapps.premiumhelper.Premium;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WheelJobsTest {

    /**
     * Holds the keys passed to stored, such as TOTAL_COINS and SPINS_FOR_TODAY.
     */
    private final GameWheelSelection rows = GameWheelSelection.getInstance();
    private GameActivity wheel;

    @Before
    public void setUp() throws Exception {
        fresh();
        wheel = start(GameActivity.class);
    }

    private void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Sends one touch at (5, 5) on the power button. It then runs 20 rounds of a 5 ms real sleep
     * and an idle, so about 100 ms of real time passes with the main looper drained after each
     * step.
     */
    private void press(int action) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        wheel.powerButton.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, 5, 0));
        for (int i = 0; i < 20; i++) {
            Thread.sleep(5);
            idle();
        }
    }

    private int coinsIn(Class<?> dialogType) {
        // The first character of the coins text is dropped before parsing. A text of one prefix
        // character then 20 yields 20; any other leading character makes parseInt throw.
        return Integer.parseInt(((TextView) dialog(wheel, dialogType).findViewById(R.id.coins_tv)).getText().toString().substring(1));
    }

    @Test
    public void holdingGoChargesAndReleasingSpinsForAPrizePaidAsCoins() throws Exception {
        click(wheel, CheckDayDialog.class, R.id.no_thanks);
        press(MotionEvent.ACTION_DOWN);
        press(MotionEvent.ACTION_UP);
        // The down and up presses must have charged the wheel; later then moves past the spin
        // duration plus 500 ms so the spin ends and its prize shows.
        assertTrue(wheel.count > 0);
        later(wheel.mSpinDuration + 500);

        // One spin leaves 9 stored for today, and the label must be formatted from that same 9.
        assertEquals(9, stored(rows.SPINS_FOR_TODAY));
        assertEquals(wheel.getString(R.string.spin_chance_value, 9), wheel.spin_chance.getText().toString());
        // A surprise dialog may come first, and the coins may show in WinCoinsDialog or
        // WinSurpriseOpenDialog, so the test reads whichever is up.
        if (dialog(wheel, WinSurpriseDialog.class) != null) {
            click(wheel, WinSurpriseDialog.class, R.id.ok_btn);
        }
        Class<?> prize = dialog(wheel, WinCoinsDialog.class) != null ? WinCoinsDialog.class : WinSurpriseOpenDialog.class;
        int won = coinsIn(prize);
        click(wheel, prize, R.id.ok_btn);
        // After 1500 ms the stored total and the header must both equal the prize.
        later(1500);
        assertEquals(won, stored(rows.TOTAL_COINS));
        assertEquals(String.valueOf(won), wheel.coinsCount.getText().toString());
    }

    @Test
    public void releasingGoAfterTheNetworkDroppedStopsTheCharge() throws Exception {
        click(wheel, CheckDayDialog.class, R.id.no_thanks);
        press(MotionEvent.ACTION_DOWN);
        // The network is dropped between down and up, so the release must freeze count and restore
        // the go image.
        shadowOf(wheel.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        press(MotionEvent.ACTION_UP);
        int charge = wheel.count;
        // A real sleep with no idle checks that nothing keeps raising count.
        Thread.sleep(100);
        assertEquals(charge, wheel.count);
        assertEquals(R.drawable.ic_go_button, shadowOf(wheel.powerButton.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void withNoSpinsLeftGoShowsTheNoSpinsDialog() throws Exception {
        // With zero spins, the down press alone must open NoSpinsDialog.
        wheel.updateSpinChanses(0);
        press(MotionEvent.ACTION_DOWN);
        assertNotNull(dialog(wheel, NoSpinsDialog.class));
    }

    @Test
    public void x2AndHundredCoinsNeedAnAdForAnUnpaidUserAndNoneForAPremiumOne() {
        // An unpaid user with no ad ready gets only the no-ads toast, and x2 stays off.
        wheel.findViewById(R.id.imageDoubleCoins).performClick();
        assertEquals(wheel.getString(R.string.no_ads_available), ShadowToast.getTextOfLatestToast());
        assertFalse(wheel.x2Coins);

        // With an active purchase, both the x2 button and the watch-ads panel pay without an ad:
        // x2 turns on and shows, and 100 coins are offered and stored.
        Premium.setActivePurchaseForTest(true);
        wheel.findViewById(R.id.imageDoubleCoins).performClick();
        wheel.findViewById(R.id.whatch_ads_constr).performClick();
        idle();
        later(1500);

        assertTrue(wheel.x2Coins);
        assertEquals(View.VISIBLE, wheel.x2.getVisibility());
        assertEquals(100, coinsIn(WinSurpriseOpenDialog.class));
        assertEquals(100, stored(rows.TOTAL_COINS));
    }

    @Test
    public void theDailyCheckInPaysTheStreaksCoins() {
        // A first check-in pays 20 coins and records one day checked.
        click(wheel, CheckDayDialog.class, R.id.checkin_btn);
        assertEquals(20, coinsIn(CheckSuccessDayDialog.class));
        click(wheel, CheckSuccessDayDialog.class, R.id.ok_btn);
        later(1500);

        assertEquals(20, stored(rows.TOTAL_COINS));
        assertEquals(1, stored(rows.DAYS_CHECKED));
    }

    @Test
    public void twoCreditsWithinASecondBothCountAndTheLevelFollowsTheCoins() {
        // Two credits of 400 and 350 in a row must both be stored, giving 750, and 750 coins put
        // the game at level 2.
        wheel.addCoins(400);
        wheel.addCoins(350);
        later(1500);

        assertEquals(750, stored(rows.TOTAL_COINS));
        assertEquals(2, stored(rows.GAME_LEVEL));
    }

    @Test
    public void theX2CheckStopsWithTheScreen() {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity shown = controller.get();
        controller.pause().stop();

        // A separate screen is paused and stopped, and neither handler may still hold the
        // runnable.
        assertFalse(shown.mHandler.hasCallbacks(shown.runnable));
        assertFalse(shown.handler.hasCallbacks(shown.runnable));
    }
}
