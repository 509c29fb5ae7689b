/*
 * Checks how the calculator switches between lock types and how each type opens the vault. Each
 * test starts from a fresh vault with the PIN 2468 saved. chooseLockType drives the lock-type
 * dialog: it types a string resource followed by equals, picks a list item and confirms. opened
 * reports which activity the calculator started next, so success means HomeLauncherActivity is
 * next and a refusal means nothing started.
 */
package com.bramerel.vault.calculator.activities;

import static com.bramerel.vault.calculator.activities.CalculatorKeys.calculator;
import static com.bramerel.vault.calculator.activities.CalculatorKeys.idle;
import static com.bramerel.vault.calculator.activities.CalculatorKeys.press;
import static com.bramerel.vault.calculator.activities.CalculatorKeys.savePin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.TestVault;
import com.bramerel.vault.calculator.activities.calculator.Calculator_New;
import com.bramerel.vault.calculator.launcher.activity.HomeLauncherActivity;
import com.bramerel.vault.calculator.utils.SharedPref;
import com.bramerel.vault.calculator.utils.TimeUtils;
import com.zipoapps.premiumhelper.Premium;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;


@RunWith(RobolectricTestRunner.class)
public class LockTypeJobsTest {

    @Before
    public void setUp() throws Exception {
        TestVault.fresh();
        // The wipe must come before the save, so each test begins with exactly one known stored
        // PIN.
        savePin("constant_password", "2468");
    }

    /** The secret code opens the lock types; the item is chosen and confirmed. */
    private static void chooseLockType(Calculator_New calc, int item) {
        press(calc, calc.getString(R.string.change_lock_type_numbers) + "=");
        // The most recent AlertDialog is taken to be the lock-type chooser, so no other
        // AlertDialog may open between the key presses and this call.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(item);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work posted after the confirmation, so the stored pin type is read only once it has
        // changed.
        idle();
    }

    private static String opened(Calculator_New calc) {
        // getNextStartedActivity removes the intent it returns, so each call sees only activities
        // started since the previous call; null means nothing was started.
        android.content.Intent next = shadowOf(calc).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void timeLockOpensWithTheCurrentTime() throws Exception {
        chooseLockType(calculator(null, null), SharedPref.TIME_UNLOCK);
        assertEquals(SharedPref.TIME_UNLOCK, SharedPref.get_Pin_Type());

        Calculator_New calc = calculator(null, null);
        // Once the time lock is chosen, the stored PIN alone starts no activity.
        press(calc, "2468=");
        assertNull(opened(calc));
        // This is the milliseconds left in the current minute. At 12:34:57.200 it is 2800, under
        // 5000, so the test sleeps 3300 ms into 12:35. That way the HHmm typed next can't roll
        // over before the app checks it.
        long toNextMinute = 60000 - System.currentTimeMillis() % 60000;
        if (toNextMinute < 5000) Thread.sleep(toNextMinute + 500); // the app reads this machine's clock
        // Four '<' presses, one per digit of the earlier 2468, come before the current time as
        // HHmm, e.g. 1435 at 14:35.
        press(calc, "<<<<" + TimeUtils.formatTimestamp(System.currentTimeMillis(), "HHmm") + "=");
        assertEquals(HomeLauncherActivity.class.getName(), opened(calc));
    }

    @Test
    public void fingerprintIsForPremiumUsersOnly() {
        Calculator_New calc = calculator(null, null);
        chooseLockType(calc, SharedPref.FINGER_UNLOCK);
        // Without an active purchase the choice is refused: the type stays the password lock and a
        // warning dialog fragment is shown.
        assertEquals(SharedPref.PASSWORD_UNLOCK, SharedPref.get_Pin_Type());
        assertNotNull(calc.getSupportFragmentManager().findFragmentByTag("dialogWarning"));

        // After a purchase is marked active, the same choice on a new calculator is stored.
        Premium.setActivePurchaseForTest(true);
        chooseLockType(calculator(null, null), SharedPref.FINGER_UNLOCK);
        assertEquals(SharedPref.FINGER_UNLOCK, SharedPref.get_Pin_Type());
    }

    @Test
    public void theFingerprintOpensTheVaultAlsoWhenEqualsIsHeld() throws Exception {
        // The type is stored directly, and the biometric manager's shadow reports that
        // authentication is possible, so a newly created calculator opens a biometric prompt.
        SharedPref.set_Pin_Type(SharedPref.FINGER_UNLOCK);
        ((ShadowBiometricManager) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        Calculator_New calc = calculator(null, null);
        // Succeeding the prompt that the new calculator opened must start the vault home.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle();
        assertEquals(HomeLauncherActivity.class.getName(), opened(calc));

        calc = calculator(null, null);
        // Cancelling the prompt leaves the calculator on screen with nothing started.
        ShadowBiometricPrompt.cancelCurrentSession();
        idle();
        assertNull(opened(calc));
        View equals = calc.findViewById(R.id.eq_btn);
        long now = SystemClock.uptimeMillis();
        equals.setPressed(true);
        // A down event with no matching up event holds the equals key. After 2 s of holding, a
        // prompt is current again and succeeding it must open the vault.
        equals.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Thread.sleep(2000); // held for 2 s on this machine's clock, which the app reads
        idle();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle();
        assertEquals(HomeLauncherActivity.class.getName(), opened(calc));
    }
}
