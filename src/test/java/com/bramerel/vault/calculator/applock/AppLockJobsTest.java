/*
 * Drives the app-lock screens end to end under Robolectric, acting on real views as a user would:
 * the lock list, lock setup, the lock screen and the settings switch. setUp starts each test from
 * a fresh vault with three launchable apps and no usage access. Helpers install packages into the
 * shadow package manager, grant usage access and overlays, draw patterns and type PINs, and post
 * foreground events to the shadow usage-stats service so a running AppLockService reacts. App
 * scans run on AsyncTask's pool and keep their results in statics, so setUp clears those lists and
 * the @After hook waits for scans to finish. The tests then check shared preferences, the
 * PrefsSelection/BaseUtils store, and the activities and services that were started.
 */
package com.bramerel.vault.calculator.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.TestVault;
import com.bramerel.vault.calculator.applock.service.AppLockService;
import com.bramerel.vault.calculator.database.PrefsSelection;
import com.bramerel.vault.calculator.dialog.TurnOnApplockDialog;
import com.bramerel.vault.calculator.getfiles.Get_Locked_Apps;
import com.bramerel.vault.calculator.getfiles.Get_Unlocked_Apps;
import com.bramerel.vault.calculator.settings.SettingsActivityExpanded;
import com.bramerel.vault.calculator.utils.BaseUtils;
import com.bramerel.vault.calculator.utils.SharedPref;
import com.itsxtt.patternlock.PatternLockView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** The app lock's jobs, from the home's app-lock tile (ListOfAppLockActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLockJobsTest {

    private Application app;
    /**
     * Added to each toFront timestamp and then incremented, so two events posted in the same
     * millisecond still get distinct, increasing times: the first at now-1000+0, the next at
     * now-1000+1.
     */
    private long moment;

    @Before
    public void setUp() throws Exception {
        TestVault.fresh();
        app = RuntimeEnvironment.getApplication();
        // The scans keep their last result in statics, which outlive one test.
        Get_Unlocked_Apps.allAppsModels.clear();
        Get_Locked_Apps.allAppsModels.clear();
        // The package the lock screen last let through is static, so it is reset here or a pass
        // from an earlier test would carry over.
        AppLockService.unlockedPackage = "";
        // Tests begin as a device does, without usage access; those that need it call grantAccess.
        usageAccess(AppOpsManager.MODE_IGNORED);
        install("com.example.chat", "Chat", 0);
        install("com.example.maps", "Maps", 0);
        // Clock carries the system flag, so the first test expects it alone in the second group
        // while Chat and Maps make up the first group's two.
        install("com.example.clock", "Clock", ApplicationInfo.FLAG_SYSTEM);
    }

    /** A scan still running delivers its list within this test, not into the next one's lists. */
    @After
    public void scansEnd() throws InterruptedException {
        // The cast gives access to getActiveCount, which the plain Executor type lacks.
        ThreadPoolExecutor scans = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Polls at most 500 times at 10 ms, so it waits about five seconds, then goes on whether
        // or not scans are still running.
        for (int i = 0; i < 500 && scans.getActiveCount() > 0; i++) {
            Thread.sleep(10);
        }
        // Runs whatever the finished scans posted to the main thread now, inside this test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A launchable app on the device. */
    private void install(String pkg, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        // Registers the package itself; the ResolveInfo below is what makes it launchable.
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".Main";
        launcher.activityInfo.applicationInfo = info.applicationInfo;
        // The launcher entry is keyed on a MAIN/LAUNCHER intent narrowed to the package, so only a
        // lookup built the same way finds it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
    }

    /** Usage access as the user left it in the device's settings (a device starts without it). */
    private void usageAccess(int mode) {
        // Sets the usage-stats app-op for this app's own uid and package; MODE_IGNORED counts as
        // not granted.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    private void grantAccess() {
        usageAccess(AppOpsManager.MODE_ALLOWED);
        // Overlay permission is granted together with usage access because the lock list and
        // service need both.
        ShadowSettings.setCanDrawOverlays(true);
    }

    private static void setPin(String pin) {
        // The PIN is written to both SharedPref and the PrefsSelection "save_password" key, the
        // two stores the tests read back.
        SharedPref.setAppLockPassword(pin);
        PrefsSelection.getInstance().AddPrefs("save_password", pin);
    }

    /** Runs the main looper (and waits on the scans' background threads) until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round advances the main looper's clock by 100 ms and sleeps 10 ms of real time so
        // background scans can progress. That gives up to about ten simulated seconds.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // Fails the test if the condition never held within the rounds.
        assertTrue(condition.getAsBoolean());
    }

    /** The shown row of the list whose title is the text, or null; a collapsed first group is opened, as a user would. */
    static View row(ExpandableListView list, String title) {
        // Expands group 0 only when an adapter is set and the group is still collapsed, so calling
        // it again changes nothing.
        if (list.getExpandableListAdapter() != null && !list.isGroupExpanded(0)) {
            list.expandGroup(0);
        }
        // An unlaid list has no child views. The width of 720 px is 360dp at xhdpi's factor of 2,
        // the configured screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1200);
        // Only rows laid out within the 1200 px height are searched; children without a txt_title
        // view are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.txt_title);
            if (text != null && title.equals(text.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    /** Draws the pattern through the dots (0..8, row by row) on the view. */
    static void draw(PatternLockView view, int... dots) {
        // Each dot's centre sits at (column+0.5, row+0.5) cells. With a 600 px view, cell is 200
        // and dot 5 (column 2, row 1) is touched at (500, 300).
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        // Runs dots.length+1 times, and at least one dot is required. For 0,1,2,5 it sends DOWN at
        // 0, MOVE at 1, 2 and 5, then UP again at 5 because the index is clamped to the last dot.
        for (int i = 0; i <= dots.length; i++) {
            int dot = dots[Math.min(i, dots.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (dot % 3 + 0.5f) * cell, (dot / 3 + 0.5f) * cell, 0));
        }
    }

    private static void type(Activity activity, int... keys) {
        // The array index equals the digit, so key 7 clicks txt_7.
        int[] ids = {R.id.txt_0, R.id.txt_1, R.id.txt_2, R.id.txt_3, R.id.txt_4, R.id.txt_5, R.id.txt_6, R.id.txt_7, R.id.txt_8, R.id.txt_9};
        for (int key : keys) activity.findViewById(ids[key]).performClick();
        // The PIN view tells of a full PIN when its pop-in animation ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // OK is pressed only after the animation has run, once the view has reported the full PIN.
        activity.findViewById(R.id.btn_ok).performClick();
    }

    private static String title(Activity activity, int id) {
        // The id must name a TextView or the cast fails.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The app came to the front of the device a moment ago; the service's next look sees it. */
    private void toFront(String pkg) {
        // The event is stamped about a second in the past, so the service's next query of recent
        // events includes it.
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE))
                .addEvent(pkg, System.currentTimeMillis() - 1000 + moment++, UsageEvents.Event.MOVE_TO_FOREGROUND);
        // Advancing two check intervals makes sure at least one scheduled check runs after the
        // event was added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppLockService.CHECK_INTERVAL * 2));
    }

    @Test
    public void appsAreListedInGroupsAndLockedAndUnlockedThere() throws Exception {
        grantAccess();
        setPin("1234");
        ListOfAppLockActivity activity = Robolectric.buildActivity(ListOfAppLockActivity.class,
                new Intent(app, ListOfAppLockActivity.class)).setup().get();
        // Page 0 is the unlocked list, as the tab title asserted below confirms.
        FragmentListOfApps unlocked = (FragmentListOfApps) activity.mSectionsPagerAdapter.getItem(0);
        // The scan runs in the background, so the test waits for both the adapter and a laid-out
        // Chat row.
        waitFor(() -> unlocked.app_lock_recycler_adapter != null && row(unlocked.recyclerview, "Chat") != null);

        assertEquals(2, unlocked.app_lock_recycler_adapter.getGroupCount());
        assertEquals(2, unlocked.app_lock_recycler_adapter.getGroup(0).getTotal());
        // Group 1 holds the system app.
        assertEquals("Clock", unlocked.app_lock_recycler_adapter.getChild(1, 0).app_name);
        assertEquals("Unlocked apps", activity.tabLayout.getTabAt(0).getText().toString());

        // Tapping an unlocked row locks that app and moves it out of this list, so group 0 drops
        // from 2 to 1.
        row(unlocked.recyclerview, "Chat").performClick();
        waitFor(() -> unlocked.app_lock_recycler_adapter.getGroup(0).getTotal() == 1);
        assertTrue(SharedPref.isAppLocked("com.example.chat"));
        // Locking an app also starts the lock service.
        assertEquals(AppLockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        activity.tabLayout.getTabAt(1).select();
        // Page 1 lists locked apps and is scanned once its tab is selected.
        FragmentListOfApps locked = (FragmentListOfApps) activity.mSectionsPagerAdapter.getItem(1);
        waitFor(() -> locked.app_lock_recycler_adapter != null && row(locked.recyclerview, "Chat") != null);
        assertEquals(1, locked.app_lock_recycler_adapter.getGroup(0).getTotal());
        row(locked.recyclerview, "Chat").performClick();
        // No locked app is left: the list makes way for the empty view.
        waitFor(() -> locked.recyclerview.getVisibility() == View.INVISIBLE);
        assertFalse(SharedPref.isAppLocked("com.example.chat"));
    }

    @Test
    public void aPatternDrawnTwiceIsTheLockAndTheListStartsTheService() throws Exception {
        grantAccess();
        ListOfAppLockActivity list = Robolectric.buildActivity(ListOfAppLockActivity.class,
                new Intent(app, ListOfAppLockActivity.class)).setup().get();
        // Lets the list's delayed start-up run; with no lock saved, it asks for one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With no lock set yet, the list asks for one first.
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(SetPasswordPatternActivity.class.getName(), next.getComponent().getClassName());

        SetPasswordPatternActivity set = Robolectric.buildActivity(SetPasswordPatternActivity.class, next).setup().get();
        // The first drawing of four dots switches the title to the confirm prompt.
        draw(set.mPatternLockView, 0, 1, 2, 5);
        assertEquals(app.getString(R.string.confirm_pattern), title(set, R.id.draw_title));
        draw(set.mPatternLockView, 0, 1, 2, 5);

        assertTrue(set.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        // The pattern is stored as its dot indexes in order, so 0,1,2,5 becomes "0125".
        assertEquals("0125", SharedPref.getAppLockPatern());
        assertEquals("0125", BaseUtils.getInstance().getLockPassword().get("save_patern"));
        // Handing the OK result back to the list makes it start the service.
        shadowOf(list).receiveResult(next, Activity.RESULT_OK, shadowOf(set).getResultIntent());
        assertEquals(AppLockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aShortOrDifferingPatternIsRefused() throws Exception {
        SetPasswordPatternActivity set = Robolectric.buildActivity(SetPasswordPatternActivity.class).setup().get();
        // Three dots are too few: the title shows the dots error and nothing is kept.
        draw(set.mPatternLockView, 0, 1, 2);
        assertEquals(app.getString(R.string.draw_pattern_dots_error), title(set, R.id.draw_title));
        draw(set.mPatternLockView, 0, 1, 2, 5);
        // The confirmation differs from the accepted four-dot pattern, so the confirm error shows,
        // the screen stays, and no lock is saved.
        draw(set.mPatternLockView, 6, 7, 8, 5);

        assertEquals(app.getString(R.string.confirm_pattern_error), title(set, R.id.draw_title));
        assertFalse(set.isFinishing());
        assertNull(BaseUtils.getInstance().getLockPassword());
    }

    @Test
    public void aPinConfirmedTwiceIsTheLockAndADifferingConfirmationIsRefused() throws Exception {
        // A pattern is saved first so the test can show that saving a PIN clears it.
        SharedPref.setAppLockPatern("0125");
        SetPasswordPatternActivity set = Robolectric.buildActivity(SetPasswordPatternActivity.class).setup().get();
        // Spinner item 1 switches setup to PIN entry; idling lets the selection listener swap the
        // views.
        set.spin_pins.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        type(set, 1, 2, 3, 4);
        // A differing confirmation is refused and no PIN is stored.
        type(set, 9, 9, 9, 9);
        assertEquals(app.getString(R.string.confirm_app_lock_password_error), title(set, R.id.draw_title));
        assertFalse(set.isFinishing());
        assertEquals("", SharedPref.getAppLockPassword());

        // The first PIN is kept after the refusal, so entering it once more confirms it.
        type(set, 1, 2, 3, 4);
        assertTrue(set.isFinishing());
        assertEquals("1234", SharedPref.getAppLockPassword());
        assertEquals("", SharedPref.getAppLockPatern());
        assertEquals("1234", BaseUtils.getInstance().getLockPassword().get("save_password"));
    }

    @Test
    public void patternSetupOpensOnceAfterTheOverlayGrant() throws Exception {
        grantAccess();
        ActivityController<ListOfAppsActivity> list = Robolectric.buildActivity(ListOfAppsActivity.class,
                new Intent(app, ListOfAppsActivity.class).putExtra("start_patternt", true)).setup();
        assertEquals(SetPaternLockActivity.class.getName(), shadowOf(list.get()).getNextStartedActivity().getComponent().getClassName());
        // Back from pattern setup, the list stays.
        list.pause().stop().restart().resume();
        // Coming back through restart and resume does not open setup a second time.
        assertNull(shadowOf(list.get()).getNextStartedActivity());
    }

    @Test
    public void turningTheLockOnStartsTheService() throws Exception {
        grantAccess();
        setPin("1234");
        // With the lock switched off, the list shows the turn-on dialog once it has started.
        SharedPref.putBoolean(SharedPref.CONSTANT_ENABLE_APPLOCK, false);
        ListOfAppLockActivity list = Robolectric.buildActivity(ListOfAppLockActivity.class,
                new Intent(app, ListOfAppLockActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TurnOnApplockDialog dialog = (TurnOnApplockDialog) list.getSupportFragmentManager()
                .findFragmentByTag(TurnOnApplockDialog.class.getSimpleName());
        // Meanwhile usage access was taken back in the device's settings: turning on asks for it again.
        usageAccess(AppOpsManager.MODE_IGNORED);
        // OK both enables the lock and, because usage access is missing, sends the user to the
        // usage-access settings; the service is started as well.
        dialog.dialog.findViewById(R.id.ok_btn).performClick();

        assertTrue(SharedPref.getBoolean(SharedPref.CONSTANT_ENABLE_APPLOCK, false));
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(list).getNextStartedActivity().getAction());
        assertEquals(AppLockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void withoutUsageAccessTheListAsksForItAndComesBackOnceGranted() throws Exception {
        // Only overlays are granted; setUp left usage access denied.
        ShadowSettings.setCanDrawOverlays(true);
        ListOfAppLockActivity list = Robolectric.buildActivity(ListOfAppLockActivity.class,
                new Intent(app, ListOfAppLockActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        FragmentListOfApps page = (FragmentListOfApps) list.mSectionsPagerAdapter.getItem(0);
        // Without usage access, the page shows a sheet asking for it.
        assertTrue(page.sheetDialog.isShowing());
        page.sheetDialog.findViewById(R.id.permit_btn).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(list).getNextStartedActivity().getAction());

        grantAccess();
        // Once access is granted, within 1.5 s of looper time the list relaunches itself and
        // finishes the old copy.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(ListOfAppLockActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertTrue(list.isFinishing());
    }

    @Test
    public void aLockedAppInFrontIsCoveredUntilTheRightPatternIsDrawn() throws Exception {
        grantAccess();
        SharedPref.setAppLockPatern("0125");
        // The pattern is saved in both stores, as setup would leave it.
        PrefsSelection.getInstance().AddPrefs("save_patern", "0125");
        ListOfAppLockActivity list = Robolectric.buildActivity(ListOfAppLockActivity.class,
                new Intent(app, ListOfAppLockActivity.class)).setup().get();
        FragmentListOfApps unlocked = (FragmentListOfApps) list.mSectionsPagerAdapter.getItem(0);
        waitFor(() -> unlocked.app_lock_recycler_adapter != null && row(unlocked.recyclerview, "Chat") != null);
        row(unlocked.recyclerview, "Chat").performClick();
        // The service is built from the very intent the list used to start it.
        ServiceController<AppLockService> service = Robolectric.buildService(AppLockService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        // Maps is not locked, so bringing it to the front opens nothing.
        toFront("com.example.maps");
        assertNull(shadowOf(app).getNextStartedActivity());
        toFront("com.example.chat");
        // Chat is locked, so the service covers it with the lock screen, which receives the
        // package in its intent.
        Intent cover = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), cover.getComponent().getClassName());

        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, cover).setup().get();
        assertEquals("Chat", title(lock, R.id.lock_app_name));
        // Dot 4 instead of 5 is a wrong pattern: the title says so and the screen stays.
        draw(lock.lock_pattern_view, 0, 1, 2, 4);
        assertEquals(app.getString(R.string.wrong_pattern), title(lock, R.id.lock_title));
        assertFalse(lock.isFinishing());
        draw(lock.lock_pattern_view, 0, 1, 2, 5);
        assertTrue(lock.isFinishing());
        // The right pattern closes the cover and records Chat as let through, so the service does
        // not cover it again at once.
        assertEquals("com.example.chat", AppLockService.unlockedPackage);
        service.destroy();
    }

    @Test
    public void turningAppLockOffInSettingsStopsTheService() throws Exception {
        grantAccess();
        // startCommand with flags 0 and start id 1 runs the service as if the system had started
        // it.
        ServiceController<AppLockService> service = Robolectric.buildService(AppLockService.class).create().startCommand(0, 1);
        SettingsActivityExpanded settings = Robolectric.buildActivity(SettingsActivityExpanded.class,
                new Intent(app, SettingsActivityExpanded.class)).setup().get();
        // The appLock switch sits under the first parent row, which must be expanded before it is
        // laid out.
        settings.mAdapter.expandParent(0);
        shadowOf(Looper.getMainLooper()).idle();
        View row = null;
        // Finds the row whose title is the app-lock string among the laid-out children.
        for (int i = 0; row == null && i < settings.settings_recycler.getChildCount(); i++) {
            TextView title = settings.settings_recycler.getChildAt(i).findViewById(R.id.row_settings_expanded_title);
            if (title != null && title.getText().toString().equals(app.getString(R.string.appLock))) row = settings.settings_recycler.getChildAt(i);
        }
        row.findViewById(R.id.row_settings_expanded_switch).performClick();

        assertFalse(SharedPref.getBoolean(SharedPref.CONSTANT_ENABLE_APPLOCK, true));
        // Switching the lock off takes effect at the service's next check, so two intervals are
        // run before checking that it stopped itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppLockService.CHECK_INTERVAL * 2));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void theRightPinLetsThrough() throws Exception {
        setPin("1234");
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class,
                new Intent(app, LockScreenActivity.class).putExtra("app_package", "com.example.chat")).setup().get();
        // The typed PIN is checked after a short delay, hence the one-second idle after each
        // entry.
        lock.lock_pin_entry.setText("9999");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A wrong PIN only changes the title; the screen stays open.
        assertEquals(app.getString(R.string.wrong_pin), title(lock, R.id.lock_title));
        assertFalse(lock.isFinishing());
        lock.lock_pin_entry.setText("1234");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(lock.isFinishing());
        // The package comes from the app_package extra the screen was opened with.
        assertEquals("com.example.chat", AppLockService.unlockedPackage);
    }
}
