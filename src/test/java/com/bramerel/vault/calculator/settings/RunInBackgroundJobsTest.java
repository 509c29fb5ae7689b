/*
 * Checks that the run-in-background screen preselects the phone's brand in its spinner and shows
 * that brand's steps and settings buttons. ShadowBuild sets the brand and maker that the screen
 * reads as it is built. The spinner can also be changed by hand.
 */
package com.bramerel.vault.calculator.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.TestVault;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

/** "Run in background": the phone's brand is preselected, with its steps and its settings shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class RunInBackgroundJobsTest {

    @Before
    public void setUp() throws Exception {
        TestVault.fresh();
    }

    @Test
    public void phoneBrandShowsItsStepsAndShortcuts() {
        // Brand and maker are both set, so the first test covers the plain case where they agree.
        ShadowBuild.setBrand("Xiaomi");
        ShadowBuild.setManufacturer("Xiaomi");
        SettingsBackgroundActivity screen = Robolectric.buildActivity(SettingsBackgroundActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingsBackgroundActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Xiaomi", screen.spinner_brands.getSelectedItem());
        assertEquals(screen.getString(R.string.background_Xiaomi_autostart), screen.bg_settings_autostart.getText().toString());
        assertEquals(View.VISIBLE, screen.bg_settings_battery_button.getVisibility());
        screen.bg_settings_autostart_button.performClick();
        // Robolectric resolves no activity for the autostart intent here, so the click ends in the
        // no_app_found toast.
        assertEquals(screen.getString(R.string.no_app_found), ShadowToast.getTextOfLatestToast());

        // Position 0 is Samsung. Its steps replace Xiaomi's, and it has no autostart button.
        screen.spinner_brands.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.background_Samsung_autostart), screen.bg_settings_autostart.getText().toString());
        assertEquals(View.GONE, screen.bg_settings_autostart_button.getVisibility());
    }

    @Test
    public void aSubBrandPhoneGetsItsMakersStepsAndShortcuts() {
        // The brand Redmi is not a spinner entry of its own. The maker Xiaomi decides the
        // selection, and both shortcut buttons are shown.
        ShadowBuild.setBrand("Redmi");
        ShadowBuild.setManufacturer("Xiaomi");
        SettingsBackgroundActivity screen = Robolectric.buildActivity(SettingsBackgroundActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingsBackgroundActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Xiaomi", screen.spinner_brands.getSelectedItem());
        assertEquals(View.VISIBLE, screen.bg_settings_autostart_button.getVisibility());
        assertEquals(View.VISIBLE, screen.bg_settings_battery_button.getVisibility());
    }
}
