/*
 * Follows the forgotten-PIN paths that start from the calculator. A secret code typed as a sum
 * opens Security_Question_Activity. There, a right answer shows the main and fake PINs, a
 * fingerprint leads back to a calculator that sets a new PIN, and "trouble logging in" sends a
 * verification code through SendVerificationActivity. Robolectric does not start the activities an
 * activity asks for, so each test takes the next intent from the started-activity queue and builds
 * that screen itself. User records and codes live in LocalStore, whose folder TestVault.fresh
 * makes anew for each test.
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
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.TestVault;
import com.bramerel.vault.calculator.activities.calculator.Calculator_New;
import com.bramerel.vault.calculator.activities.calculator.Start_Activity;
import com.bramerel.vault.calculator.launcher.activity.HomeLauncherActivity;
import com.bramerel.vault.calculator.model.CurrentFirebaseUser;
import com.bramerel.vault.calculator.model.User;
import com.bramerel.vault.calculator.settings.email.SendVerificationActivity;
import com.bramerel.vault.calculator.settings.email.TroubleLoginActivity;
import com.bramerel.vault.calculator.utils.BaseUtils;
import com.bramerel.vault.calculator.utils.FirebaseData;
import com.google.firebase.firestore.LocalStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgotPinJobsTest {

    private String question;

    @Before
    public void setUp() throws Exception {
        TestVault.fresh();
        savePin("constant_password", "2468");
        savePin("constant_second_passw", "1111");
        // Index 1 of R.array.questions is stored as the question, which matches spinner position 1
        // chosen in the answer test.
        question = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.questions)[1];
        savePin("constant_question", question);
        savePin("constant_answer", "Rex");
    }

    /** The secret code typed on the calculator opens the security question. */
    private Security_Question_Activity forgotPin() {
        Calculator_New calc = calculator(null, null);
        // The secret code is R.string.change_password_numbers followed by =; the calculator
        // answers by starting the security question with type "forgot_pass".
        press(calc, calc.getString(R.string.change_password_numbers) + "=");
        Intent intent = shadowOf(calc).getNextStartedActivity();
        assertEquals("forgot_pass", intent.getStringExtra("type"));
        // The started intent is built into the activity here so that its extras reach
        // Security_Question_Activity as they would on a device.
        Security_Question_Activity sq = Robolectric.buildActivity(Security_Question_Activity.class, intent).setup().get();
        idle();
        return sq;
    }

    /**
     * Takes the next started intent, checks that it targets the expected class and returns it, so
     * the caller can build that screen or read its extras.
     */
    private static Intent next(Activity activity, Class<?> expected) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void theRightAnswerShowsThePins() {
        Security_Question_Activity sq = forgotPin();
        ((Spinner) sq.findViewById(R.id.spin_questions)).setSelection(1);
        ((EditText) sq.findViewById(R.id.et_answer)).setText("Max");
        idle();
        // The answer "Max" is wrong for the stored "Rex": only the "incorrect" toast appears and
        // no PIN dialog is added.
        sq.findViewById(R.id.btn_submit).performClick();
        assertEquals(sq.getString(R.string.security_question_incorrect), ShadowToast.getTextOfLatestToast());
        assertNull(sq.getSupportFragmentManager().findFragmentByTag("dialogWarning"));

        ((EditText) sq.findViewById(R.id.et_answer)).setText("rex ");
        // "rex " differs from "Rex" in case and by a trailing space, and the test expects it to be
        // accepted.
        sq.findViewById(R.id.btn_submit).performClick();
        idle();
        // The PIN dialog fills its two text fields from format strings, with the main PIN 2468 in
        // one and the fake PIN 1111 in the other.
        assertEquals(sq.getString(R.string.your_main_pw_is, "2468"),
                ((TextView) dialog(sq, "dialogWarning").findViewById(R.id.et_file_name)).getText().toString());
        assertEquals(sq.getString(R.string.your_fake_pw_is, "1111"),
                ((TextView) dialog(sq, "dialogWarning").findViewById(R.id.et_file_name2)).getText().toString());
    }

    @Test
    public void theFingerprintLeadsToANewPin() {
        ((ShadowBiometricManager) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        Security_Question_Activity sq = forgotPin();
        // The biometric shadow set before forgotPin reports that authentication is possible, so
        // this button can start a biometric prompt.
        sq.findViewById(R.id.verify_by_fingerprint).performClick();
        idle();
        // Ends the prompt as if the fingerprint matched; the activity then asks for
        // Start_Activity.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle();
        Intent start = next(sq, Start_Activity.class);

        // The verification_code flag from the Start_Activity intent is handed to a fresh
        // calculator, which in that mode takes the typed number as the new PIN.
        Calculator_New calc = calculator("verification_code", start.getBooleanExtra("verification_code", false));
        press(calc, "1357=");
        // The new PIN is typed twice, and each time the "dialogWarning" dialog is confirmed with
        // OK; after the second confirmation the main PIN is 1357 and the home screen starts.
        tap(dialog(calc, "dialogWarning"), R.id.ok_btn);
        press(calc, "1357=");
        tap(dialog(calc, "dialogWarning"), R.id.ok_btn);
        assertEquals("1357", BaseUtils.getInstance().getCalcAppPrefs("constant_password"));
        next(calc, HomeLauncherActivity.class);
    }

    @Test
    public void aCodeMailedToTheRecoveryEmailLetsTheUserSetANewPin() throws Exception {
        // Stores a user record in the Firestore replacement with the recovery e-mail, PIN 2468 and
        // the saved question and answer, so the send screen can find the user by e-mail.
        FirebaseData.getInstance().addFirebaseUser(new User("", "", "Ann", "ann@example.com", "", "2468", question, "Rex"));
        // constant_email is the recovery address that the send screen looks up.
        savePin("constant_email", "ann@example.com");
        Security_Question_Activity sq = forgotPin();
        sq.findViewById(R.id.trouble_loging).performClick();
        // Goes from the question screen to the trouble screen and then to the send screen, each
        // built from the intent the previous one started.
        TroubleLoginActivity trouble = Robolectric.buildActivity(TroubleLoginActivity.class, next(sq, TroubleLoginActivity.class)).setup().get();
        trouble.findViewById(R.id.btn_email_code).performClick();
        SendVerificationActivity send = Robolectric.buildActivity(SendVerificationActivity.class, next(trouble, SendVerificationActivity.class)).setup().get();

        send.findViewById(R.id.btn_send_verification_code).performClick();
        idle();
        // Reads the code that the send step stored on the only Users document, which fresh left as
        // the single record.
        String code = LocalStore.edit("Users", docs -> String.valueOf(docs.values().iterator().next().get("verification_code")));
        EditText typed = send.findViewById(R.id.et_verification_code);
        // Picks a code that differs from the stored one: if the stored code is 123456, 654321 is
        // typed, otherwise 123456.
        typed.setText(code.equals("123456") ? "654321" : "123456");
        send.findViewById(R.id.btn_submit).performClick();
        idle();
        assertEquals(send.getString(R.string.verification_code_incorect), ShadowToast.getTextOfLatestToast());

        typed.setText(code);
        send.findViewById(R.id.btn_submit).performClick();
        idle();
        // The right code leads to Start_Activity with verification_code set, the same mode used
        // after a fingerprint.
        assertEquals(true, next(send, Start_Activity.class).getBooleanExtra("verification_code", false));
    }

    @Test
    public void aCodeMailedBeforeARestartIsCheckedWithoutSend() throws Exception {
        FirebaseData.getInstance().addFirebaseUser(new User("", "", "Ann", "ann@example.com", "", "2468", question, "Rex"));
        savePin("constant_email", "ann@example.com");
        // A code is sent on one screen, and later screens check it without pressing send
        // themselves.
        SendVerificationActivity earlier = Robolectric.buildActivity(SendVerificationActivity.class).setup().get();
        earlier.findViewById(R.id.btn_send_verification_code).performClick();
        idle();
        String code = LocalStore.edit("Users", docs -> String.valueOf(docs.values().iterator().next().get("verification_code")));

        // A new process: no user is known until the recovery e-mail finds it.
        CurrentFirebaseUser.user = null;
        // This new screen finds the user again by the recovery e-mail and accepts the code that
        // was stored earlier.
        SendVerificationActivity send = Robolectric.buildActivity(SendVerificationActivity.class).setup().get();
        ((EditText) send.findViewById(R.id.et_verification_code)).setText(code);
        send.findViewById(R.id.btn_submit).performClick();
        idle();
        assertEquals(true, next(send, Start_Activity.class).getBooleanExtra("verification_code", false));

        CurrentFirebaseUser.user = null;
        // With a recovery e-mail that matches no record, the same code has nothing to be checked
        // against.
        savePin("constant_email", "nobody@example.com");
        send = Robolectric.buildActivity(SendVerificationActivity.class).setup().get();
        ((EditText) send.findViewById(R.id.et_verification_code)).setText(code);
        send.findViewById(R.id.btn_submit).performClick();
        idle();
        // After the failed lookup the progress dialog is cleared, and the check ends with the
        // "incorrect code" toast.
        assertNull(BaseUtils.getInstance().progressDialog);
        assertEquals(send.getString(R.string.verification_code_incorect), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRecoveryEmailWithoutARecordIsToldThatNoCodeWasSent() {
        savePin("constant_email", "nobody@example.com");
        // No user record exists for this e-mail, so sending has no document to put a code on.
        SendVerificationActivity send = Robolectric.buildActivity(SendVerificationActivity.class).setup().get();
        send.findViewById(R.id.btn_send_verification_code).performClick();
        idle();

        assertEquals(send.getString(R.string.can_not_get_verification_code), ShadowToast.getTextOfLatestToast());
        // The send button is enabled again after the failure, so the user can retry.
        assertTrue(send.findViewById(R.id.btn_send_verification_code).isEnabled());
    }
}
