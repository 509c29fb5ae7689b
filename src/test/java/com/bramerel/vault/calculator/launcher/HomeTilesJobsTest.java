/*
 * Robolectric tests of the home's tiles, plus the static helpers that the other launcher tests
 * import: newProcess, startHome, settle, grantStorage and tile. Each test clears the vault and the
 * launcher statics and opens the home without the calculator flag. It then clicks tiles and pops
 * the next started activity's intent from the shadow to see which screen or page was targeted. A
 * purchase set before the first home decides whether the dock has a VIP tile. Partner tiles are
 * checked by the intent's package and data, including the fallback when only some other browser
 * can open the link.
 */
package com.bramerel.vault.calculator.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Process;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bramerel.vault.calculator.TestVault;
import com.bramerel.vault.calculator.launcher.activity.HomeLauncherActivity;
import com.bramerel.vault.calculator.launcher.manager.Setup;
import com.bramerel.vault.calculator.launcher.util.AppManager;
import com.bramerel.vault.calculator.launcher.util.AppSettings;

import com.zipoapps.premiumhelper.Premium;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.Map;

/** The home's tiles: each one opens its screen through runApp, the partner tiles their pages. */
@RunWith(RobolectricTestRunner.class)
public class HomeTilesJobsTest {

    @Before
    public void setUp() throws Exception {
        TestVault.fresh();
        newProcess();
    }

    /** Forgets the launcher's statics (settings, database handle, app list), as a new process would. */
    public static void newProcess() {
        // Nulling the singletons makes their next use build them again from storage. Without this
        // they would survive from an earlier test or activity in the same JVM.
        Setup.init(null);
        ReflectionHelpers.setStaticField(AppSettings.class, "instance", null);
        ReflectionHelpers.setStaticField(AppManager.class, "instance", null);
    }

    /** Opens the home as the calculator does after the PIN, with the app loader's first round run. */
    public static HomeLauncherActivity startHome(boolean fromCalculator) throws Exception {
        // HomeUnlockJobsTest passes true to get the work done after unlock; the tests here pass
        // false.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeLauncherActivity.class)
                .putExtra("CALCULATOR", fromCalculator);
        HomeLauncherActivity home = Robolectric.buildActivity(HomeLauncherActivity.class, intent).setup().get();
        settle(10);
        return home;
    }

