/*
 * Drives the calculator through its keys in its two roles. First, sums show their results,
 * division by zero shows an error message, and the delete key removes digits. Second, the stored
 * PIN opens the vault's home screen, while any other number is just evaluated and opens nothing.
 * Every test begins with a new vault holding the main PIN 2468 and builds fresh Calculator_New
 * instances through CalculatorKeys.
 */
package com.bramerel.vault.calculator.activities;

import static com.bramerel.vault.calculator.activities.CalculatorKeys.calculator;
import static com.bramerel.vault.calculator.activities.CalculatorKeys.idle;
import static com.bramerel.vault.calculator.activities.CalculatorKeys.press;
import static com.bramerel.vault.calculator.activities.CalculatorKeys.savePin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.TestVault;
import com.bramerel.vault.calculator.activities.calculator.Calculator_New;
import com.bramerel.vault.calculator.launcher.activity.HomeLauncherActivity;
import com.bramerel.vault.calculator.utils.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalculatorJobsTest {

    @Before
    public void setUp() throws Exception {
        // TestVault.fresh resets SharedPref and the database handle and empties the vault folder,
        // so it has to run before savePin writes the PIN into both.
        TestVault.fresh();
        savePin("constant_password", "2468");
    }

    @Test
    public void sumsShowTheirResultAndErrors() {
        Calculator_New calc = calculator(null, null);
        // The keys 1, 2, +, 3 and = are pressed one by one, and after = the formula display holds
        // the result, 15.
        assertEquals("15", press(calc, "12+3="));

        calc = calculator(null, null);
        // A division by zero leaves its message in the result view, not in the formula, so the
        // check reads R.id.result.
        press(calc, "5/0=");
        assertEquals(calc.getString(R.string.calculator_error_division_by_zero),
                ((TextView) calc.findViewById(R.id.result)).getText().toString());

        calc = calculator(null, null);
        // '<' is the delete key: "79" loses its last digit, leaving "7".
        assertEquals("7", press(calc, "79<"));
        calc.findViewById(R.id.delete_btn).performLongClick();
        idle();
        // A long press on delete clears the formula, and an empty key string presses nothing, so
        // press just reads the now empty display.
        assertEquals("", press(calc, ""));
    }

    @Test
    public void thePinOpensTheVaultAndAWrongOneIsASum() {
        Calculator_New calc = calculator(null, null);
        // The main PIN followed by = starts HomeLauncherActivity with the CALCULATOR extra set, on
        // account 0.
        press(calc, "2468=");
        Intent home = shadowOf(calc).getNextStartedActivity();
        assertEquals(HomeLauncherActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("CALCULATOR", false));
        assertEquals(0, SharedPref.CURRENT_ACCOUNT);

        calc = calculator(null, null);
        // A number that is not a PIN stays on the display after = and starts no activity.
        assertEquals("2469", press(calc, "2469="));
        assertEquals(null, shadowOf(calc).getNextStartedActivity());
    }
}
