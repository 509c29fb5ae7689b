/*
 * Checks that a wallpaper chosen on each wallpaper screen ends up behind the home, by reading the
 * centre pixel of the home's background image. NATIVE graphics mode gives bitmaps real pixels to
 * read. The helpers from HomeTilesJobsTest start the home and find its tiles. setFromTile follows
 * a grid tap through to WallpaperItemActivity's set button and then starts a new home. shownColor
 * settles and then samples that home's background.
 */
package com.bramerel.vault.calculator.wallpapers;

import static com.bramerel.vault.calculator.launcher.HomeTilesJobsTest.grantStorage;
import static com.bramerel.vault.calculator.launcher.HomeTilesJobsTest.newProcess;
import static com.bramerel.vault.calculator.launcher.HomeTilesJobsTest.settle;
import static com.bramerel.vault.calculator.launcher.HomeTilesJobsTest.startHome;
import static com.bramerel.vault.calculator.launcher.HomeTilesJobsTest.tile;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.TestVault;
import com.bramerel.vault.calculator.launcher.activity.HomeLauncherActivity;
import com.bramerel.vault.calculator.utils.MovingFiles;
import com.google.android.material.tabs.TabLayout;
import com.bramerel.vault.calculator.utils.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The wallpapers: chosen on the wallpaper screens, shown behind the home. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpapersJobsTest {

    @Before
    public void setUp() throws Exception {
        TestVault.fresh();
        newProcess();
        grantStorage();
    }

    /** Sets the wallpaper that the tile opens, as its screen's button does; returns the home shown after. */
    private static HomeLauncherActivity setFromTile(Activity screen, RecyclerView grid, int tile) throws Exception {
        // If the tile is not laid out, findViewHolderForAdapterPosition returns null and this
        // throws. The intent the tap started is replayed into a built WallpaperItemActivity so it
        // gets the grid's extras.
        grid.findViewHolderForAdapterPosition(tile).itemView.performClick();
        Intent item = shadowOf(screen).getNextStartedActivity();
        WallpaperItemActivity chosen = Robolectric.buildActivity(WallpaperItemActivity.class, item).setup().get();
        chosen.findViewById(R.id.set_wallpaper).performClick();
        // A new home is started so its background is built from the choice just saved.
        return startHome(false);
    }

    private static int shownColor(HomeLauncherActivity home) throws Exception {
        // settle(10) lets the background load before the drawable is read; the drawable must be a
        // BitmapDrawable or the cast fails.
        settle(10);
        ImageView background = home.findViewById(R.id.main_bg);
        Bitmap shown = ((BitmapDrawable) background.getDrawable()).getBitmap();
        // Reading the centre pixel means a solid-colour image gives its one colour whatever its
        // size.
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    @Test
    public void bundledWallpaperPickedFromTheHomeShowsBehindIt() throws Exception {
        HomeLauncherActivity home = startHome(false);
        // The wallpaper screen is reached as a user reaches it, from the Wallpapers tile on the
        // home's current page, and is built from the intent the home started.
        tile(home.getDesktop().getCurrentPage(), "Wallpapers").performClick();
        Wallpapers_Fragments_Activity screen = Robolectric.buildActivity(Wallpapers_Fragments_Activity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        settle(2);
        RecyclerView grid = null;
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            // grid stays null unless a WallpapersListFragment is attached.
            if (page instanceof WallpapersListFragment) grid = ((WallpapersListFragment) page).recyclerview;
        }

        home = setFromTile(screen, grid, 8);
        // 7 is only the default getInt returns when nothing is saved, so the check cannot pass
        // unless tile 8 was actually stored.
        assertEquals(8, SharedPref.getInt("wallpapers", 7));
        assertEquals(0xFF43A047, shownColor(home)); // wallpaper_8
    }

    @Test
    public void hiddenPhotoPickedOnTheWallpapersScreenShowsBehindTheHome() throws Exception {
        File photo = redPhoto();
        Wallpapers_Fragments_Activity screen = Robolectric.buildActivity(Wallpapers_Fragments_Activity.class).setup().get();
        screen.initFolders(); // as once storage access is granted
        List<String> paths = new ArrayList<>(Collections.singletonList(photo.getPath()));
        // The red photo is hidden into Default images as type 1.
        MovingFiles.getInstance().hideFileFromShare(screen, "Default images", 1, paths);
        // The source file is polled until it is gone, for at most 50 rounds of settle(2), and one
        // longer settle follows.
        for (int i = 0; i < 50 && photo.exists(); i++) settle(2);
        settle(10);

        // A new screen is built so the hidden photos tab lists the file hidden above.
        screen = Robolectric.buildActivity(Wallpapers_Fragments_Activity.class).setup().get();
        ((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(1).select(); // the hidden photos
        settle(5);
        RecyclerView photos = null;
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            if (page instanceof AllWallpapersListFragment) photos = ((AllWallpapersListFragment) page).recyclerview;
        }
        assertEquals(0xFFFF0000, shownColor(setFromTile(screen, photos, 1))); // the photo under its date
    }

    /**
     * Writes a 40 by 40 solid red PNG to external storage as beach.png, so any pixel of it, once
     * shown, reads 0xFFFF0000.
     */
    private static File redPhoto() throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), "beach.png");
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(0xFFFF0000);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }

    @Test
    public void phonePhotoOrBundledWallpaperPickedOnTheWallpapersScreenShowsBehindTheHome() throws Exception {
        File photo = redPhoto();
        WallpapersActivity screen = Robolectric.buildActivity(WallpapersActivity.class).setup().get();
        settle(2);
        // Position 0 of this grid must launch a GET_CONTENT picker. The red photo's file URI is
        // fed back as an OK result, and the next home must show red.
        screen.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(0xFFFF0000, shownColor(startHome(false)));

        // The same screen's grid is then reused, and bundled tile 3 must replace the picked photo.
        assertEquals(0xFF00897B, shownColor(setFromTile(screen, screen.recyclerView, 3))); // wallpaper_3
    }
}