    /** Runs the main looper while background work (app loader, file moves) comes back to it. */
    public static void settle(int rounds) throws InterruptedException {
        // Each round idles the looper, then sleeps 50 ms so background threads can post back. With
        // rounds = 10 that is at least 500 ms.
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A last idle runs whatever was posted during the final sleep; with rounds = 0 this is the
        // only idle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** All-files access, which the browser and the lucky wheel ask for first. */
    public static void grantStorage() {
        Context app = RuntimeEnvironment.getApplication();
        // Registers the external storage root with Robolectric's environment so that tests can
        // create files there.
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getAbsolutePath());
        // Sets the manage-external-storage app op to allowed for this app's uid and package.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    /** The desktop's or dock's tile with this label. */
    public static View tile(ViewGroup cells, String label) {
        // Only direct children are scanned, so tiles nested inside folders are not found. The
        // first child whose content description equals the label wins, and null is returned when
        // none does.
        for (int i = 0; i < cells.getChildCount(); i++) {
            if (label.contentEquals(cells.getChildAt(i).getContentDescription())) {
                return cells.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void eachTileOpensItsScreen() throws Exception {
        grantStorage();
        HomeLauncherActivity home = startHome(false);
        // Every dialog shown while the home was building must already be dismissed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse("the loading dialog is gone once the desktop is built", dialog.isShowing());
        }
        // A LinkedHashMap keeps insertion order, so tiles are clicked in the listed order. Values
        // are class names relative to the app's package.
        Map<String, String> screens = new LinkedHashMap<>();
        screens.put("Images", "image.Images_Fragments_Activity");
        screens.put("Videos", "video.Videos_Fragments_Activity");
        screens.put("Audios", "audios.Audios_Fragments_Activity");
        screens.put("Files", "files.Files_Fragments_Activity");
        screens.put("Contacts", "contacts.ContactsActivyty");
        screens.put("Notes", "notes.NotesListActivyty");
        screens.put("Intruders", "intruder.UnAuthorised_Activity");
        screens.put("Recycle Bin", "trash.Trash_Fragments_Activity");
        screens.put("App Lock", "applock.ListOfAppLockActivity");
        screens.put("Downloader", "all_downloader.DownloaderWV");
        screens.put("Backup", "backup.Backup_Activity");
        screens.put("Wallpapers", "wallpapers.Wallpapers_Fragments_Activity");
        screens.put("Shop", "weel.shop.ShopActivity");
        screens.put("Lucky Wheel", "weel.GameActivity");
        screens.put("2048", "block_2048.Activity_2048");
        screens.put("Block Puzzle", "block_puzzle.ActivityBlockPuzzle");
        screens.put("Drop Numbers", "dropnumbers.DropNumberActivity");
        screens.put("Booster", "phone_acceleration.PhoneAccelerationActivity");
        screens.put("Browser", "browser.newbrowser.activity.BrowserActivity");
        screens.put("Calculator", "activities.calculator.Start_Activity");
        screens.put("Settings", "settings.SettingsActivityExpanded");
        for (Map.Entry<String, String> screen : screens.entrySet()) {
            View tile = tile(home.getDesktop().getCurrentPage(), screen.getKey());
            // Tiles that are not on the first desktop page are looked for in the dock.
            if (tile == null) tile = tile(home.getDock(), screen.getKey());
            assertNotNull(screen.getKey(), tile);
            tile.performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent from its own click.
            Intent next = shadowOf(home).getNextStartedActivity();
            assertNotNull(screen.getKey(), next);
            assertEquals(screen.getKey(), "com.bramerel.vault.calculator." + screen.getValue(), next.getComponent().getClassName());
            // Resolving the intent succeeds only if the target activity is declared in the
            // manifest.
            assertNotNull(screen.getKey() + " is declared", home.getPackageManager().resolveActivity(next, 0));
        }
    }

    @Test
    public void vipTileOffersPremiumToAnUnpaidUser() throws Exception {
        HomeLauncherActivity home = startHome(false);
        View vip = tile(home.getDock(), "VIP");
        vip.performClick(); // the premium offer (the stand-in shows none); the user stays home
        // No started activity means the click launched no screen.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void paidUsersFirstHomeHasNoVipTile() throws Exception {
        // Set before the home starts, because the dock is built when the first home is created.
        Premium.setActivePurchaseForTest(true);
        HomeLauncherActivity home = startHome(false);
        assertNull(tile(home.getDock(), "VIP"));
        assertNotNull(tile(home.getDock(), "Settings"));
    }

    @Test
    public void partnerTilesOpenTheirPages() throws Exception {
        HomeLauncherActivity home = startHome(false);
        ViewGroup desktop = home.getDesktop().getCurrentPage();
        tile(desktop, "Play Online").performClick();
        Intent tab = shadowOf(home).getNextStartedActivity();
        // The Play Online tile's intent names one browser package explicitly and carries the game
        // page as its data.
        assertEquals("com.android.chrome", tab.getPackage());
        assertEquals("https://www.gamezop.com/?id=YOUR_GAMEZOP_ID", tab.getDataString());
        tile(desktop, "Telegram").performClick();
        // Each click is followed by popping its intent, so this data belongs to the Telegram
        // tile's launch.
        assertEquals("https://t.me/example_channel", shadowOf(home).getNextStartedActivity().getDataString());

        // Without Chrome the News tile falls back to the device's browser, on the News page.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        // The filter accepts only https VIEW intents in the default category, which is enough for
        // the news link.
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(browser, web);
        // With checkActivities on, Robolectric fails a start whose intent nothing resolves, so the
        // News intent must match the added browser.
        shadowOf(home.getApplication()).checkActivities(true);
        tile(desktop, "News").performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        // No package on the intent means the system picks the handler, here the added browser.
        assertNull(page.getPackage());
        assertEquals("https://YOUR_NEWSZOP_ID.read.newszop.com/", page.getDataString());
    }
}
