package com.bramerel.vault.calculator.wallpapers;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.database.FilesSelection;
import com.bramerel.vault.calculator.model.AllFiles_Cursor_Model;
import com.bramerel.vault.calculator.utils.Firebase_Event_Constants;
import com.bramerel.vault.calculator.utils.SharedPref;

import java.io.File;

/**
 * Shows one wallpaper full size and sets it as the app's background. The "wallpaper_position"
 * extra is the index of a bundled wallpaper; 0 means a vault photo, named by the
 * "wallpaper_name" extra (its encrypted name). The choice is stored in SharedPref "wallpapers"
 * (the index) and, for a photo, "wallpaper_path", which the home screen reads.
 */
public class WallpaperItemActivity extends Base_Activity {

    public ImageView wallpaperImage;
    public int wallpaperPosition;
    public String wallpaperName;
    /**
     * The photo's file URI when a vault photo is shown.
     */
    public String photoPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_item);
        toolbar = findViewById(R.id.toolbar);
        wallpaperImage = findViewById(R.id.wallpaper_img);
        setHeaderInfo(toolbar, null, getString(R.string.wallpaper), false);

        wallpaperPosition = getIntent().getIntExtra("wallpaper_position", 1);
        wallpaperName = getIntent().getStringExtra("wallpaper_name");

        if (wallpaperPosition == 0 && wallpaperName != null) {
            Cursor cursor = FilesSelection.getInstance().getFilesByName(wallpaperName);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                AllFiles_Cursor_Model model = new AllFiles_Cursor_Model(cursor);
                File file = new File(model.path + File.separator + model.encrypted_name);
                // Stored the way the photo list marks the chosen one.
                photoPath = Uri.fromFile(file).toString();
                Glide.with(this).load(Uri.fromFile(file)).into(wallpaperImage);
            }
            if (cursor != null) {
                cursor.close();
            }
        } else {
            Drawable[] images = load_Wallpapers_Images(R.array.wallpapers_images_small_size);
            if (images != null && wallpaperPosition < images.length) {
                Glide.with(this).load(images[wallpaperPosition]).into(wallpaperImage);
            }
        }
    }

    /**
     * The set button.
     */
    public void setWallpaperClick(View view) {
        if (wallpaperPosition == 0) {
            if (photoPath == null) {
                Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                return;
            }
            Firebase_Event_Constants.getInstance().log_Firebase_Event("wallpapers_item_vault", "wallpapers_item_vault");
            SharedPref.putString("wallpaper_path", photoPath);
        } else {
            Firebase_Event_Constants.getInstance().log_Firebase_Event("wallpapers_item", "wallpapers_item");
        }
        Firebase_Event_Constants.getInstance().log_Firebase_Event("set_wallpaper", "set_wallpaper");
        SharedPref.putInt("wallpapers", wallpaperPosition);
        Toast.makeText(this, R.string.set_successful, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
