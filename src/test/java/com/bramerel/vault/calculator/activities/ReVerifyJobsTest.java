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
import com.bramerel.vault.calculator.utils.SharedPref;

import androidx.startup.InitializationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ReVerifyJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestVault.fresh();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // What the manifest's InitializationProvider does at a device's start: Robolectric creates no providers.
        Robolectric.setupContentProvider(InitializationProvider.class);
    }

    @Test
    public void comingBackPassesThroughTheLoaderToTheStart() {
        SharedPref.set_ReVerify(1);
        ActivityController<Images_Fragments_Activity> images =
                Robolectric.buildActivity(Images_Fragments_Activity.class, new Intent(app, Images_Fragments_Activity.class)).setup();
        idle();
        shadowOf(images.get()).getNextStartedActivity();
        images.pause().stop();
        idle();
        images.restart().start().resume();
        idle();

        Intent loader = shadowOf(images.get()).getNextStartedActivity();
        assertEquals(Loader_Activity.class.getName(), loader.getComponent().getClassName());
        assertTrue(loader.getBooleanExtra("reverify", false));
        assertTrue(images.get().isFinishing());

        Loader_Activity shown = Robolectric.buildActivity(Loader_Activity.class, loader).setup().get();
        idle();
        assertEquals(Start_Activity.class.getName(), shadowOf(shown).getNextStartedActivity().getComponent().getClassName());
    }
}
