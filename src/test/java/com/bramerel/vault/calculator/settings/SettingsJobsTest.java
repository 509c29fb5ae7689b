/*
 * Checks the rows of the settings screen: the values their switches store in SharedPref and the
 * screens their rows start. SettingsRows.open builds the screen, row finds a row by its title
 * string and flip toggles that row's switch. Some tests open other screens afterwards, such as the
 * notes list, the information screen or a newly opened settings screen, to see the stored value
 * take effect.
 */
package com.bramerel.vault.calculator.settings;

import static com.bramerel.vault.calculator.settings.SettingsRows.flip;
import static com.bramerel.vault.calculator.settings.SettingsRows.open;
import static com.bramerel.vault.calculator.settings.SettingsRows.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.TestVault;
import com.bramerel.vault.calculator.activities.Security_Question_Activity;
import com.bramerel.vault.calculator.activities.calculator.Start_Activity;
import com.bramerel.vault.calculator.backup.Backup_Activity;
import com.bramerel.vault.calculator.informarion.GeneralInfoActivity;
import com.bramerel.vault.calculator.informarion.Infromation_Activity;
import com.bramerel.vault.calculator.notes.NotesListActivyty;
import com.bramerel.vault.calculator.settings.app_launcher_icons.AppLauncherIconsActivity;
import com.bramerel.vault.calculator.settings.summary.AccountActivity;
import com.bramerel.vault.calculator.utils.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import com.skydoves.colorpickerview.ColorPickerView;

