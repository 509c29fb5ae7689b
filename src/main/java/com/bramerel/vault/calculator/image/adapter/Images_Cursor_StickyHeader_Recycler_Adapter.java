/*
 * Reads sections from a header cursor whose rows carry a "group_a" label and a "count". For every
 * bind or tap it queries that section's files again and moves to the item's offset. Selection
 * lives in the database through FilesSelection: edit-mode taps and long presses toggle one file,
 * and header checkboxes toggle a whole section. Each change is followed by a redraw and a check of
 * whether all files are selected. The adapter joins EventBus when it first creates an item view,
 * so NotifyDataChanged events redraw it, and stopRecyclerEventBus undoes that.
 */
package com.bramerel.vault.calculator.image.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.codewaves.stickyheadergrid.StickyHeaderGridAdapter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.app.MainApp;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.database.FilesSelection;
import com.bramerel.vault.calculator.eventbus.Events;
import com.bramerel.vault.calculator.model.AllFiles_Cursor_Model;
import com.bramerel.vault.calculator.utils.SharedPref;
import com.bramerel.vault.calculator.image.Images_Fragments_Activity;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the images of one folder (file type 1), or of all folders in the pictures screen, as a
 * sticky-header grid or list. A tap opens the image full screen. Sections come from
 * secsionCursor, and each section's rows are queried again from FilesSelection by the section's
 * "group_a" label.
 */
public class Images_Cursor_StickyHeader_Recycler_Adapter extends StickyHeaderGridAdapter {
    public Activity activity;
    /**
     * cursor is the full list used to find a tapped file's viewer position, and secsionCursor has
     * one row per section. filesInSessionCursor is the latest per-section query and is closed
     * before each new one, so it is valid only until the next bind or lookup.
     */
    public Cursor cursor, secsionCursor, filesInSessionCursor;
    public String folder_id;
    public int layout_type;
    /**
     * Holds only the most recently created item holder.
     */
    public ItemViewHolder viewHolder;
    /**
     * Edit mode: when true, taps toggle selection and the selection checkboxes are shown.
     */
    public boolean isEditable = false;
    public final String TAG = Images_Cursor_StickyHeader_Recycler_Adapter.class.getCanonicalName();

    public static class MyItemViewHolder extends ItemViewHolder {
        public TextView txt_title;
        public TextView txt_size;
        public RoundedImageView imageView;
        public ImageView img_Selected;
        public CheckBox checkbox;
        public View mView;

        public MyItemViewHolder(View view) {
            super(view);
            imageView = (RoundedImageView) view.findViewById(R.id.img);
            img_Selected = (ImageView) view.findViewById(R.id.img_selection);
            // The selection mark may be absent from the inflated row, so the theme tint is applied
            // only when it exists.
            if (img_Selected != null) {
                int color = SharedPref.get_Theme_Color();
                img_Selected.setImageTintList(ColorStateList.valueOf(color));
            }
            checkbox = (CheckBox) view.findViewById(R.id.checkbox);
            txt_title = (TextView) view.findViewById(R.id.txt_title);
            txt_size = (TextView) view.findViewById(R.id.txt_size);
            mView = view;
        }
    }

    public void setEditable(boolean isEditable) {
        this.isEditable = isEditable;
        // Redraws every row so checkboxes appear or hide at once.
        notifyDataSetChanged();
    }

    public static class MyHeaderViewHolder extends HeaderViewHolder {
        public TextView day_of_img;
        public CheckBox group_checkbox;

        public MyHeaderViewHolder(View view) {
            super(view);
            day_of_img = (TextView) view.findViewById(R.id.day_of_img);
            group_checkbox = (CheckBox) view.findViewById(R.id.group_checkbox);
        }
    }

    public Images_Cursor_StickyHeader_Recycler_Adapter(Activity activity, int layout_type, Cursor cursor, String folder_id) {
        this.activity = activity;
        this.layout_type = layout_type;
        this.cursor = cursor;
        this.folder_id = folder_id;

        // The section list for file type 1 and this folder is queried only here, once per adapter.
        this.secsionCursor = FilesSelection.getInstance().getHeadersGroupedBy(folder_id, 1);
    }

    @Override
    public int getSectionCount() {
        return secsionCursor == null ? 0 : secsionCursor.getCount();
    }

