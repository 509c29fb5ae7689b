/*
 * Checks that picking a calculator icon in settings changes which launcher component is enabled.
 * Icons past the fifth stay locked until a purchase. Each call to icon() opens a new icon screen
 * and lays out its grid so the wanted cell exists. A click then opens a confirmation dialog, and
 * the test presses its positive button. The results are read from SharedPref and from the package
 * manager's component states.
 */
package com.bramerel.vault.calculator.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.TestVault;
import com.bramerel.vault.calculator.activities.calculator.Start_Activity;
import com.bramerel.vault.calculator.settings.app_launcher_icons.AppLauncherIconsActivity;
import com.bramerel.vault.calculator.utils.SharedPref;
import com.zipoapps.premiumhelper.Premium;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The calculator icon chosen in settings becomes the launcher's entry; icons past the fifth are premium. */
@RunWith(RobolectricTestRunner.class)
public class AppLauncherIconsJobsTest {

    /**
     * Replaced by each call to icon(), so state() and the later asserts always refer to the screen
     * opened last.
     */
    private AppLauncherIconsActivity icons;

    @Before
    public void setUp() throws Exception {
        TestVault.fresh();
    }

    /**
     * Measures and lays out the RecyclerView at a fixed 1080 by 20000 px, so all cells get bound.
     * Without this, findViewHolderForAdapterPosition would find no holder and itemView would fail
     * on null.
     */
    private View icon(int index) {
        icons = Robolectric.buildActivity(AppLauncherIconsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AppLauncherIconsActivity.class)).setup().get();
        RecyclerView grid = icons.recyclerview;
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 20000);
        return grid.findViewHolderForAdapterPosition(index).itemView;
    }

    private int state(String component) {
        // Reads the enabled state of the component in this app's package with the given class
        // name.
        return icons.getPackageManager().getComponentEnabledSetting(new ComponentName(icons, component));
    }

    @Test
    public void chosenIconBecomesTheLauncherEntry() {
        // Index 2 is the third icon. The choice only takes effect once the dialog's positive
        // button is pressed.
        icon(2).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, SharedPref.get_App_Icon());
        // The chosen icon's alias becomes the enabled launcher entry and the default
        // Start_Activity entry is disabled. After that the icon screen finishes.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, state("com.bramerel.vault.calculator.LauncherIcon2"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state(Start_Activity.class.getName()));
        assertTrue(icons.isFinishing());
    }

    @Test
    public void iconsPastTheFifthArePremium() {
        // Index 5 is the sixth icon, the first one past the five free ones at 0 to 4. Its shadow
        // overlay marks it as locked.
        View locked = icon(5);
        assertEquals(View.VISIBLE, locked.findViewById(R.id.shadow).getVisibility());
        locked.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(icons.getSupportFragmentManager().findFragmentByTag("go_premium"));
        // The click only shows the go_premium fragment, so the stored icon stays at its fresh
        // value 0.
        assertEquals(0, SharedPref.get_App_Icon());

        Premium.setActivePurchaseForTest(true);
        // A new screen is opened after the purchase, and the same cell now goes through the
        // confirmation dialog.
        icon(5).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, SharedPref.get_App_Icon());
    }
}
