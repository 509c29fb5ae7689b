/*
 * Checks that the phone acceleration screen kills other apps' background processes and reports the
 * memory in use. The test fakes the system's memory figures and one installed package. It opens
 * the screen, then advances the main looper until the success layout shows. It then checks the
 * reported number and the package whose processes were killed. TestVault.fresh resets shared state
 * before the test.
 */
package com.bramerel.vault.calculator.phone_acceleration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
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

import java.time.Duration;

/** Phone acceleration (home tile): stops the other apps' background processes and shows the memory in use. */
@RunWith(RobolectricTestRunner.class)
public class PhoneAccelerationJobsTest {

    @Before
    public void setUp() throws Exception {
        TestVault.fresh();
    }

    @Test
    public void freesMemoryAndShowsHowMuch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4096 MiB total minus the 1024 MiB set as available gives 3072 MiB in use, which is the
        // number the success text must show.
        memory.totalMem = 4096L * 1024 * 1024;
        memory.availMem = 1024L * 1024 * 1024;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        shadowOf(app.getPackageManager()).installPackage(game);

        PhoneAccelerationActivity screen = Robolectric.buildActivity(PhoneAccelerationActivity.class,
                new Intent(app, PhoneAccelerationActivity.class)).setup().get();
        // Runs at most 100 rounds of 500 ms virtual time, 50 s in all, and stops early once the
        // success layout is visible. The short real sleep lets work on threads other than the main
        // looper move on between rounds.
        for (int i = 0; i < 100 && screen.accelerate_suc_layout.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(10);
        }

        assertEquals(View.VISIBLE, screen.accelerate_suc_layout.getVisibility());
        assertEquals(View.GONE, screen.gifRocket.getVisibility());
        assertEquals(screen.getString(R.string.clean_memory_pull, 3072L), screen.clean_memory.getText().toString());
        // Robolectric's activity manager shadow records the last package passed to
        // killBackgroundProcesses, so this proves the installed game was the target.
        assertEquals("com.example.game", shadowOf(app.getSystemService(ActivityManager.class)).getBackgroundPackage());
    }
}
