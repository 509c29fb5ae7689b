/*
 * Fills a RecyclerView from a fixed array of built-in wallpaper drawables. Tile 0 opens the system
 * image picker, and every other tile opens WallpaperItemActivity with its index. Each bind reads
 * SharedPref: the int under "wallpapers" names the chosen tile, and a non-empty "wallpaper_path"
 * marks a custom picture, which also replaces the image shown on tile 0. On click the host
 * activity is cast to Base_Activity for the permission check and to Wallpapers_Fragments_Activity
 * for its picker launcher, so it must be both.
 */
package com.bramerel.vault.calculator.wallpapers.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.app.MainApp;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.utils.SharedPref;
import com.bramerel.vault.calculator.wallpapers.WallpaperItemActivity;
import com.bramerel.vault.calculator.wallpapers.Wallpapers_Fragments_Activity;

public class Wallpapers_List_Adapter extends RecyclerView.Adapter<Wallpapers_List_Adapter.ViewHolder> {

    public String TAG = Wallpapers_List_Adapter.class.getCanonicalName();

    /**
     * One drawable per tile; the array length is the item count, and index 0 also serves as the
     * picker tile.
     */
    public Drawable[] wallpapersImages;
    public Activity activity;
    /**
     * The row most recently inflated, replaced on every create.
     */
    public View mainView;
    public int position;
    public int selectedPosition = -1, previousSelectedPosition = -1, previousPosition = -1;

    public Wallpapers_List_Adapter(Activity activity, Drawable[] wallpapersImages) {
        this.wallpapersImages = wallpapersImages;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mainView = LayoutInflater.from(activity).inflate(R.layout.row_wallpepers, parent, false);
        return new ViewHolder(mainView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Keeps the last bound adapter position in the position field.
        if (this.position != holder.getAbsoluteAdapterPosition())
            this.position = holder.getAbsoluteAdapterPosition();


        // Position 0 is the "pick from gallery" tile, position 1 the default wallpaper
        holder.wallpaper_img_add.setVisibility(View.GONE);
        // Both markers are cleared first because a recycled row may still show the marker set for
        // tile 0 or 1.
        holder.wallpaper_text_default.setVisibility(View.GONE);
        if (holder.getAbsoluteAdapterPosition() == 0) {
            holder.wallpaper_img_add.setVisibility(View.VISIBLE);
        } else if (holder.getAbsoluteAdapterPosition() == 1) {
            holder.wallpaper_text_default.setVisibility(View.VISIBLE);
        }

        // Every tile first loads its built-in drawable; tile 0's image is then replaced below when
        // a custom path is saved.
        Glide.with(activity).load(wallpapersImages[holder.getAbsoluteAdapterPosition()]).into(holder.wallpaper_img_bg);

        // The saved path string is handed to Glide unchanged, and the listener changes nothing
        // because both callbacks return false.
        if (holder.getAbsoluteAdapterPosition() == 0 && !SharedPref.getString("wallpaper_path").equals("")) {
            Glide.with(activity).load(SharedPref.getString("wallpaper_path")).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).into(holder.wallpaper_img_bg);
        }

        // 7 is only the fallback when nothing is stored. E.g. a stored 3 highlights tile 3; a
        // stored 0 falls to the next check.
        if (holder.getAbsoluteAdapterPosition() == SharedPref.getInt("wallpapers", 7) && SharedPref.getInt("wallpapers", 7) != 0) {
            holder.wallpaper_stroke_rounded.setVisibility(View.VISIBLE);
            holder.wallpaper_img_selection.setVisibility(View.VISIBLE);
        } else if (holder.getAbsoluteAdapterPosition() == SharedPref.getInt("wallpapers", 7) && SharedPref.getInt("wallpapers", 7) == 0 && !SharedPref.getString("wallpaper_path").equals("")) {
            // Tile 0 is highlighted only when a custom path is also saved, so an index of 0 with
            // no path highlights no tile.
            holder.wallpaper_stroke_rounded.setVisibility(View.VISIBLE);
            holder.wallpaper_img_selection.setVisibility(View.VISIBLE);
        } else {
            // Every other tile has both overlays cleared, which also resets recycled rows.
            holder.wallpaper_stroke_rounded.setVisibility(View.GONE);
            holder.wallpaper_img_selection.setVisibility(View.GONE);
        }

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so the action follows the row's current
                // place and not the one it had at bind.
                if (holder.getAbsoluteAdapterPosition() == 0) {
                    // Without permission the click only asks for it, and the picker is not opened
                    // on this click.
                    if (!((Base_Activity) activity).checkPermission()) {
                        Log.d("Permission", "Nothing");
                        ((Base_Activity) activity).requestPermission(activity,true);
                    } else {
                        try {
                            // Sets MainApp's flag to skip the ad on resume before the picker takes
                            // the foreground.
                            MainApp.getInstance().setNotToShowAdOnResume(true);
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            ((Wallpapers_Fragments_Activity) activity).launcher.launch(intent);
                        } catch (Exception e) {
                            // A failure to launch is only logged, and the user gets no feedback.
                            Log.e(TAG, "onClick: ", e);
                        }
                    }
                } else {
                    Intent intent = new Intent(activity, WallpaperItemActivity.class);
                    // Tiles from 1 upward send their own index; e.g. tapping tile 4 sends
                    // wallpaper_position 4.
                    intent.putExtra("wallpaper_position", holder.getAbsoluteAdapterPosition());
                    activity.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null array gives an empty list.
        return wallpapersImages == null ? 0 : wallpapersImages.length;
    }

    /**
     * Row views inflated from row_wallpepers; the add icon and default label stay hidden except on
     * tiles 0 and 1.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView wallpaper_img_bg, wallpaper_img_selection, wallpaper_stroke_rounded, wallpaper_img_add;
        public TextView wallpaper_text_default;
        public View mView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            wallpaper_img_bg = itemView.findViewById(R.id.wallpaper_img_bg);
            wallpaper_text_default = itemView.findViewById(R.id.wallpaper_text_default);
            wallpaper_img_selection = itemView.findViewById(R.id.wallpaper_img_selection);
            wallpaper_stroke_rounded = itemView.findViewById(R.id.wallpaper_stroke_rounded);
            wallpaper_img_add = itemView.findViewById(R.id.wallpaper_img_add);

            mView = itemView;
        }
    }
}
