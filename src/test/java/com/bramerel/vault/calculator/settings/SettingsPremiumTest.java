/*
 * Checks the premium-only settings: intruder access, the fake account and finger unlock. Without a
 * purchase each one shows the premium offer and its stored value stays unchanged. With
 * Premium.setActivePurchaseForTest(true) set before the screen opens, each one takes effect. The
 * offer is detected through the PremiumHelper log, and the stored values are read from SharedPref.
 */
package com.bramerel.vault.calculator.settings;

import static com.bramerel.vault.calculator.settings.SettingsRows.flip;
import static com.bramerel.vault.calculator.settings.SettingsRows.open;
import static com.bramerel.vault.calculator.settings.SettingsRows.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.TestVault;
import com.bramerel.vault.calculator.activities.calculator.Start_Activity;
import com.bramerel.vault.calculator.utils.SharedPref;
import com.zipoapps.premiumhelper.Premium;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The premium-only settings: refused and offered to an unpaid user, given after a purchase. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPremiumTest {

    @Before
    public void setUp() throws Exception {
        TestVault.fresh();
        // Adds an external storage dir and grants storage and camera access, so the features' own
        // checks pass and only the purchase state decides.
        ShadowEnvironment.addExternalDir("vault");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    private static void chooseLockType(SettingsActivityExpanded settings, int type) {
        settings.showLockTypeDialog();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The chosen item only takes effect once the positive button is pressed and the looper has
        // drained.
        shadowOf(dialog).clickOnItem(type);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean offered() {
        // Looks for a PremiumHelper log line starting with "showPremiumOffering".
        return ShadowLog.getLogsForTag("PremiumHelper").stream().anyMatch(l -> l.msg.startsWith("showPremiumOffering"));
    }

    @Test
    public void unpaidUserIsOfferedPremiumAndKeepsTheFeaturesOff() {
        SettingsActivityExpanded settings = open();
        TextView intruder = row(settings, R.string.intruder_access).findViewById(R.id.row_settings_expanded_title);
        // getCompoundDrawables() returns left, top, right and bottom, so index 2 is the drawable
        // at the right of the row's title.
        assertNotNull(intruder.getCompoundDrawables()[2]);

        flip(settings, R.string.intruder_access);
        flip(settings, R.string.fake_account);
        chooseLockType(settings, SharedPref.FINGER_UNLOCK);

        assertTrue(offered());
        assertEquals(0, SharedPref.get_IntruderAccess());
        assertEquals(0, SharedPref.getSecondAccountEnabled());
        // The pin type stays at its fresh value 0 because finger unlock was refused. The
        // dialogWarning fragment shows that a refusal happened.
        assertEquals(0, SharedPref.get_Pin_Type());
        assertNotNull(settings.getSupportFragmentManager().findFragmentByTag("dialogWarning"));
        assertNotNull(row(settings, R.string.ph_customer_support));
    }

    @Test
    public void paidUserGetsThePremiumSettings() {
        Premium.setActivePurchaseForTest(true);
        SettingsActivityExpanded settings = open();
        TextView intruder = row(settings, R.string.intruder_access).findViewById(R.id.row_settings_expanded_title);
        // Once the purchase is active, the right-hand drawable is gone and the VIP support row
        // replaces the ordinary one.
        assertNull(intruder.getCompoundDrawables()[2]);
        assertNotNull(row(settings, R.string.ph_vip_customer_support));

        flip(settings, R.string.intruder_access);
        chooseLockType(settings, SharedPref.FINGER_UNLOCK);
        flip(settings, R.string.fake_account);

        assertFalse(offered());
        assertEquals(1, SharedPref.get_IntruderAccess());
        assertEquals(SharedPref.FINGER_UNLOCK, SharedPref.get_Pin_Type());
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(Start_Activity.class.getName(), next.getComponent().getClassName());
        // Turning on the fake account opens Start_Activity to set a second password.
        assertTrue(next.getBooleanExtra("constant_setup_second_password", false));
    }

    @Test
    public void intruderAccessTurnsOffAfterTheCameraWasRevoked() {
        Premium.setActivePurchaseForTest(true);
        SharedPref.set_IntruderAccess(1);
        // Intruder access starts on and the purchase is active, so denying the camera leaves that
        // permission as the only thing missing.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);

        flip(open(), R.string.intruder_access);
        assertEquals(0, SharedPref.get_IntruderAccess());
    }
}
