/*
 * Binds a cursor of files into grid rows, drawing each row as an image, a video or an audio tile
 * depending on fileType. Each bind and each click looks up the file's row again by its encrypted
 * name, so the selection flag reflects the latest database write. In edit mode a tap toggles
 * selection. Otherwise it opens the file: images in the base activity's full image view, videos as
 * a playlist of every cursor row with stored watched lengths, and audio through openAnyFile. The
 * adapter registers itself on EventBus when it creates a holder and stays registered until
 * stopRecyclerEventBus is called. While registered, NotifyDataChanged events redraw every row.
 */
package com.bramerel.vault.calculator.all_downloader.downloads.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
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
import com.bramerel.vault.calculator.app.MainApp;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.database.FilesSelection;
import com.bramerel.vault.calculator.eventbus.Events;
import com.bramerel.vault.calculator.model.AllFiles_Cursor_Model;
import com.bramerel.vault.calculator.utils.SharedPref;
import com.bramerel.vault.calculator.video.player.VideoPlayerActivity;
import com.bramerel.vault.calculator.video.player.database.AppDatabase;
import com.bramerel.vault.calculator.video.player.database.Video;
import com.bramerel.vault.calculator.video.player.model.VideoSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadsAdapter extends RecyclerView.Adapter<DownloadsAdapter.ViewHolder> {

    /**
     * Binding, clicks and getFile_model all move this cursor's position, so its position only
     * means something right after one of those calls.
     */
    public Cursor cursor;

    /**
     * Decides whether a tap toggles selection or opens the file; setEditable redraws every row
     * when it changes.
     */
    public boolean isEditable = false;
    public String TAG = DownloadsAdapter.class.getCanonicalName();

    /**
     * Filled during a video tap and emptied in goToPlayerActivity, so each tap builds its playlist
     * from scratch.
     */
    public List<Video> videoUriList = new ArrayList<>();

    public Activity activity;


    public class ViewHolder extends RecyclerView.ViewHolder {

        public View mView;
        public RoundedImageView imageView;
        public ImageView img_Selected, img_files;
        public ConstraintLayout file_title_constr;
        public TextView txt_Size, txt_Title;

        public ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.img);
            img_files = view.findViewById(R.id.img_files);
            txt_Size = view.findViewById(R.id.txt_size);
            txt_Title = view.findViewById(R.id.txt_title);
            img_Selected = view.findViewById(R.id.img_selection);

            if (img_Selected != null)
                img_Selected.setImageTintList(ColorStateList.valueOf(SharedPref.get_Theme_Color()));

            file_title_constr = view.findViewById(R.id.file_title_constr);
            mView = view;

        }

    }

    /**
     * Holds only the most recently created holder.
     */
    public ViewHolder itemViewHolder;
    /**
     * 1 loads the file as an image, 2 loads the image plus a play icon, and 3 shows a tinted music
     * icon.
     */
    public int fileType;

    public DownloadsAdapter(Activity activity, Cursor mCursor, int fileType) {
        this.activity = activity;
        this.cursor = mCursor;
        this.fileType = fileType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemViewHolder = new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_downloads_grid, parent, false));

        // Registration happens here, on the first holder created, rather than in the constructor.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The holder's current adapter position is used, not the position argument.
        cursor.moveToPosition(holder.getAdapterPosition());

        // Reads the file's row again from the files table, so a selection just written by addCheck
        // is shown rather than the adapter cursor's older value.
        final AllFiles_Cursor_Model temp_file_Model = getFile_model(holder);
        if (temp_file_Model == null) {
            return;
        }

        File file = new File(temp_file_Model.path + File.separator + temp_file_Model.encrypted_name);

        // Each bind of a selected row shows the check mark and plays the shrink animation again.
        if (temp_file_Model.file_selected == 1) {
            holder.img_Selected.setVisibility(View.VISIBLE);
            holder.mView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
        } else
            holder.img_Selected.setVisibility(View.GONE);


        // When the path is empty, no thumbnail or text is set, so a recycled holder keeps what it
        // last showed.
        if (!temp_file_Model.path.isEmpty()) {

            if (fileType == 1) {
                holder.file_title_constr.setVisibility(View.GONE);
                holder.img_files.setVisibility(View.GONE);

                Glide
                        .with(activity)
                        .load(Uri.fromFile(file))
                        .into(holder.imageView);
            } else if (fileType == 2) {
                holder.file_title_constr.setVisibility(View.GONE);
                Glide
                        .with(activity)
                        .load(Uri.fromFile(file)).into((holder.imageView));

                Glide
                        .with(activity)
                        .load(R.drawable.ic_play)
                        .into(holder.img_files);

            } else if (fileType == 3) {

                // Audio rows load no thumbnail into imageView; only the icon is drawn.
                holder.img_files.setImageResource(R.drawable.ic_music);
                holder.img_files.setVisibility(View.VISIBLE);
                holder.img_files.setImageTintList(ColorStateList.valueOf(SharedPref.get_Theme_Color()));

            }

            holder.txt_Title.setText(temp_file_Model.display_name);
            holder.txt_Size.setText(MainApp.getInstance().get_File_Size(temp_file_Model.size));

        }

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AllFiles_Cursor_Model temp_file_michael = null;

                // The model is read again at click time, because the row may have moved since it
                // was bound.
                temp_file_michael = getFile_model(holder);

                if (isEditable) {

                    addCheck(holder, v, temp_file_michael);

                } else {

                    if (fileType == 1) {

                        ((Base_Activity) activity).start_Full_ImageActivity(holder.getAdapterPosition(), null, temp_file_Model.folder_id);

                    } else if (fileType == 2) {

                        try {
                            temp_file_michael = getFile_model(holder);
                        } catch (Exception e) {
                            Log.d(TAG, e.toString());
                            temp_file_michael = null;
                        }

                        if (temp_file_michael != null) {

                            if (isEditable) {

                                addCheck(holder, v, temp_file_michael);

                            } else {

                                AllFiles_Cursor_Model cursor_video;
                                int initPosition = 0;
                                // Every cursor row goes into videoUriList, and the tapped one's
                                // index is recorded. With 5 rows and the third row tapped, the
                                // list has 5 entries and initPosition is 2. If nothing matches,
                                // playback starts at 0. The cursor is left on its last row.
                                for (int i = 0; i < cursor.getCount(); i++) {

                                    cursor.moveToPosition(i);

                                    cursor_video = new AllFiles_Cursor_Model(cursor);
                                    makeListOfUri(cursor_video);

                                    if (temp_file_michael.encrypted_name.equals(cursor_video.encrypted_name)) {
                                        initPosition = i;
                                    }
                                }

                                goToPlayerActivity(makeVideoSource(videoUriList, initPosition));
                            }
                        }
                    } else if (fileType == 3 && temp_file_michael != null) {
                        ((Base_Activity) activity).openAnyFile(temp_file_michael.path + File.separator + temp_file_michael.encrypted_name, "audio/*");
                    }

                }


            }
        });
    }

    private void makeListOfUri(AllFiles_Cursor_Model curs_Video) {

        // Long.getLong reads the system property "zero" and falls back to 0L when it is not set.
        Video video = new Video(curs_Video.path + File.separator + curs_Video.encrypted_name, Long.getLong("zero", 0L));
        videoUriList.add(video);

        // A row is written for each video path, so setVideosWatchLength can later find it by URL.
        AppDatabase.Companion.getDatabase(activity).videoDao()
                .insertOrUpdate(new Video(curs_Video.path + File.separator + curs_Video.encrypted_name, Long.getLong("zero", 0L)));

    }


    public void goToPlayerActivity(VideoSource videoSource) {
        Intent intent = new Intent(activity, VideoPlayerActivity.class);
        intent.putExtra("videoSource", videoSource);
        // Clearing the list here does not empty the playlist, because makeVideoSource already
        // copied it into a separate SingleVideo list.
        videoUriList.clear();

        // The player is started for a result with request code 1000.
        activity.startActivityForResult(intent, 1000);

    }


    private VideoSource makeVideoSource(List<Video> arraylist, int index) {
        // This must run before the copy below, so each SingleVideo carries the watched length
        // stored for its URL.
        setVideosWatchLength();

        List<VideoSource.SingleVideo> singleVideos = new ArrayList<>();
        {
            for (int i = 0; i < arraylist.size(); i++) {
                // Adding at index i always appends, since the list holds exactly i entries at that
                // point.
                singleVideos.add(i, new VideoSource.SingleVideo(arraylist.get(i).getVideoUrl(), arraylist.get(i).getWatchedLength()));
            }
        }

        // The index chooses which video in the list plays first.
        return new VideoSource(singleVideos, index);
    }

    /**
     * Copies each video's watched length from its row of the table, found by its url.
     */
    private List<Video> setVideosWatchLength() {
        // If any lookup throws, the remaining videos keep their current length, while the ones
        // already updated keep their stored length.
        try {
            for (Video video : videoUriList) {
                List<Video> stored = AppDatabase.Companion.getDatabase(activity).videoDao().getItemByUrl(video.getVideoUrl());
                // Only the first stored row for a URL is used.
                if (!stored.isEmpty()) video.setWatchedLength(stored.get(0).getWatchedLength());
            }
        } catch (Exception ex) {
            Log.d(TAG, ex.toString());
        }
        return videoUriList;
    }


    public AllFiles_Cursor_Model getFile_model(ViewHolder holder) {

        // Takes the encrypted name from the adapter cursor at the holder's position, then queries
        // for that file's full row. The local cursor hides the field of the same name.
        cursor.moveToPosition(holder.getAdapterPosition());
        String encrypt_file_name = cursor.getString(cursor.getColumnIndexOrThrow("encrypted_name"));
        Cursor cursor = FilesSelection.getInstance().getFilesByName(encrypt_file_name);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToPosition(0);
                return new AllFiles_Cursor_Model(cursor);
            }
            return null;
        } finally {
            // finally closes the query cursor on every return, including the null return when no
            // row is found.
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Compares the files selected for this model's type against every row of the adapter cursor.
     */
    public void checkIfAllSelectedUnselected(AllFiles_Cursor_Model temp_image_model) {
        Cursor selected_cursor = FilesSelection.getInstance().getAllSelectedFilesByType(temp_image_model.file_type);
        ((Base_Activity) activity).checkIfAllSelectedInCursor(selected_cursor, cursor, false);
    }


    public void addCheck(final DownloadsAdapter.ViewHolder holder, View view, AllFiles_Cursor_Model temp_image_model) {

        if (temp_image_model == null) {
            return;
        }

        // A flag of 0 selects the file with the shrink animation, and any other value unselects it
        // with the grow animation. The database is updated, and the next bind reads the new flag.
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
        // A null cursor shows an empty grid instead of throwing.
        return cursor == null ? 0 : cursor.getCount();
    }

    public void stopRecyclerEventBus() {

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    public void setEditable(boolean isEditable) {
        this.isEditable = isEditable;
        notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataSetChanged(Events.NotifyDataChanged evt) {
        notifyDataSetChanged();
    }


}
