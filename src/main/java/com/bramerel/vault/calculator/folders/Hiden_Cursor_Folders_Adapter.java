/*
 * Shows a cursor of vault folders as RecyclerView rows and handles selecting and opening them.
 * Each row's folder is read from the adapter's cursor, and its file count and first-file thumbnail
 * come from a separate files query. Which of the four fragment references is non-null decides the
 * media kind, checked in the order images, videos, audios, files. That choice sets the thumbnail,
 * the folder type code used for lookups, and which host activity is told about selection changes.
 * Selection is stored through FoldersSelection, so click handlers re-read the folder from the
 * database instead of trusting the model captured at bind time.
 */
package com.bramerel.vault.calculator.folders;

import android.app.Activity;
import android.content.Intent;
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

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.audios.Audios_Fragments_Activity;
import com.bramerel.vault.calculator.audios.fragment.AudioFoldersListFragment;
import com.bramerel.vault.calculator.base.Images_Videos_Audios_Files_From_Folder_Activity;
import com.bramerel.vault.calculator.database.FilesSelection;
import com.bramerel.vault.calculator.database.FoldersSelection;
import com.bramerel.vault.calculator.eventbus.Events;
import com.bramerel.vault.calculator.files.Files_Fragments_Activity;
import com.bramerel.vault.calculator.files.fragment.FilesFoldersListFragment;
import com.bramerel.vault.calculator.image.Images_Fragments_Activity;
import com.bramerel.vault.calculator.image.fragment.ImagesFoldersListFragment;
import com.bramerel.vault.calculator.model.AllFiles_Cursor_Model;
import com.bramerel.vault.calculator.model.Folder_Model;
import com.bramerel.vault.calculator.utils.BaseUtils;
import com.bramerel.vault.calculator.utils.SharedPref;
import com.bramerel.vault.calculator.video.Videos_Fragments_Activity;
import com.bramerel.vault.calculator.video.fragment.VideosFoldersListFragment;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class Hiden_Cursor_Folders_Adapter extends RecyclerView.Adapter<Hiden_Cursor_Folders_Adapter.ViewHolder> {

    /**
     * Used to inflate rows, load images with Glide, start activities, and as the host activity
     * that checkIfAllSelectedUnselected casts.
     */
    public Activity activity;
    /**
     * In edit mode a tap toggles selection instead of opening the folder, and checkboxes may show.
     */
    public boolean isEditable = false;
    /**
     * Row source, read by position; every read first moves it, so its position is shared,
     * transient state between bind and click handling.
     */
    public Cursor cursor;
    public String TAG = Hiden_Cursor_Folders_Adapter.class.getCanonicalName();
    /**
     * Only one of these four fragment references is expected to be non-null; the first non-null
     * one in this order picks the media kind.
     */
    public ImagesFoldersListFragment imagesFoldersListFragment;
    public VideosFoldersListFragment videosFoldersListFragment;
    public AudioFoldersListFragment audioFoldersListFragment;
    public FilesFoldersListFragment filesFoldersListFragment;

    public Hiden_Cursor_Folders_Adapter(Activity mActivity, Cursor cursor, ImagesFoldersListFragment imagesFoldersListFragment,
                                        VideosFoldersListFragment videosFoldersListFragment,
                                        AudioFoldersListFragment audioFoldersListFragment,
                                        FilesFoldersListFragment filesFoldersListFragment) {
        this.activity = mActivity;
        this.imagesFoldersListFragment = imagesFoldersListFragment;
        this.videosFoldersListFragment = videosFoldersListFragment;
        this.audioFoldersListFragment = audioFoldersListFragment;
        this.filesFoldersListFragment = filesFoldersListFragment;
        this.cursor = cursor;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = null;
        // Layout value 2 gives the list row; any other value, including 1, gives the grid row.
        if (SharedPref.get_Folder_Layout() == 2) {
            view = inflater.inflate(R.layout.row_folders_list, parent, false);
        } else {
            view = inflater.inflate(R.layout.row_folders_grid, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        cursor.moveToPosition(position);
        Folder_Model model = new Folder_Model(cursor);

        // Queries this folder's files, only to get their count and the first file for the
        // thumbnail; the cursor is closed before the model is used.
        Cursor firstFileFromFolder = FilesSelection.getInstance().getFilesByFileIdOrFolderType(model.folder_id, model.folder_type);
        firstFileFromFolder.moveToPosition(0);
        // For example, a folder holding 3 files shows "(3)"; an empty folder shows "(0)" and
        // leaves firstFileModel null.
        holder.folder_Qiantity.setText("(" + firstFileFromFolder.getCount() + ")");
        AllFiles_Cursor_Model firstFileModel = null;
        if (firstFileFromFolder.getCount() > 0) {
            firstFileModel = new AllFiles_Cursor_Model(firstFileFromFolder);
        }
        firstFileFromFolder.close();


        // Clears any listener left on a recycled checkbox so the setChecked calls below cannot
        // trigger it.
        holder.checkbox.setOnCheckedChangeListener(null);
        if (isEditable) {
            // When the layout value is 1, visibility is left as it is in edit mode. For other
            // layouts the built-in folders and Camera get INVISIBLE, which keeps their space so
            // rows stay aligned.
            if (SharedPref.get_Folder_Layout() != 1) {
                if (model.folder_name.equals("Default images") ||
                        model.folder_name.equals("Default videos") ||
                        model.folder_name.equals("Default audios") ||
                        model.folder_name.equals("Default files") ||
                        model.folder_name.equals("Camera")
                ) {
                    holder.checkbox.setVisibility(View.INVISIBLE);
                } else {
                    holder.checkbox.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Outside edit mode the checkbox takes no space at all.
            holder.checkbox.setVisibility(View.GONE);
        }
        if (model.folder_selected == 1) {
            // Only layout 1 shrinks selected rows, matching the animation played in addCheck.
            if (SharedPref.get_Folder_Layout() == 1) {
                holder.mView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
            }
            holder.img_Selected.setImageResource(R.drawable.ic_select);
            // Only the four default folders are forced unchecked here, so a selected Camera folder
            // still shows a checked box.
            if (model.folder_name.equals("Default images") ||
                    model.folder_name.equals("Default videos") ||
                    model.folder_name.equals("Default audios") ||
                    model.folder_name.equals("Default files")
            ) {
                holder.checkbox.setChecked(false);
            } else {
                holder.checkbox.setChecked(true);
            }


        } else {
            holder.checkbox.setChecked(false);
            holder.img_Selected.setImageResource(0);
        }
//set text
        if (model.folder_name != null) {
            holder.folder_Name.setSelected(true);
            holder.folder_Name.setText(model.folder_name);
        }
//set files image in recycler folder

        if (imagesFoldersListFragment != null) {
            // Images and videos use the first file's stored path plus its encrypted name as the
            // thumbnail source, with an app icon when the folder is empty.
            if (firstFileModel != null) {
                File file = new File(firstFileModel.path + File.separator + firstFileModel.encrypted_name);
                Glide.with(activity)
                        .load(Uri.fromFile(file))
                        .into(holder.folder_Img);
            } else {
                Glide.with(activity)
                        .load(R.drawable.ic_app_image)
                        .into(holder.folder_Img);
            }
        } else if (videosFoldersListFragment != null) {
            if (firstFileModel != null) {
                File file = new File(firstFileModel.path + File.separator + firstFileModel.encrypted_name);
                Glide.with(activity)
                        .load(Uri.fromFile(file))
                        .into(holder.folder_Img);
            } else {
                Glide.with(activity)
                        .load(R.drawable.ic_app_video)
                        .into(holder.folder_Img);
            }
        } else if (audioFoldersListFragment != null) {
            holder.folder_Img.setImageResource(R.drawable.ic_app_audio);
        } else if (filesFoldersListFragment != null) {
            holder.folder_Img.setImageResource(R.drawable.ic_app_files);
        }


        // click listener to folder item
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads the folder by adapter position so the selection state is current, since
                // earlier toggles change the database but not the model bound above.
                final Folder_Model model = getFolder_model(holder);
                if (model != null) {
                    if (isEditable) {
                        addCheck(holder, v, model);
                    } else {
                        // Outside edit mode the tapped folder is passed whole to the folder
                        // contents screen.
                        Intent intent = new Intent(activity, Images_Videos_Audios_Files_From_Folder_Activity.class);
                        intent.putExtra("folder_model", model);
                        activity.startActivity(intent);
                        BaseUtils.getInstance().swipeBetweenActivities(activity);
                    }

                }
            }
        });
        // long click listener to folder item
        holder.mView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press only starts edit mode; while already editable it does nothing but
                // still consumes the event.
                if (!isEditable) {
                    final Folder_Model model = getFolder_model(holder);
                    if (model != null) {
                        addCheck(holder, v, model);
                        // Posts a LongClick event once the first folder is toggled.
                        EventBus.getDefault().post(new Events.LongClick());
                        // Plays the shrink animation after a 50 ms delay.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                holder.mView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
                            }
                        }, 50);
                    }

                }
                // Returning true consumes the long press so the click listener does not also fire.
                return true;
            }
        });

    }


    /**
     * A null cursor is ignored and the previous one stays in use; otherwise every row is rebound
     * from the new cursor.
     */
    public void addFoldersCursor(Cursor cursor) {
        if (cursor != null) {
            this.cursor = cursor;
            notifyDataSetChanged();
        }
    }


    /**
     * Rebinding everything is needed because checkbox visibility depends on isEditable and is only
     * set in onBindViewHolder.
     */
    public void setEditable(boolean isEditable) {
        this.isEditable = isEditable;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A missing cursor shows an empty list rather than failing.
        return cursor == null ? 0 : cursor.getCount();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView folder_Name;
        public TextView folder_Qiantity;
        public View mView;
        public RoundedImageView folder_Img;
        public CheckBox checkbox;
        public ImageView img_Selected;

        /**
         * View ids are resolved once per holder; both row layouts must define all five ids or the
         * fields stay null.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            folder_Name = (TextView) itemView.findViewById(R.id.folderName);
            folder_Qiantity = (TextView) itemView.findViewById(R.id.folder_quantity);
            folder_Img = (RoundedImageView) itemView.findViewById(R.id.folderImg);
            checkbox = (CheckBox) itemView.findViewById(R.id.checkbox);
            img_Selected = (ImageView) itemView.findViewById(R.id.img_selection);
            mView = itemView;
        }


    }

    /**
     * Unregisters from the default EventBus only after checking registration, so calling this when
     * not registered does nothing.
     */
    public void stopRecyclerEventBus() {
        if (EventBus.getDefault().isRegistered(Hiden_Cursor_Folders_Adapter.this)) {
            EventBus.getDefault().unregister(Hiden_Cursor_Folders_Adapter.this);
        }
    }

    /**
     * Returns the current database copy of the folder at the holder's position, or null when the
     * cursor is empty, no folder matches, or anything throws.
     */
    public Folder_Model getFolder_model(ViewHolder holder) {
        try {
            // Takes the folder name from the adapter cursor, then looks it up by name plus a type
            // code of 1 images, 2 videos, 3 audios or 4 files. A videos screen, for example,
            // queries type 2.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToPosition(holder.getAdapterPosition());
                Cursor folderByNameAndType = null;
                if (imagesFoldersListFragment != null) {
                    folderByNameAndType = FoldersSelection.getInstance().getFolderByNameAndType(1, cursor.getString(cursor.getColumnIndexOrThrow("folder_name")));
                } else if (videosFoldersListFragment != null) {
                    folderByNameAndType = FoldersSelection.getInstance().getFolderByNameAndType(2, cursor.getString(cursor.getColumnIndexOrThrow("folder_name")));
                } else if (audioFoldersListFragment != null) {
                    folderByNameAndType = FoldersSelection.getInstance().getFolderByNameAndType(3, cursor.getString(cursor.getColumnIndexOrThrow("folder_name")));
                } else if (filesFoldersListFragment != null) {
                    folderByNameAndType = FoldersSelection.getInstance().getFolderByNameAndType(4, cursor.getString(cursor.getColumnIndexOrThrow("folder_name")));
                }
                if (folderByNameAndType != null && folderByNameAndType.getCount() > 0) {
                    // Only the first matching row is used, and the lookup cursor is closed before
                    // returning.
                    folderByNameAndType.moveToPosition(0);
                    Folder_Model model = new Folder_Model(folderByNameAndType);
                    folderByNameAndType.close();
                    return model;
                }
                if (folderByNameAndType != null) {
                    folderByNameAndType.close();
                }
            }

            return null;
        } catch (Exception e) {
            // Exceptions are logged and turned into null, for example an invalid adapter position
            // making the column read fail. Callers treat null as "do nothing".
            Log.d(TAG, e.toString());
        }
        return null;
    }

    /**
     * Flips the folder's stored selection from model.folder_selected: 0 marks it and stores 1,
     * otherwise it unmarks it and stores 0.
     */
    public void addCheck(ViewHolder holder, View v, Folder_Model model) {
        if (model.folder_selected == 0) {
            // The four default folders and Camera can never be toggled, but the all-selected check
            // below still runs for them.
            if (
                    !model.folder_name.equals("Default images") &&
                            !model.folder_name.equals("Default videos") &&
                            !model.folder_name.equals("Default audios") &&
                            !model.folder_name.equals("Default files") &&
                            !model.folder_name.equals("Camera")
            ) {

                // Layout 1 shrinks a newly selected row and grows it back on deselect.
                if (SharedPref.get_Folder_Layout() == 1) {
                    holder.mView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
                }
                holder.img_Selected.setImageResource(R.drawable.ic_select);
                holder.checkbox.setChecked(true);
                // Persisting the flag is what later getFolder_model reads see, so the next tap
                // toggles the other way.
                FoldersSelection.getInstance().selectUnselectFolderById(1, model);
            }

        } else {

            if (
                    !model.folder_name.equals("Default images") &&
                            !model.folder_name.equals("Default videos") &&
                            !model.folder_name.equals("Default audios") &&
                            !model.folder_name.equals("Default files") &&
                            !model.folder_name.equals("Camera")
            ) {
                if (SharedPref.get_Folder_Layout() == 1) {
                    // Here v is the tapped row view, the same view as holder.mView when called
                    // from the row listeners.
                    v.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_up));
                }
                holder.checkbox.setChecked(false);
                holder.img_Selected.setImageResource(0);
                FoldersSelection.getInstance().selectUnselectFolderById(0, model);
            }
        }
        // Runs after every toggle attempt so the host screen can update its select-all state.
        checkIfAllSelectedUnselected();
    }

    /**
     * Hands all selected folders and this adapter's cursor to the host activity. The activity must
     * be the type matching the non-null fragment, or the cast throws ClassCastException.
     */
    private void checkIfAllSelectedUnselected() {
        // If all four fragment references are null, no host activity is notified.
        if (imagesFoldersListFragment != null) {
            Images_Fragments_Activity activity1 = (Images_Fragments_Activity) activity;
            activity1.checkIfAllSelectedInCursor(FoldersSelection.getInstance().getAllSelectedFolders(), cursor, true);
        } else if (videosFoldersListFragment != null) {
            Videos_Fragments_Activity activity1 = (Videos_Fragments_Activity) activity;
            activity1.checkIfAllSelectedInCursor(FoldersSelection.getInstance().getAllSelectedFolders(), cursor, true);
        } else if (audioFoldersListFragment != null) {
            Audios_Fragments_Activity activity1 = (Audios_Fragments_Activity) activity;
            activity1.checkIfAllSelectedInCursor(FoldersSelection.getInstance().getAllSelectedFolders(), cursor, true);
        } else if (filesFoldersListFragment != null) {
            Files_Fragments_Activity activity1 = (Files_Fragments_Activity) activity;
            activity1.checkIfAllSelectedInCursor(FoldersSelection.getInstance().getAllSelectedFolders(), cursor, true);
        }
    }
}