/** The rows of the settings screen (home's settings tile): what each sets and what it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    @Before
    public void setUp() throws Exception {
        TestVault.fresh();
    }

    @Test
    public void switchesStoreWhatTheAppReads() {
        SettingsActivityExpanded settings = open();
        // With fresh defaults, screenshots are blocked, so the settings window starts with
        // FLAG_SECURE set.
        assertTrue(secure(settings));

        flip(settings, R.string.prohibit_screenshots);
        flip(settings, R.string.re_verify);
        flip(settings, R.string.shake_to_exit);
        flip(settings, R.string.animation_between_screens);
        flip(settings, R.string.appLock);
        flip(settings, R.string.dark_theme);

        // Each switch was flipped once from its fresh default. Screenshot blocking goes to 0,
        // re-verify, shake and animation go to 1, the app lock goes off and the theme becomes
        // AppThemeBase.
        assertEquals(0, SharedPref.get_ScreenShot_Prohibed());
        assertEquals(1, SharedPref.get_ReVerify());
        assertEquals(1, SharedPref.getLockIfShake());
        assertEquals(1, SharedPref.get_Animation_Between_Screens());
        assertFalse(SharedPref.getBoolean(SharedPref.CONSTANT_ENABLE_APPLOCK, true));
        assertEquals(R.style.AppThemeBase, SharedPref.get_Theme());
        settings.findViewById(R.id.info).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(Infromation_Activity.class.getName(), next.getComponent().getClassName());
        // With screenshot blocking now off, the information screen opened next has no FLAG_SECURE.
        assertFalse(secure(Robolectric.buildActivity(Infromation_Activity.class, next).setup().get()));
    }

    @Test
    public void darkThemeRowSetsTheThemeOfTheScreensOpenedAfter() {
        flip(open(), R.string.dark_theme);
        // One flip gives the light background and a second flip gives the dark one. Each open()
        // builds a new screen, whose theme reflects the value stored by the flip before it.
        assertEquals(R.drawable.main_background_light, background(open()));

        flip(open(), R.string.dark_theme);
        assertEquals(R.drawable.main_background_dark, background(open()));
    }

    private static int background(Activity activity) {
        TypedValue value = new TypedValue();
        // Resolves the theme's main_background attribute to the drawable it points at, and returns
        // that resource id.
        activity.getTheme().resolveAttribute(R.attr.main_background, value, true);
        return value.resourceId;
    }

    @Test
    public void aShakeLeavesTheVaultOnlyWithShakeToExitOn() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        // The vector (30, 20, 9.8) has a magnitude of about 37.4 m/s², since 900 + 400 + 96.04 =
        // 1396.04. That is far above gravity alone.
        SensorEvent shake = SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{30f, 20f, 9.8f}).setTimestamp(1).build();

        NotesListActivyty notes = Robolectric.buildActivity(NotesListActivyty.class).setup().get();
        shadowOf(sensors).sendSensorEventToListeners(shake);
        // With shake_to_exit at its default, the same shake leaves the notes screen open.
        assertFalse(notes.isFinishing());

        flip(open(), R.string.shake_to_exit);
        // A new notes screen is needed after the flip. The event then reaches the listener of a
        // screen built with the new value.
        notes = Robolectric.buildActivity(NotesListActivyty.class).setup().get();
        shadowOf(sensors).sendSensorEventToListeners(shake);
        assertTrue(notes.isFinishing());
    }

    private static boolean secure(android.app.Activity activity) {
        // Tests the FLAG_SECURE bit in the window's layout flags.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    }

    @Test
    public void recycleBinTurnedOnExplainsItself() {
        SettingsActivityExpanded settings = open();

        flip(settings, R.string.enable_recently_deleted);
        // The recycle bin starts on, so the first flip turns it off. The second flip turns it back
        // on, and that is when the description dialog appears.
        assertEquals(0, SharedPref.get_Recently_Deleted());
        flip(settings, R.string.enable_recently_deleted);

        assertEquals(1, SharedPref.get_Recently_Deleted());
        assertEquals(settings.getString(R.string.recycler_bin_description),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void unlockTypeDialogStoresTheTimeLock() {
        SettingsActivityExpanded settings = open();

        settings.showLockTypeDialog();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the lock type list stores pin type 1, but only once the positive button is
        // pressed.
        shadowOf(dialog).clickOnItem(1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, SharedPref.get_Pin_Type());
    }

    @Test
    public void languageIsStoredAndApplied() {
        SettingsActivityExpanded settings = open();

        row(settings, R.string.language).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The language list offers two entries. Item 1 stores "en" and also sets the application's
        // configuration locale.
        assertEquals(2, dialog.getListView().getCount());
        shadowOf(dialog).clickOnItem(1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("en", SharedPref.getString("locale_language"));
        assertEquals("en", settings.getApplication().getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void mainColourPickedIsStored() throws Exception {
        SettingsActivityExpanded settings = open();

        row(settings, R.string.app_main_color).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.appcompat.app.AlertDialog picker = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ColorPickerView wheel = find(picker.getWindow().getDecorView(), ColorPickerView.class);
        // The picker is driven through its HSV selection. The colour actually chosen is read back
        // from the wheel, so the assert does not depend on how red maps onto the wheel.
        wheel.selectByHsvColor(Color.RED);
        int chosen = wheel.getColor();
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the picker opens a second alert dialog. The colour is saved only after its
        // positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The chosen colour must differ from this preset, or the stored value could not show that
        // the pick took effect.
        assertNotEquals(Color.parseColor("#3AC7E7"), chosen);
        assertEquals(chosen, SharedPref.get_Theme_Color());
    }

    private static <T> T find(View view, Class<T> type) {
        // Depth-first search through the view tree that returns the first view of the given type,
        // or null if none exists.
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void rowsOpenTheirScreens() {
        SettingsActivityExpanded settings = open();

        assertOpens(settings, R.string.run_in_background_title, SettingsBackgroundActivity.class);
        assertOpens(settings, R.string.setting_email_not_set, AccountActivity.class);
        assertOpens(settings, R.string.change_calculator_icon, AppLauncherIconsActivity.class);
        assertOpens(settings, R.string.backup_now, Backup_Activity.class);
        assertOpens(settings, R.string.general_information, GeneralInfoActivity.class);
        assertEquals("change", assertOpens(settings, R.string.change_question, Security_Question_Activity.class).getStringExtra("type"));
        // Changing the password goes back to Start_Activity with the change_password extra set to
        // true.
        assertTrue(assertOpens(settings, R.string.change_password, Start_Activity.class).getBooleanExtra("change_password", false));
        row(settings, R.string.share_app).performClick();
        // Share opens a chooser, support opens an ACTION_SENDTO intent and the privacy policy
        // opens an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(settings).getNextStartedActivity().getAction());
        row(settings, R.string.ph_customer_support).performClick();
        assertEquals(Intent.ACTION_SENDTO, shadowOf(settings).getNextStartedActivity().getAction());
        row(settings, R.string.privacy_policy).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(settings).getNextStartedActivity().getAction());
    }

    private static Intent assertOpens(SettingsActivityExpanded settings, int title, Class<?> screen) {
        row(settings, title).performClick();
        // Takes the next intent the settings screen started and fails if the row started nothing.
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }
}
