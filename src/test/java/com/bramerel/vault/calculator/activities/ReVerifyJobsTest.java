/*
 * Checks that, with re-verification on, a vault screen that goes to the background and comes back
 * starts Loader_Activity with a reverify flag and finishes itself, and that the loader then moves
 * on to Start_Activity. setUp wipes the vault, grants storage permissions and creates
 * androidx.startup's provider by hand so its initializers see this test's application.
 * closeScreens destroys every controller a test added to shown.
 */
package com.bramerel.vault.calculator.activities;

import static com.bramerel.vault.calculator.activities.CalculatorKeys.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.bramerel.vault.calculator.TestVault;
import com.bramerel.vault.calculator.activities.calculator.Start_Activity;
import com.bramerel.vault.calculator.home.Loader_Activity;
import com.bramerel.vault.calculator.image.Images_Fragments_Activity;
import com.bramerel.vault.calculator.notes.NotesListActivyty;
import com.bramerel.vault.calculator.utils.SharedPref;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReVerifyJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /** The process's lifecycle outlives a test: each screen shown is closed after it, so the next test starts counting at none. */
    private final List<ActivityController<?>> shown = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> screen : shown) {
            // Controllers must go through pause, stop and destroy in this order; the idle
            // afterwards lets lifecycle work posted on the main looper finish.
            screen.pause().stop().destroy();
        }
        idle();
    }

    @Before
    public void setUp() throws Exception {
        TestVault.fresh();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // What the manifest's InitializationProvider does at a device's start: Robolectric creates no providers.
        // androidx.startup keeps the first test's application in a static, as one process would: forgotten here.
        Field first = AppInitializer.class.getDeclaredField("sInstance");
        // The field is private, so setAccessible is needed; for a static field the instance passed
        // to set is null.
        first.setAccessible(true);
        first.set(null, null);
        Robolectric.setupContentProvider(InitializationProvider.class);
    }

    @Test
    public void comingBackPassesThroughTheLoaderToTheStart() {
        // Stored before the screen is built, so the setting is in place when the screen returns.
        SharedPref.set_ReVerify(1);
        ActivityController<Images_Fragments_Activity> images =
                Robolectric.buildActivity(Images_Fragments_Activity.class, new Intent(app, Images_Fragments_Activity.class)).setup();
        shown.add(images);
        idle();
        // Drains any activity started while the screen opened, so the later read sees only what
        // the return started.
        shadowOf(images.get()).getNextStartedActivity();
        // Stopping and then restarting, starting and resuming plays a trip to the background and
        // back.
        images.pause().stop();
        idle();
        images.restart().start().resume();
        idle();

        Intent loader = shadowOf(images.get()).getNextStartedActivity();
        assertEquals(Loader_Activity.class.getName(), loader.getComponent().getClassName());
        // The loader is told it is re-verifying, and the images screen finishes rather than
        // staying beneath it.
        assertTrue(loader.getBooleanExtra("reverify", false));
        assertTrue(images.get().isFinishing());

        // The captured intent, extras included, builds the loader, which must go straight on to
        // the calculator's entry screen.
        ActivityController<Loader_Activity> loaderScreen = Robolectric.buildActivity(Loader_Activity.class, loader).setup();
        shown.add(loaderScreen);
        idle();
        assertEquals(Start_Activity.class.getName(), shadowOf(loaderScreen.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void comingBackToAnotherVaultScreenAsksAgainToo() {
        SharedPref.set_ReVerify(1);
        ActivityController<NotesListActivyty> notes =
                Robolectric.buildActivity(NotesListActivyty.class, new Intent(app, NotesListActivyty.class)).setup();
        shown.add(notes);
        idle();
        notes.pause().stop();
        idle();
        notes.restart().start().resume();
        idle();

        // Nothing was drained here, so the first activity started after opening must already be
        // the loader.
        assertEquals(Loader_Activity.class.getName(), shadowOf(notes.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(notes.get().isFinishing());
    }
}