    @Override
    public int getSectionItemCount(int section) {
        if (secsionCursor != null && secsionCursor.getCount() > 0) {
            secsionCursor.moveToPosition(section);
            // A section's size comes from its header row, not from the per-section file query, so
            // the two queries must agree for every offset to land on a row.
            return secsionCursor.getInt(secsionCursor.getColumnIndexOrThrow("count"));
        }
        return 0;
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
        return new MyHeaderViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_header_for_images, parent, false));
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {

        // Registration happens here rather than in the constructor, and the check keeps repeated
        // item creation from registering twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // layout_type 1 uses grid rows and any other value uses list rows.
        viewHolder = new MyItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(layout_type == 1 ? R.layout.row_all_images_grid : R.layout.row_all_images_list, parent, false));

        return viewHolder;
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int section) {
        MyHeaderViewHolder holder = (MyHeaderViewHolder) viewHolder;
        if (secsionCursor != null && secsionCursor.getCount() > 0) {
            secsionCursor.moveToPosition(section);
            String secsionString = secsionCursor.getString(secsionCursor.getColumnIndexOrThrow("group_a"));
            if (secsionString != null) {
                holder.day_of_img.setText(secsionString);
            }

            if (isEditable) {
                holder.group_checkbox.setVisibility(View.VISIBLE);
            } else {
                holder.group_checkbox.setVisibility(View.GONE);
            }

            // The header box is checked only when every file under this label in this folder is
            // selected.
            holder.group_checkbox.setChecked(FilesSelection.getInstance().checkIfAllSelectedInHeader(secsionString, 1, folder_id));
            holder.group_checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addCheckToHeader(holder, secsionString);
                }
            });
        }
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder viewHolder, int section, int offset) {
        MyItemViewHolder holder = (MyItemViewHolder) viewHolder;
        if (secsionCursor != null && secsionCursor.getCount() > 0) {
            secsionCursor.moveToPosition(section);
            String secsionString = secsionCursor.getString(secsionCursor.getColumnIndexOrThrow("group_a"));
            if (secsionString != null) {
                // Inside Images_Fragments_Activity, files are queried across all folders (null).
                // Elsewhere they are limited to folder_id. getImage_model must apply the same rule
                // so that offsets point to the same rows.
                if (filesInSessionCursor != null) filesInSessionCursor.close();
                // getImage_model repeats this choice of query, so the same section and offset
                // resolve to the same row in both places.
                if (activity instanceof Images_Fragments_Activity) {
                    filesInSessionCursor = FilesSelection.getInstance().getFilesByHeader(secsionString, 1, null);
                } else {
                    filesInSessionCursor = FilesSelection.getInstance().getFilesByHeader(secsionString, 1, folder_id);
                }

                if (filesInSessionCursor != null && filesInSessionCursor.getCount() > 0) {
                    try {
                        {
                            // offset is the index inside the section; for example section 2,
                            // offset 3 is the fourth file under header row 2.
                            filesInSessionCursor.moveToPosition(offset);
                            AllFiles_Cursor_Model model = new AllFiles_Cursor_Model(filesInSessionCursor);
                            // The stored file is loaded by its encrypted name under model.path,
                            // while display_name is only shown as the title.
                            File file = new File(model.path + File.separator + model.encrypted_name);

                            Glide.with(activity).load(Uri.fromFile(file)).into(holder.imageView);
                            if (model.file_selected == 1) {
                                // In grid layout a selected tile shows the tinted mark and plays
                                // scale_down; in list layout only the checkbox reflects selection.
                                if (layout_type == 1) {
                                    holder.img_Selected.setVisibility(View.VISIBLE);
                                    holder.mView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
                                }
                                holder.checkbox.setChecked(true);
                            } else {
                                holder.img_Selected.setVisibility(View.INVISIBLE);
                                holder.checkbox.setChecked(false);
                            }

                            if (isEditable) {
                                // The checkbox is made visible only for list layout 2; in grid
                                // layout edit mode leaves its visibility unchanged.
                                if (layout_type == 2) {
                                    holder.checkbox.setVisibility(View.VISIBLE);
                                }
                            } else {
                                holder.checkbox.setVisibility(View.GONE);
                            }

                            holder.txt_title.setText(model.display_name);
                            holder.txt_size.setText(MainApp.getInstance().get_File_Size(model.size));

                            holder.mView.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    // Outside edit mode a long press selects the file and posts
                                    // LongClick for subscribers; returning true consumes the press
                                    // so no click follows.
                                    if (!isEditable) {
                                        AllFiles_Cursor_Model file_model = null;
                                        try {
                                            // The row is read again at press time, so
                                            // file_selected reflects the database now rather than
                                            // at bind time.
                                            file_model = getImage_model(section, offset);
                                        } catch (Exception e) {
                                            Log.d(TAG, e.toString());
                                        }
                                        if (file_model != null) {
                                            addCheck(file_model);
                                            EventBus.getDefault().post(new Events.LongClick());
                                        }
                                    }
                                    return true;
                                }
                            });

                            holder.mView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AllFiles_Cursor_Model file_model = null;
                                    try {
                                        file_model = getImage_model(section, offset);
                                    } catch (Exception e) {
                                        Log.d(TAG, e.toString());
                                    }
                                    if (file_model != null) {
                                        if (isEditable) {
                                            addCheck(file_model);
                                        } else {
                                            // The full screen viewer pages through the same
                                            // rows as the main cursor, so the tapped file is
                                            // found there by encrypted_name. It stays 0 when
                                            // nothing matches.
                                            int pos = 0;
                                            // Linear scan: if the tapped file's encrypted_name
                                            // sits in row 7 of cursor, pos becomes 7.
                                            for (int i = 0; i < cursor.getCount(); i++) {
                                                cursor.moveToPosition(i);
                                                if (file_model.encrypted_name.equals(new AllFiles_Cursor_Model(cursor).encrypted_name)) {
                                                    pos = i;
                                                    break;
                                                }
                                            }
                                            // In the pictures screen the viewer lists every
                                            // image; elsewhere only this folder's.
                                            ((Base_Activity) activity).start_Full_ImageActivity(pos, activity instanceof Images_Fragments_Activity ? "all" : null, folder_id);
                                        }
                                    }
                                }
                            });

                        }
                    } catch (Exception e) {
                        Log.d(TAG, e.toString());
                    }

                }
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // The adapter position doubles as the item id.
        return position;
    }

    /**
     * Rebuilds a file model from the section's label and the offset, with the same folder rule as
     * binding, and returns null when the section has no files. It replaces and closes
     * filesInSessionCursor, so any model read from the old cursor must already be built.
     */
    public AllFiles_Cursor_Model getImage_model(int section, int offset) {
        secsionCursor.moveToPosition(section);
        String secsionString = secsionCursor.getString(secsionCursor.getColumnIndexOrThrow("group_a"));
        if (filesInSessionCursor != null) filesInSessionCursor.close();
        if (activity instanceof Images_Fragments_Activity) {
            filesInSessionCursor = FilesSelection.getInstance().getFilesByHeader(secsionString, 1, null);
        } else {
            filesInSessionCursor = FilesSelection.getInstance().getFilesByHeader(secsionString, 1, folder_id);
        }
        if (filesInSessionCursor != null && filesInSessionCursor.getCount() > 0) {
            filesInSessionCursor.moveToPosition(offset);
            return new AllFiles_Cursor_Model(filesInSessionCursor);
        }
        return null;
    }

    public void checkIfAllSelectedUnselected() {
        ((Base_Activity) activity).checkIfAllSelectedInCursor(FilesSelection.getInstance().getAllSelectedFilesByType(1), cursor, false);
    }

    public void addCheck(AllFiles_Cursor_Model temp_file_model) {
        // Toggle: file_selected 0 becomes selected (1), and any other value becomes unselected
        // (0).
        if (temp_file_model.file_selected == 0) {
            FilesSelection.getInstance().selectUnselectFile(1, temp_file_model.encrypted_name);
        } else {
            FilesSelection.getInstance().selectUnselectFile(0, temp_file_model.encrypted_name);
        }

        // A no-argument Handler posts to the calling thread's looper, so the full redraw runs 200
        // ms later while the all-selected check below runs at once.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                notifyDataSetChanged();
            }
        }, 200);
        checkIfAllSelectedUnselected();
    }

    public void addCheckToHeader(MyHeaderViewHolder holder, String section) {
        // If any file in the section is unselected, the whole section is selected; only when all
        // are already selected are they all cleared. The box is set by hand here, since no redraw
        // follows.
        if (!FilesSelection.getInstance().checkIfAllSelectedInHeader(section, 1, folder_id)) {
            holder.group_checkbox.setChecked(true);
            FilesSelection.getInstance().selectUnselectFilesByHeader(section, 1, folder_id, 1);
        } else {
            holder.group_checkbox.setChecked(false);
            FilesSelection.getInstance().selectUnselectFilesByHeader(section, 1, folder_id, 0);
        }
        checkIfAllSelectedUnselected();
    }


    /**
     * Call when the screen stops, or EventBus keeps holding this adapter and delivering events to
     * it.
     */
    public void stopRecyclerEventBus() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataSetChanged(Events.NotifyDataChanged event) {
        notifyDataSetChanged();
    }
}
