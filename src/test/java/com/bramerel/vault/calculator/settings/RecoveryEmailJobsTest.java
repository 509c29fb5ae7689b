/*
 * Checks that the recovery e-mail screen stores the address in the preferences and in the
 * Firestore "Users" collection. The address is saved with the PIN, question and answer that setUp
 * puts into the preferences. An address picked from an account or typed in is submitted with
 * btn_submit, and the main looper is idled. The test then reads back the preference and queries
 * Firestore by e-mail. A known address updates its existing document, and a malformed one is
 * refused with a toast.
 */
package com.bramerel.vault.calculator.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.TestVault;
import com.bramerel.vault.calculator.database.PrefsSelection;
import com.bramerel.vault.calculator.settings.email.SetEmailActivity;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** The recovery e-mail: stored with the user's PIN and question through Firestore; a malformed one refused. */
@RunWith(RobolectricTestRunner.class)
public class RecoveryEmailJobsTest {

    private SetEmailActivity screen;

    @Before
    public void setUp() throws Exception {
        TestVault.fresh();
        // These three preferences are what the screen copies into the record as db_key,
        // db_SecQuestion and db_SecAnswer.
        PrefsSelection.getInstance().AddPrefs("constant_password", "2580");
        PrefsSelection.getInstance().AddPrefs("constant_question", "First pet?");
        PrefsSelection.getInstance().AddPrefs("constant_answer", "rex");
        screen = Robolectric.buildActivity(SetEmailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SetEmailActivity.class)).setup().get();
    }

    private void submit(String email) {
        screen.et_email.setText(email);
        screen.btn_submit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static QuerySnapshot users(String email) {
        // getResult() on a Task that has not completed throws, so the query must have finished by
        // the time this is called.
        return FirebaseFirestore.getInstance().collection("Users").whereEqualTo("email", email).get().getResult();
    }

    private static String storedEmail() {
        return PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_email"));
    }

    @Test
    public void pickedEmailIsStoredWithTheUsersRecord() {
        screen.enter_by_gmail.performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "Owner@Example.com"));
        screen.btn_submit.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("owner@example.com", storedEmail());
        QuerySnapshot found = users("owner@example.com");
        assertEquals(1, found.size());
        Map<String, Object> user = found.iterator().next().getData();
        assertEquals("2580", user.get("db_key"));
        assertEquals("First pet?", user.get("db_SecQuestion"));
        assertEquals("rex", user.get("db_SecAnswer"));
    }

    @Test
    public void knownEmailUpdatesItsRecord() {
        Map<String, Object> old = new HashMap<>();
        old.put("id", "u1");
        old.put("email", "owner@example.com");
        old.put("db_key", "1111");
        // Adds an existing record with id u1 and an old key 1111 before the same address is
        // submitted.
        FirebaseFirestore.getInstance().collection("Users").document("u1").set(old);

        submit("owner@example.com");

        QuerySnapshot found = users("owner@example.com");
        // The submit updates document u1, with db_key going from 1111 to 2580, and adds no second
        // document, so the query still finds one.
        assertEquals(1, found.size());
        QueryDocumentSnapshot user = found.iterator().next();
        assertEquals("u1", user.getId());
        assertEquals("2580", user.getData().get("db_key"));
    }

    @Test
    public void malformedEmailIsRefused() {
        // "owner@example" has no part after a dot in the domain, so the screen shows the
        // enter_email_adress toast. It stores nothing in the preferences or in Firestore.
        submit("owner@example");

        assertEquals(screen.getString(R.string.enter_email_adress), ShadowToast.getTextOfLatestToast());
        assertEquals("", storedEmail());
        assertEquals(0, users("owner@example").size());
    }
}
