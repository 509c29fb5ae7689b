/*
 * Shows a list of wallpaper tiles from a drawable array, where the first tile is an add slot that
 * can show a user-picked image and the second carries a default label. Each bind resets the
 * recycled views, loads the image with Glide and highlights the tile whose index is saved under
 * the wallpapers preference. Tapping the first tile opens the host activity's image picker;
 * tapping any other tile opens a detail screen with that tile's index.
 */
package com.bramerel.vault.calculator.wallpapers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.app.MainApp;
import com.bramerel.vault.calculator.utils.RemoteConfig;
import com.bramerel.vault.calculator.utils.SharedPref;

public class Wallpapers_List_Adapter extends RecyclerView.Adapter<Wallpapers_List_Adapter.ViewHolder> {
    public View mainView;

    public String TAG = Wallpapers_List_Adapter.class.getCanonicalName();

    public int selectedPosition = -1;
    public int previousSelectedPosition = -1;

    /**
     * Last adapter position bound, updated on each onBindViewHolder.
     */
    public int position;

    public int previousPosition = -1;

    public Activity activity;
    public Drawable[] wallpapersImages ;
    public Wallpapers_List_Adapter(Activity activity, Drawable[] wallpapersImages) {
        this.wallpapersImages = wallpapersImages;
        this.activity = activity;

    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // mainView is overwritten by every inflated view, so it only holds the most recently
        // created one.
        mainView = LayoutInflater.from(activity).inflate(R.layout.wallpaper_item_layout, parent, false);
        return new ViewHolder(mainView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        if (this.position != holder.getAbsoluteAdapterPosition()) {
            this.position = holder.getAbsoluteAdapterPosition();
        }
        // Holders are recycled, so every marker is hidden first and shown only for its own
        // position; otherwise a holder reused from position 0 would keep the add icon on another
        // tile.
        holder.wallpaper_img_add.setVisibility(View.GONE);
        holder.wallpaper_text_default.setVisibility(View.GONE);
        if (holder.getAbsoluteAdapterPosition() == 0) {
            holder.wallpaper_img_add.setVisibility(View.VISIBLE);
        } else if (holder.getAbsoluteAdapterPosition() == 1) {
            holder.wallpaper_text_default.setVisibility(View.VISIBLE);
        }
        Glide
                .with(activity)
                .load(wallpapersImages[holder.getAbsoluteAdapterPosition()])
                .into(holder.wallpaper_img_bg);

        // When a custom image path is saved, this second load replaces the first tile's drawable,
        // since Glide cancels the earlier request for the same target view.
        if (holder.getAbsoluteAdapterPosition() == 0 && !SharedPref.getString("wallpaper_path").equals("")) {
            Glide
                    .with(activity)
                    .load(SharedPref.getString("wallpaper_path"))
                    .into(holder.wallpaper_img_bg);
        }
        holder.wallpaper_stroke_rounded.setVisibility(View.GONE);
        holder.wallpaper_img_selection.setVisibility(View.GONE);
        // The saved index falls back to the remote default; a nonzero match is highlighted
        // directly, while index 0 is highlighted only when a custom path exists. For example, a
        // saved 3 marks tile 3, and a saved 0 with an empty path marks no tile.
        if (holder.getAbsoluteAdapterPosition() == SharedPref.getInt("wallpapers",(int) RemoteConfig.defaultWallpaper()) && SharedPref.getInt("wallpapers",(int) RemoteConfig.defaultWallpaper()) != 0) {
            holder.wallpaper_stroke_rounded.setVisibility(View.VISIBLE);
            holder.wallpaper_img_selection.setVisibility(View.VISIBLE);
        } else if (holder.getAbsoluteAdapterPosition() == SharedPref.getInt("wallpapers",(int) RemoteConfig.defaultWallpaper()) && SharedPref.getInt("wallpapers",(int) RemoteConfig.defaultWallpaper()) == 0 && !SharedPref.getString("wallpaper_path").equals("")) {
            holder.wallpaper_stroke_rounded.setVisibility(View.VISIBLE);
            holder.wallpaper_img_selection.setVisibility(View.VISIBLE);
        }


        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind, so a tile that
                // moved after binding still routes correctly.
                if (holder.getAbsoluteAdapterPosition() == 0) {
                    MainApp.getInstance().setNotToShowAdOnResume(true);
                    ((WallpapersActivity)activity).launcher.launch("image/*");
                } else {
                    Intent intent = new Intent(activity, WallpaperItemActivity.class);
                    intent.putExtra("wallpaper_position", holder.getAbsoluteAdapterPosition());
                    activity.startActivity(intent);
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        // A null array counts as an empty list.
        return wallpapersImages == null ? 0 : wallpapersImages.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        public View mView;
        public ImageView wallpaper_img_bg, wallpaper_img_selection, wallpaper_stroke_rounded, wallpaper_img_add;

        public TextView wallpaper_text_default;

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
