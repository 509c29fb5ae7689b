/*
 * Binds trashed files to grid rows, one per row of the supplied cursor. For each position it reads
 * the row's encrypted_name, then loads a fresh record through FilesSelection.getFilesByName. This
 * way, selection flags and paths come from the database, not the adapter's cursor. In edit mode a
 * tap toggles the record's selection in the database and asks the activity to recheck the
 * select-all state; otherwise the tap opens the file by type. The adapter registers itself with
 * EventBus when a holder is first created, and it rebinds all rows on each NotifyDataChanged event
 * until stopRecyclerEventBus unregisters it.
 */
package com.bramerel.vault.calculator.trash.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.app.App_Constants;
import com.bramerel.vault.calculator.app.MainApp;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.database.FilesSelection;
import com.bramerel.vault.calculator.eventbus.Events;
import com.bramerel.vault.calculator.model.AllFiles_Cursor_Model;
import com.bramerel.vault.calculator.utils.SharedPref;
import com.bramerel.vault.calculator.utils.TimeUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Trash_Files_Recycler_Adapter extends RecyclerView.Adapter<Trash_Files_Recycler_Adapter.ViewHolder> {

    public Activity activity;
    public Cursor cursor;
    /**
     * Chooses the thumbnail and open action: 1 shows an image preview, 2 a video frame with a play
     * icon, 3 an audio icon, and any other value a generic file icon.
     */
    public int fileType;
    /**
     * Read at click time; when true, a tap toggles selection instead of opening the file.
     */
    public boolean isEditable = false;
    /**
     * Holds only the most recently created holder.
     */
    public ViewHolder itemViewHolder;
    public String TAG = Trash_Files_Recycler_Adapter.class.getCanonicalName();

    /**
     * activity must extend Base_Activity, because clicks and selection checks cast it. The cursor
     * needs an encrypted_name column; a null cursor shows no rows.
     */
    public Trash_Files_Recycler_Adapter(Activity activity, Cursor cursor, int fileType) {
        this.activity = activity;
        this.cursor = cursor;
        this.fileType = fileType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder view = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_trash_grid, parent, false));
        itemViewHolder = view;
        // The isRegistered check stops later holder creations from registering again, which
        // EventBus would reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        cursor.moveToPosition(holder.getAdapterPosition());
        AllFiles_Cursor_Model allFiles_cursor_model = getFile_model(holder);
        if (allFiles_cursor_model == null) {
            return;
        }

        final File file = new File(allFiles_cursor_model.path + File.separator + allFiles_cursor_model.encrypted_name);
        // A stored flag of 1 shows the check mark and replays scale_down, the same look addCheck
        // gives a fresh selection.
        if (allFiles_cursor_model.file_selected == 1) {
            holder.img_Selected.setVisibility(View.VISIBLE);
            holder.mView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
        } else {
            holder.img_Selected.setVisibility(View.GONE);
        }
        // A null or empty path skips the thumbnail, title, size and days-left text.
        if (allFiles_cursor_model.path != null && !allFiles_cursor_model.path.isEmpty()) {
            // Images hide the title block and icon and show only the Glide thumbnail. Videos load
            // a frame from the same file and put a play icon over it. Other types show a
            // theme-tinted icon.
            if (fileType == 1) {
                holder.file_title_constr.setVisibility(View.GONE);
                holder.img_files.setVisibility(View.GONE);
                Glide.with(activity).load(Uri.fromFile(file)).into(holder.imageView);
            } else if (fileType == 2) {
                holder.file_title_constr.setVisibility(View.GONE);
                Glide.with(activity).load(Uri.fromFile(file)).into(holder.imageView);
                Glide.with(activity).load(R.drawable.ic_play).into(holder.img_files);
            } else if (fileType == 3) {
                holder.img_files.setImageResource(R.drawable.ic_music);
                holder.img_files.setVisibility(View.VISIBLE);
                holder.img_files.setImageTintList(ColorStateList.valueOf(SharedPref.get_Theme_Color()));
            } else {
                holder.img_files.setImageResource(R.drawable.ic_file);
                holder.img_files.setVisibility(View.VISIBLE);
                holder.img_files.setImageTintList(ColorStateList.valueOf(SharedPref.get_Theme_Color()));
            }
            holder.txt_Title.setText(allFiles_cursor_model.display_name);

            holder.txt_Size.setText(MainApp.getInstance().get_File_Size(allFiles_cursor_model.size));
            String delete_date = allFiles_cursor_model.delete_date;
            try {
                // The days text is computed from the moment 31 days before now and the parsed
                // deletion date. A ParseException logs the stack trace and leaves the text
                // unchanged.
                SimpleDateFormat formatter = new SimpleDateFormat(TimeUtils.time_format);
                Date date1 = formatter.parse(delete_date);

                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_MONTH, -31);
                Date date = calendar.getTime();
                holder.txt_days_left.setText(activity.getString(R.string.days, TimeUtils.gaysBetweenTowDate(date, date1)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // The record is read again on click, so the listener sees selection changes made since
        // binding. Images open the viewer at the adapter position with "deleted". Other types open
        // the file, falling back to a CREATED_* folder constant when path is null.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AllFiles_Cursor_Model tempFile = getFile_model(holder);
                if (isEditable) addCheck(holder, view, tempFile);
                else {
                    if (fileType == 1) {
                        ((Base_Activity) activity).start_Full_ImageActivity(holder.getAdapterPosition(), "deleted", null);
                    } else if (fileType == 2) {
                        ((Base_Activity) activity).openAnyFile((tempFile.path == null ? App_Constants.CREATED_VIDEO_PATH : tempFile.path) + File.separator + tempFile.encrypted_name, "video/*");
                    } else if (fileType == 3) {
                        ((Base_Activity) activity).openAnyFile((tempFile.path == null ? App_Constants.CREATED_AUDIO_PATH : tempFile.path) + File.separator + tempFile.encrypted_name, "audio/*");
                    } else
                        ((Base_Activity) activity).openAnyFile((tempFile.path == null ? App_Constants.CREATED_FILES_PATH : tempFile.path) + File.separator + tempFile.encrypted_name, "application/*");
                }
            }
        });
    }

    /**
     * Moves the adapter cursor to the holder's current position and looks the file up by
     * encrypted_name. Returns null when the lookup cursor is null or empty, and closes that cursor
     * whenever it is non-null.
     */
    public AllFiles_Cursor_Model getFile_model(ViewHolder holder) {
        AllFiles_Cursor_Model allFiles_cursor_model = null;
        cursor.moveToPosition(holder.getAdapterPosition());
        String temp = cursor.getString(cursor.getColumnIndexOrThrow("encrypted_name"));
        Cursor allfilesCursor = FilesSelection.getInstance().getFilesByName(temp);
        if (allfilesCursor != null) {
            if (allfilesCursor.getCount() > 0 && allfilesCursor.moveToPosition(0)) {
                allFiles_cursor_model = new AllFiles_Cursor_Model(allfilesCursor);
            }
            allfilesCursor.close();
        }
        return allFiles_cursor_model;
    }

    /**
     * Passes the selected files of the same type, the adapter cursor and false to the activity's
     * checkIfAllSelectedInCursor.
     */
    public void checkIfAllSelectedUnselected(AllFiles_Cursor_Model allFiles_cursor_model) {
        Cursor allSelectedFiles = FilesSelection.getInstance().getAllSelectedFilesByType(allFiles_cursor_model.file_type);
        ((Base_Activity) activity).checkIfAllSelectedInCursor(allSelectedFiles, cursor, false);
    }

    /**
     * Toggles from the stored flag: 0 becomes 1 with scale_down and a visible mark, and any other
     * value becomes 0 with scale_up and an invisible mark. Only the database changes; the next
     * bind reads it back through getFile_model.
     */
    public void addCheck(ViewHolder holder, View view, AllFiles_Cursor_Model temp_image_model) {
        if (temp_image_model == null) {
            return;
        }
        if (temp_image_model.file_selected == 0) {
            view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
            holder.img_Selected.setVisibility(View.VISIBLE);
            FilesSelection.getInstance().selectUnselectFile(1, temp_image_model.encrypted_name);

        } else {
            view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_up));
            holder.img_Selected.setVisibility(View.INVISIBLE);

            FilesSelection.getInstance().selectUnselectFile(0, temp_image_model.encrypted_name);
        }

        checkIfAllSelectedUnselected(temp_image_model);
    }

    @Override
    public int getItemCount() {
        return (cursor == null) ? 0 : cursor.getCount();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View mView;
        public RoundedImageView imageView;
        public TextView txt_Title, txt_Size, txt_days_left;
        public ImageView img_Selected, img_files;
        public ConstraintLayout file_title_constr;


        public ViewHolder(View view) {
            super(view);
            mView = view;
            imageView = view.findViewById(R.id.img);
            img_files = view.findViewById(R.id.img_files);
            txt_Size = view.findViewById(R.id.txt_size);
            txt_Title = view.findViewById(R.id.txt_title);
            txt_days_left = view.findViewById(R.id.txt_days_left);
            img_Selected = view.findViewById(R.id.img_selection);
            // The tint is applied only when the row layout has img_selection, using the theme
            // color at holder creation.
            if (img_Selected != null)
                img_Selected.setImageTintList(ColorStateList.valueOf(SharedPref.get_Theme_Color()));
            file_title_constr = view.findViewById(R.id.file_title_constr);
        }

    }

    /**
     * Registration happens in onCreateViewHolder, so the owner must call this when finished;
     * otherwise the adapter stays subscribed.
     */
    public void stopRecyclerEventBus() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    /**
     * Rebinds every row after the mode switch, redrawing check marks from the database.
     */
    public void setEditable(boolean editable) {
        isEditable = editable;
        notifyDataSetChanged();
    }

    /**
     * MAIN mode delivers the event on the UI thread, where RecyclerView notifications must be
     * made. This overload then calls the no-argument notifyDataSetChanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataSetChanged(Events.NotifyDataChanged dataChanged) {
        notifyDataSetChanged();
    }
}
