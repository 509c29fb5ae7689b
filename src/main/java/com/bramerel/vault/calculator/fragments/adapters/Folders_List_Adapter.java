/*
 * Binds rows of a folder cursor to list items, showing each folder's name, its file count and a
 * cover image. For each row it runs a separate files query to get the count and the first file,
 * and closes that cursor right away. A tap re-reads the folder by name and type. In one of several
 * known host activities the tap moves files of the adapter's type into that folder. In any other
 * host it posts a CreateFolder event on the default EventBus.
 */
package com.bramerel.vault.calculator.fragments.adapters;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.all_downloader.downloads.ActivityDownloads;
import com.bramerel.vault.calculator.audios.Audios_Fragments_Activity;
import com.bramerel.vault.calculator.base.Images_Videos_Audios_Files_From_Folder_Activity;
import com.bramerel.vault.calculator.database.FilesSelection;
import com.bramerel.vault.calculator.database.FoldersSelection;
import com.bramerel.vault.calculator.eventbus.Events;
import com.bramerel.vault.calculator.files.Files_Fragments_Activity;
import com.bramerel.vault.calculator.image.Images_Fragments_Activity;
import com.bramerel.vault.calculator.model.AllFiles_Cursor_Model;
import com.bramerel.vault.calculator.model.Folder_Model;
import com.bramerel.vault.calculator.trash.Trash_Fragments_Activity;
import com.bramerel.vault.calculator.video.Videos_Fragments_Activity;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class Folders_List_Adapter extends RecyclerView.Adapter<Folders_List_Adapter.ViewHolder> {

    /**
     * Looks up the row's child views once per inflated row, so binding only has to set their
     * values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View mView;
        public TextView folder_Name, folder_Qiantity;

        public RoundedImageView folder_Img;
        public CheckBox checkbox;
        public ImageView img_Selected;

        public ViewHolder(View view) {
            super(view);
            folder_Name = view.findViewById(R.id.folderName);
            folder_Qiantity = view.findViewById(R.id.folder_quantity);

            folder_Img = view.findViewById(R.id.folderImg);
            checkbox = view.findViewById(R.id.checkbox);
            img_Selected = view.findViewById(R.id.img_selection);
            mView = view;
        }
    }


    public Activity activity;
    /**
     * Picks the icon branch and is also the type used for the folder lookup and the file move,
     * whatever the row's own folder_type is.
     */
    public int folderType;
    /**
     * The folder cursor is shared by binding and getFolder_model, and both move it, so each reader
     * positions it before reading.
     */
    public Cursor cursor;
    public String TAG = Folders_List_Adapter.class.getCanonicalName();

    public Folders_List_Adapter(Activity activity, Cursor cursor, int folderType) {
        this.folderType = folderType;
        this.activity = activity;
        this.cursor = cursor;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_fragment_folders_list, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // With a null or empty cursor getItemCount is 0 as well, so this guard only matters if the
        // cursor empties after the count was taken.
        if (cursor == null || cursor.getCount() <= 0)
            return;

        cursor.moveToPosition(position);
        Folder_Model folder_model = new Folder_Model(cursor);

        // The files query uses this row's folder id and type; for example, a folder holding 3
        // files shows "(3)".
        Cursor filesCursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
        AllFiles_Cursor_Model allFiles_cursor_model = null;
        if (filesCursor != null) {
            filesCursor.moveToPosition(0);
            holder.folder_Qiantity.setText("(" + filesCursor.getCount() + ")");

            if (filesCursor.getCount() > 0) {
                // Built from row 0, which was selected above, so the first file returned supplies
                // the cover for image and video folders.
                allFiles_cursor_model = new AllFiles_Cursor_Model(filesCursor);

            }
            // Closed here after the count and model are taken; the model keeps no reference to the
            // cursor that the code below needs.
            filesCursor.close();
        }
        if (folder_model.folder_name != null)
            holder.folder_Name.setText(folder_model.folder_name);


        // 1 = images, 2 = videos, 3 = audios, 4 = files
        if (folderType == 1) {
            if (allFiles_cursor_model != null) {
                // The stored file's location is its directory plus its encrypted name; Glide loads
                // it from that local file URI, and a folder with no files shows the generic image
                // icon instead.
                File imgFile = new File(allFiles_cursor_model.path + File.separator + allFiles_cursor_model.encrypted_name);
                Glide.with(activity).load(Uri.fromFile(imgFile)).into(holder.folder_Img);
            } else {
                Glide.with(activity).load(R.drawable.ic_app_image).into(holder.folder_Img);
            }
        } else if (folderType == 2) {
            if (allFiles_cursor_model != null) {
                File imgFile = new File(allFiles_cursor_model.path + File.separator + allFiles_cursor_model.encrypted_name);
                Glide.with(activity).load(Uri.fromFile(imgFile)).into(holder.folder_Img);
            } else {
                Glide.with(activity).load(R.drawable.ic_app_video).into(holder.folder_Img);
            }
        } else if (folderType == 3) {
            // Audio and file folders always get a fixed icon, with no per-folder preview.
            holder.folder_Img.setImageResource(R.drawable.ic_app_audio);

        } else if (folderType == 4) {
            holder.folder_Img.setImageResource(R.drawable.ic_app_files);

        }


        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The move path runs only when the adapter's activity is one of these seven types;
                // everywhere else the tap is reported as a CreateFolder event for an EventBus
                // subscriber.
                if (activity instanceof Images_Fragments_Activity || activity instanceof Images_Videos_Audios_Files_From_Folder_Activity ||
                        activity instanceof Videos_Fragments_Activity || activity instanceof Audios_Fragments_Activity
                        || activity instanceof Files_Fragments_Activity || activity instanceof Trash_Fragments_Activity || activity instanceof ActivityDownloads) {


                    // The folder is resolved at click time from the holder's current adapter
                    // position, not captured at bind time.
                    Folder_Model folder_model = getFolder_model(holder);
                    if (folder_model != null) {
                        // The move targets the tapped folder's id and name and uses the adapter's
                        // folderType to choose which files move.
                        FilesSelection.getInstance().moveFilesToFolder(folderType, folder_model.folder_id, folder_model.folder_name);
                        // Only the toast is guarded, so a missing string resource or similar
                        // failure is logged after the move has already been done.
                        try {
                            Toast.makeText(activity, activity.getResources().getString(R.string.files_moved_to, folder_model.folder_name), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Log.d(TAG, e.toString());
                        }
                    }
                } else {
                    Folder_Model folder_model = getFolder_model(holder);

                    if (folder_model != null)
                        EventBus.getDefault().post(new Events.CreateFolder(folder_model));

                }
            }
        });

    }

    @Override
    public int getItemCount() {

        // A null cursor means an empty list rather than an exception.
        if (cursor == null) {
            return 0;
        } else {
            return cursor.getCount();
        }
    }

    /**
     * Reads the folder name at the holder's position, then looks it up by that name and the
     * adapter's folderType. It returns null when the adapter's cursor is missing or empty, or when
     * the lookup finds nothing. The lookup cursor is closed on every path where one was returned.
     */
    public Folder_Model getFolder_model(final ViewHolder holder) {

        Cursor cursor1 = null;
        if (cursor != null && cursor.getCount() > 0) {

            cursor.moveToPosition(holder.getAdapterPosition());

            cursor1 = FoldersSelection.getInstance().getFolderByNameAndType(folderType, cursor.getString(cursor.getColumnIndexOrThrow("folder_name")));

            if (cursor1 == null || cursor1.getCount() <= 0) {
                if (cursor1 != null)
                    cursor1.close();
                return null;
            }

            // The first match wins if several folders share the name and type.
            cursor1.moveToPosition(0);

            Folder_Model model = new Folder_Model(cursor1);
            cursor1.close();
            return model;

        }
        return null;

    }

}
