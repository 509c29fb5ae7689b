/*
 * Checks setting, confirming, changing and adding a second PIN through calculator key presses. The
 * first-run test follows the launcher intent through the set-password dialog, a second
 * Start_Activity that confirms the PIN, and the security question screen. It ends at the vault
 * home with first_time set. The other tests open the calculator in a given mode, and stored reads
 * saved values back from BaseUtils' calculator preferences.
 */
package com.bramerel.vault.calculator.activities;

import static com.bramerel.vault.calculator.activities.CalculatorKeys.calculator;
import static com.bramerel.vault.calculator.activities.CalculatorKeys.dialog;
import static com.bramerel.vault.calculator.activities.CalculatorKeys.idle;
import static com.bramerel.vault.calculator.activities.CalculatorKeys.press;
import static com.bramerel.vault.calculator.activities.CalculatorKeys.savePin;
import static com.bramerel.vault.calculator.activities.CalculatorKeys.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.StartAppTest;
import com.bramerel.vault.calculator.TestVault;
import com.bramerel.vault.calculator.activities.calculator.Calculator_New;
import com.bramerel.vault.calculator.activities.calculator.Start_Activity;
import com.bramerel.vault.calculator.database.DBHelper;
import com.bramerel.vault.calculator.database.FoldersSelection;
import com.bramerel.vault.calculator.model.Folder_Model;
import com.bramerel.vault.calculator.launcher.activity.HomeLauncherActivity;
import com.bramerel.vault.calculator.utils.BaseUtils;
import com.bramerel.vault.calculator.utils.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SetPinJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestVault.fresh();
    }

    private static String stored(String name) {
        // Reads BaseUtils' copy of a value; where SharedPref also gets the value, the tests check
        // both.
        return BaseUtils.getInstance().getCalcAppPrefs(name);
    }

    @Test
    public void firstRunSetsThePinThenTheQuestionOpensTheVault() throws Exception {
        // Starting from the launcher intent plays a first run, where the set-password dialog shows
        // its restore button.
        Activity calc = StartAppTest.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertEquals(View.VISIBLE, dialog((Calculator_New) calc, "dialogSetPassword").findViewById(R.id.btn_restore).getVisibility());
        press(calc, "1357=");
        // The first entry starts a second Start_Activity that asks for the same PIN again.
        Intent confirm = shadowOf(calc).getNextStartedActivity();
        assertEquals(Start_Activity.class.getName(), confirm.getComponent().getClassName());

        Calculator_New again = (Calculator_New) StartAppTest.start(confirm);
        press(again, "1357=");
        // The confirmed PIN is written to both BaseUtils' preferences and SharedPref.
        assertEquals("1357", stored("constant_password"));
        assertEquals("1357", SharedPref.getString("constant_password"));
        Intent question = shadowOf(again).getNextStartedActivity();
        assertEquals("add", question.getStringExtra("type"));

        Security_Question_Activity sq = Robolectric.buildActivity(Security_Question_Activity.class, question).setup().get();
        ((Spinner) sq.findViewById(R.id.spin_questions)).setSelection(2);
        ((EditText) sq.findViewById(R.id.et_answer)).setText("Lyon");
        idle();
        sq.findViewById(R.id.btn_submit).performClick();
        idle();
        // The tips dialog's OK button must be tapped before the vault home starts.
        tap(dialog(sq, "important_tips"), R.id.ok_btn);
        Intent home = shadowOf(sq).getNextStartedActivity();
        assertEquals(HomeLauncherActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("first_time", false));
        assertEquals("Lyon", stored("constant_answer"));
        assertEquals(app.getResources().getStringArray(R.array.questions)[2], stored("constant_question"));
    }

    @Test
    public void aConfirmationThatDiffersIsRefused() {
        Calculator_New calc = calculator("constant_password", "1357");
        // With 1357 held as the PIN to confirm, typing 1358 saves nothing and shows the mismatch
        // message.
        press(calc, "1358=");
        assertEquals("", stored("constant_password"));
        assertEquals(calc.getString(R.string.password_not_much_previous),
                ((TextView) dialog(calc, "dialogWarning").findViewById(R.id.text_password_result)).getText().toString());
    }

    @Test
    public void changePinAsksCurrentNewAndConfirm() {
        savePin("constant_password", "2468");
        Calculator_New calc = calculator("change_password", true);
        // A wrong current PIN is refused with its own message, which must be acknowledged before
        // trying again.
        press(calc, "1111=");
        assertEquals(calc.getString(R.string.your_current_pw_wrong),
                ((TextView) dialog(calc, "dialogWarning").findViewById(R.id.text_password_result)).getText().toString());
        tap(dialog(calc, "dialogWarning"), R.id.ok_btn);

        // The order is current 2468, new 1357, OK on the prompt, then 1357 again; only this
        // confirmation stores the new PIN.
        press(calc, "2468=");
        press(calc, "1357=");
        tap(dialog(calc, "dialogWarning"), R.id.ok_btn);
        press(calc, "1357=");
        assertEquals("1357", stored("constant_password"));
        tap(dialog(calc, "dialogWarning"), R.id.ok_btn);
        // After the final OK the change screen finishes.
        assertTrue(calc.isFinishing());
    }

    @Test
    public void theDecoyPinOpensOnlyTheDecoyVault() {
        savePin("constant_password", "2468");
        Calculator_New calc = calculator("constant_setup_second_password", true);
        // The main PIN is refused as a second PIN: nothing starts and a warning must be dismissed.
        press(calc, "2468=");
        assertNull(shadowOf(calc).getNextStartedActivity());
        tap(dialog(calc, "dialogWarning"), R.id.ok_btn);
        // After four '<' presses, 1111 becomes the candidate and is passed to the confirming
        // screen under constant_second_passw.
        press(calc, "<<<<1111=");
        Intent confirm = shadowOf(calc).getNextStartedActivity();
        assertEquals("1111", confirm.getStringExtra("constant_second_passw"));

        calc = calculator("constant_second_passw", "1111");
        press(calc, "1111=");
        // Confirming turns the second account on and opens the vault home.
        assertEquals(1, SharedPref.getSecondAccountEnabled());
        assertEquals(HomeLauncherActivity.class.getName(), shadowOf(calc).getNextStartedActivity().getComponent().getClassName());

        SharedPref.CURRENT_ACCOUNT = 0;
        // A folder is added while on account 0 and counts as one before the second PIN is entered.
        DBHelper.getInstance().addFolder(new Folder_Model("f1", "Main only", 1, "", "", 0));
        assertEquals(1, FoldersSelection.getInstance().getFoldersSortedBy(1).getCount());
        calc = calculator(null, null);
        // Typing 1111 on a plain calculator switches to account 1, where that folder isn't listed,
        // and the main PIN is still 2468.
        press(calc, "1111=");
        assertEquals(1, SharedPref.CURRENT_ACCOUNT);
        assertEquals(0, FoldersSelection.getInstance().getFoldersSortedBy(1).getCount());
        assertEquals(HomeLauncherActivity.class.getName(), shadowOf(calc).getNextStartedActivity().getComponent().getClassName());
        assertEquals("2468", stored("constant_password"));
    }
}
