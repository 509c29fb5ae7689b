package com.bramerel.vault.calculator.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.TestVault;
import com.bramerel.vault.calculator.applock.service.AppLockService;
import com.bramerel.vault.calculator.database.PrefsSelection;
import com.bramerel.vault.calculator.getfiles.Get_Locked_Apps;
import com.bramerel.vault.calculator.getfiles.Get_Unlocked_Apps;
import com.bramerel.vault.calculator.utils.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The app lock's jobs, from the home's app-lock tile (ListOfAppLockActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLockJobsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestVault.fresh();
        app = RuntimeEnvironment.getApplication();
        // The scans keep their last result in statics, which outlive one test.
        Get_Unlocked_Apps.allAppsModels.clear();
        Get_Locked_Apps.allAppsModels.clear();
        install("com.example.chat", "Chat", 0);
        install("com.example.maps", "Maps", 0);
        install("com.example.clock", "Clock", ApplicationInfo.FLAG_SYSTEM);
    }

    /** A launchable app on the device. */
    private void install(String pkg, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new android.content.pm.ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".Main";
        launcher.activityInfo.applicationInfo = info.applicationInfo;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
    }

    private void grantAccess() {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowSettings.setCanDrawOverlays(true);
    }

    private static void setPin(String pin) {
        SharedPref.setAppLockPassword(pin);
        PrefsSelection.getInstance().AddPrefs("save_password", pin);
    }

    /** Runs the main looper (and waits on the scans' background threads) until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The shown row of the list whose title is the text, or null. */
    static View row(android.widget.ExpandableListView list, String title) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1200);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.txt_title);
            if (text != null && title.equals(text.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void appsAreListedInGroupsAndLockedAndUnlockedThere() throws Exception {
        grantAccess();
        setPin("1234");
        ListOfAppLockActivity activity = Robolectric.buildActivity(ListOfAppLockActivity.class,
                new Intent(app, ListOfAppLockActivity.class)).setup().get();
        FragmentListOfApps unlocked = (FragmentListOfApps) activity.mSectionsPagerAdapter.getItem(0);
        waitFor(() -> unlocked.app_lock_recycler_adapter != null);

        assertEquals(2, unlocked.app_lock_recycler_adapter.getGroupCount());
        assertEquals(2, unlocked.app_lock_recycler_adapter.getGroup(0).getTotal());
        assertEquals("Clock", unlocked.app_lock_recycler_adapter.getChild(1, 0).app_name);
        assertEquals("Unlocked apps", activity.tabLayout.getTabAt(0).getText().toString());

        row(unlocked.recyclerview, "Chat").performClick();
        waitFor(() -> unlocked.app_lock_recycler_adapter.getGroup(0).getTotal() == 1);
        assertTrue(SharedPref.isAppLocked("com.example.chat"));
        assertEquals(AppLockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        activity.tabLayout.getTabAt(1).select();
        FragmentListOfApps locked = (FragmentListOfApps) activity.mSectionsPagerAdapter.getItem(1);
        waitFor(() -> locked.app_lock_recycler_adapter != null);
        assertEquals(1, locked.app_lock_recycler_adapter.getGroup(0).getTotal());
        row(locked.recyclerview, "Chat").performClick();
        // No locked app is left: the list makes way for the empty view.
        waitFor(() -> locked.recyclerview.getVisibility() == View.INVISIBLE);
        assertFalse(SharedPref.isAppLocked("com.example.chat"));
    }
}
