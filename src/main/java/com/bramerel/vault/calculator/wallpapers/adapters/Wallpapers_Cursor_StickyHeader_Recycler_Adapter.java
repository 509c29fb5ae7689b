/*
 * Shows stored wallpaper images in a grid grouped under sticky section headers. A header cursor
 * from FilesSelection supplies each section's title and item count, and every item is read from a
 * fresh query of that section's files. The header cursor is fetched once in the constructor and
 * moved on every count or bind call, so its position is shared state that each call sets before
 * reading. Each item bind loads the file with Glide and highlights it when its file URI matches
 * the saved wallpaper path. A click on an item looks the file up again and opens
 * WallpaperItemActivity with its encrypted name.
 */
package com.bramerel.vault.calculator.wallpapers.adapters;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.codewaves.stickyheadergrid.StickyHeaderGridAdapter;
import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.database.FilesSelection;
import com.bramerel.vault.calculator.image.Images_Fragments_Activity;
import com.bramerel.vault.calculator.model.AllFiles_Cursor_Model;
import com.bramerel.vault.calculator.utils.SharedPref;
import com.bramerel.vault.calculator.wallpapers.WallpaperItemActivity;

import java.io.File;

public class Wallpapers_Cursor_StickyHeader_Recycler_Adapter extends StickyHeaderGridAdapter {

    public final String TAG = Wallpapers_Cursor_StickyHeader_Recycler_Adapter.class.getCanonicalName();
    public Activity activity;
    /**
     * Header cursor with one row per section, in section order, read through its "group_a" title
     * column and "count" column.
     */
    public Cursor secsionCursor;
    /**
     * Holds the files of whichever section was last bound or clicked; it is closed before each new
     * query, so only one such cursor stays open.
     */
    public Cursor filesInSessionCursor;
    /**
     * The caller's full file list, read only in the click handler to confirm that the chosen file
     * is in it.
     */
    public Cursor cursor;
    public int layout_type;
    public String folder_id;
    public ItemViewHolder viewHolder;
    /**
     * Set on every item bind, so it refers to the holder being bound only during that call.
     */
    public MyItemViewHolder myItemViewHolder;

    public Wallpapers_Cursor_StickyHeader_Recycler_Adapter(Activity activity, int layout_type, Cursor cursor, String folder_id) {
        this.activity = activity;
        this.layout_type = layout_type;
        this.cursor = cursor;
        this.folder_id = folder_id;
        // Queried once, so files added or removed later show up only in a newly built adapter.
        secsionCursor = FilesSelection.getInstance().getHeadersGroupedBy(folder_id, 1);
    }


    @Override
    public int getSectionCount() {
        // A null header cursor counts as no sections, which leaves the grid empty.
        return secsionCursor == null ? 0 : secsionCursor.getCount();
    }

    @Override
    public int getSectionItemCount(int section) {
        if (secsionCursor != null && secsionCursor.getCount() > 0) {
            secsionCursor.moveToPosition(section);
            // Section size comes straight from the query's "count" column; e.g. a header row with
            // count 12 gives offsets 0 to 11 in that section.
            return secsionCursor.getInt(secsionCursor.getColumnIndexOrThrow("count"));
        }
        return 0;
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
        return new MyHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_header_for_images, parent, false));
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        viewHolder = new MyItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_wallpepers, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int section) {

        MyHeaderViewHolder holder = (MyHeaderViewHolder) viewHolder;

        // Group selection is never offered here, so the checkbox is hidden on every bind, recycled
        // headers included.
        holder.group_checkbox.setVisibility(View.GONE);

        if (secsionCursor != null && secsionCursor.getCount() > 0) {
            secsionCursor.moveToPosition(section);

            String text = secsionCursor.getString(secsionCursor.getColumnIndexOrThrow("group_a"));
            if (text != null) {
                holder.day_of_img.setText(text);
            }
        }

    }

    @Override
    public long getItemId(int position) {
        // Ids are plain adapter positions, so they change whenever items move.
        return position;
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder viewHolder, int section, int offset) {

        myItemViewHolder = (MyItemViewHolder) viewHolder;

        if (secsionCursor != null && secsionCursor.getCount() > 0) {
            secsionCursor.moveToPosition(section);

            String text = secsionCursor.getString(secsionCursor.getColumnIndexOrThrow("group_a"));
            if (text != null) {

                // Each item bind queries its section's files again, closing the previous cursor
                // first.
                if (filesInSessionCursor != null)
                    filesInSessionCursor.close();
                // From the images screen the query passes a null folder; from any other activity
                // it is limited to this adapter's folder_id.
                if (activity instanceof Images_Fragments_Activity)
                    filesInSessionCursor = FilesSelection.getInstance().getFilesByHeader(text, 1, null);
                else
                    filesInSessionCursor = FilesSelection.getInstance().getFilesByHeader(text, 1, folder_id);

                if (filesInSessionCursor != null && filesInSessionCursor.getCount() > 0) {

                    try {

                        // The offset picks the row within the section; e.g. section 2, offset 3
                        // reads the fourth file under the third header.
                        filesInSessionCursor.moveToPosition(offset);
                        AllFiles_Cursor_Model model = new AllFiles_Cursor_Model(filesInSessionCursor);
                        // The stored file sits under its encrypted name inside the model's path
                        // directory.
                        File file = new File(model.path + File.separator + model.encrypted_name);

                        // Both listener callbacks return false, so Glide still handles the result
                        // on the target itself.
                        Glide.with(activity).load(Uri.fromFile(file)).listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        }).into(myItemViewHolder.wallpaper_img_bg);


                        // Mark the item that is the currently chosen wallpaper
                        if (!SharedPref.getString("wallpaper_path").equals("") &&
                                SharedPref.getString("wallpaper_path").equals(Uri.fromFile(file).toString())) {

                            // A match needs the saved value in the same file URI string form that
                            // Uri.fromFile produces here.
                            myItemViewHolder.wallpaper_stroke_rounded.setVisibility(View.VISIBLE);
                            myItemViewHolder.wallpaper_img_selection.setVisibility(View.VISIBLE);
                        } else {
                            myItemViewHolder.wallpaper_stroke_rounded.setVisibility(View.GONE);
                            myItemViewHolder.wallpaper_img_selection.setVisibility(View.GONE);
                        }

                        // The listener keeps only this bind's section and offset, and resolves the
                        // file again on click.
                        myItemViewHolder.mView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                AllFiles_Cursor_Model image_model = null;

                                try {
                                    // A fresh lookup is needed because later binds may have
                                    // switched filesInSessionCursor to another section.
                                    image_model = getImage_model(section, offset);
                                } catch (Exception e) {
                                    Log.d(TAG, e.toString());
                                }

                                if (image_model != null) {
                                    // Linear scan of the caller's cursor; the viewer opens only if
                                    // a row has the same encrypted name, otherwise the click does
                                    // nothing.
                                    for (int i = 0; i < cursor.getCount(); i++) {
                                        cursor.moveToPosition(i);
                                        AllFiles_Cursor_Model model = new AllFiles_Cursor_Model(cursor);
                                        if (image_model.encrypted_name.equals(model.encrypted_name)) {
                                            Intent intent = new Intent(activity, WallpaperItemActivity.class);
                                            intent.putExtra("wallpaper_name", image_model.encrypted_name);
                                            // Stored files always send position 0; the encrypted
                                            // name is what identifies the wallpaper.
                                            intent.putExtra("wallpaper_position", 0);
                                            activity.startActivity(intent);
                                            break;
                                        }
                                    }
                                }
                            }
                        });
                    } catch (Exception e) {
                        // Any failure while reading the row or loading is only logged, and the
                        // holder keeps what it showed before.
                        Log.d(TAG, e.toString());
                    }


                }
            }
        }
    }

    /**
     * Runs the same section query as the bind and replaces filesInSessionCursor as a side effect.
     * It returns null when the section has no files, and it expects a non-null header cursor.
     */
    public AllFiles_Cursor_Model getImage_model(int section, int offset) {

        secsionCursor.moveToPosition(section);
        String text = secsionCursor.getString(secsionCursor.getColumnIndexOrThrow("group_a"));

        if (filesInSessionCursor != null)
            filesInSessionCursor.close();
        if (activity instanceof Images_Fragments_Activity)
            filesInSessionCursor = FilesSelection.getInstance().getFilesByHeader(text, 1, null);
        else
            filesInSessionCursor = FilesSelection.getInstance().getFilesByHeader(text, 1, folder_id);
        if (filesInSessionCursor != null && filesInSessionCursor.getCount() > 0) {
            filesInSessionCursor.moveToPosition(offset);
            return new AllFiles_Cursor_Model(filesInSessionCursor);
        }
        return null;
    }

    /**
     * Header row with a day title and a group checkbox, which this adapter always hides.
     */
    public static class MyHeaderViewHolder extends HeaderViewHolder {

        public TextView day_of_img;
        public CheckBox group_checkbox;

        public MyHeaderViewHolder(View itemView) {
            super(itemView);
            day_of_img = (TextView) itemView.findViewById(R.id.day_of_img);
            group_checkbox = (CheckBox) itemView.findViewById(R.id.group_checkbox);
        }
    }

    /**
     * Item row with the image, the selection and stroke overlays, and the root view that receives
     * clicks.
     */
    public static class MyItemViewHolder extends ItemViewHolder {

        public View mView;
        public ImageView wallpaper_img_bg, wallpaper_img_selection, wallpaper_stroke_rounded;

        public MyItemViewHolder(View itemView) {
            super(itemView);
            wallpaper_img_bg = itemView.findViewById(R.id.wallpaper_img_bg);
            wallpaper_img_selection = itemView.findViewById(R.id.wallpaper_img_selection);
            wallpaper_stroke_rounded = itemView.findViewById(R.id.wallpaper_stroke_rounded);
            mView = itemView;
        }
    }

}
