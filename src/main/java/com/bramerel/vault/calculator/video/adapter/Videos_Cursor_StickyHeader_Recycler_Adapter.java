/*
 * Feeds a sticky-header grid or list of stored videos, one section per row of a grouped header
 * cursor, and fetches each section's files again through FilesSelection every time a row is bound.
 * An ad slot is placed among the files: the first after nine files, then one after every eight
 * more. A tap either toggles the file's selection flag in FilesSelection (in edit mode, or on a
 * long press outside it) or builds a playlist from the full cursor and opens VideoPlayerActivity
 * at the tapped video. The adapter registers itself on the default EventBus when it first creates
 * a row view and stays registered until stopRecyclerEventBus is called. While it is registered, a
 * NotifyDataChanged event rebinds every row, and selection changes are reported to the host
 * activity, which must be a Base_Activity.
 */
package com.bramerel.vault.calculator.video.adapter;

import android.app.Activity;
import android.content.Intent;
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
import com.google.android.ads.nativetemplates.TemplateView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.app.MainApp;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.database.FilesSelection;
import com.bramerel.vault.calculator.eventbus.Events;
import com.bramerel.vault.calculator.model.AllFiles_Cursor_Model;
import com.bramerel.vault.calculator.utils.BaseUtils;
import com.bramerel.vault.calculator.utils.RemoteConfig;
import com.bramerel.vault.calculator.utils.SharedPref;
import com.bramerel.vault.calculator.video.Videos_Fragments_Activity;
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

public class Videos_Cursor_StickyHeader_Recycler_Adapter extends StickyHeaderGridAdapter {
    public Activity activity;
    /**
     * cursor holds every listed video and is only walked when a video is opened; secsionCursor has
     * one row per header with "group_a" (label) and "count" columns; filesInSessionCursor is the
     * single per-section cursor, closed and replaced on each item bind and each getVideo_model
     * call, so no reference to it stays usable across those calls.
     */
    public Cursor cursor, secsionCursor, filesInSessionCursor;
    public String folder_id;
    /**
     * 1 selects the grid row layout and the selection overlay with animation; any other value
     * selects the list layout, and only 2 shows the row checkbox in edit mode.
     */
    public int layout_type;
    /**
     * Only the holder created last; every onCreateItemViewHolder call overwrites it.
     */
    public ItemViewHolder viewHolder;
    public boolean isEditable = false;
    public final String TAG = Videos_Cursor_StickyHeader_Recycler_Adapter.class.getCanonicalName();
    /**
     * Playlist built on a tap: makeListOfUri appends to it and goToPlayerActivity empties it, so
     * entries do not pile up from one tap to the next.
     */
    public List<Video> videoUriList = new ArrayList<>();
    /**
     * Values returned by getSectionItemViewType and matched in onCreateItemViewHolder and
     * onBindItemViewHolder.
     */
    public final int AD_TYPE = 1;
    public final int CONTENT_TYPE = 0;

    /**
     * One holder type serves the file rows and the ad row; a view id absent from the inflated
     * layout leaves its field null, which is why the overlay is null-checked before tinting.
     */
    public static class MyItemViewHolder extends ItemViewHolder {
        public TextView txt_title;
        public TextView txt_size;
        public RoundedImageView imageView;
        public ImageView img_Selected;
        public CheckBox checkbox;
        public TemplateView nativeBannerView;
        public View mView;

        public MyItemViewHolder(View view) {
            super(view);
            imageView = (RoundedImageView) view.findViewById(R.id.img);
            img_Selected = (ImageView) view.findViewById(R.id.img_selection);
            if (img_Selected != null) {
                // The selection overlay takes the theme colour stored in SharedPref at the moment
                // the holder is built.
                int color = SharedPref.get_Theme_Color();
                img_Selected.setImageTintList(ColorStateList.valueOf(color));
            }
            checkbox = (CheckBox) view.findViewById(R.id.checkbox);
            txt_title = (TextView) view.findViewById(R.id.txt_title);
            txt_size = (TextView) view.findViewById(R.id.txt_size);
            nativeBannerView = (TemplateView) view.findViewById(R.id.nativeBannerView);
            mView = view;
        }
    }

    /**
     * Rebinds every row so checkboxes and header checkboxes appear or disappear at once.
     */
    public void setEditable(boolean isEditable) {
        this.isEditable = isEditable;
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

    /**
     * Sections are read once here, so a change in grouping is not seen until a new adapter is
     * built.
     */
    public Videos_Cursor_StickyHeader_Recycler_Adapter(Activity activity, int layout_type, Cursor cursor, String folder_id) {
        this.activity = activity;
        this.layout_type = layout_type;
        this.cursor = cursor;
        this.folder_id = folder_id;

        this.secsionCursor = FilesSelection.getInstance().getHeadersGroupedBy(folder_id, 2);
        // Empties the video table on every construction, so any watched lengths stored earlier are
        // gone before the first playlist is built.
        AppDatabase.Companion.getDatabase(activity).videoDao().deleteAllRecords();
    }

    @Override
    public int getSectionCount() {
        // A null header cursor gives an empty list rather than an exception.
        return secsionCursor == null ? 0 : secsionCursor.getCount();
    }

    @Override
    public int getSectionItemCount(int section) {
        if (secsionCursor != null && secsionCursor.getCount() > 0) {
            secsionCursor.moveToPosition(section);
            // Worked numbers: count 10 gives 10 + 8/8 = 11 offsets (files at 0-8 and 10, ad at 9);
            // count 18 gives 18 + 16/8 = 20 (ads at 9 and 18); count 0 or 1 adds nothing, because
            // Java integer division truncates -2/8 and -1/8 to 0.
            int count = secsionCursor.getInt(secsionCursor.getColumnIndexOrThrow("count"));
            // Ad slots are added on top of the files, at offsets 9, 18, 27 and so on.
            return count + (count - 2) / 8;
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

        // Registration happens lazily on the first row creation, and the isRegistered check stops
        // later calls from registering twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        if (layout_type == 1) {
            if (itemType == AD_TYPE) {
                // With native ads off, an ad slot is inflated as an ordinary file row but is still
                // bound through the ad path, since binding goes by offset and not by layout.
                if (RemoteConfig.loadNativeAdOnList()) {
                    viewHolder = new MyItemViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.row_nativead, parent, false));
                } else {
                    viewHolder = new MyItemViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.row_video_grid, parent, false));
                }
            } else {
                viewHolder = new MyItemViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_video_grid, parent, false));
            }
        } else {
            if (itemType == AD_TYPE) {
                if (RemoteConfig.loadNativeAdOnList()) {
                    viewHolder = new MyItemViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.row_nativead, parent, false));
                } else {
                    viewHolder = new MyItemViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.row_video_list, parent, false));
                }
            } else {
                viewHolder = new MyItemViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_video_list, parent, false));
            }
        }


        return viewHolder;
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int section) {
        MyHeaderViewHolder holder = (MyHeaderViewHolder) viewHolder;
        // The header cursor is shared, so it is moved to this section before each read.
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

            // Checked only when every file under this label is selected; the listener below keeps
            // the label captured by this bind.
            holder.group_checkbox.setChecked(FilesSelection.getInstance().checkIfAllSelectedInHeader(secsionString, 2, folder_id));
            holder.group_checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the whole group, then lets the activity refresh its select-all
                    // state.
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
                // Closing before re-querying keeps at most one per-section cursor open.
                if (filesInSessionCursor != null) filesInSessionCursor.close();
                // Inside Videos_Fragments_Activity files are fetched with a null folder; elsewhere
                // only those of folder_id are fetched.
                if (activity instanceof Videos_Fragments_Activity) {
                    filesInSessionCursor = FilesSelection.getInstance().getFilesByHeader(secsionString, 2, null);
                } else {
                    filesInSessionCursor = FilesSelection.getInstance().getFilesByHeader(secsionString, 2, folder_id);
                }

                if (filesInSessionCursor != null && filesInSessionCursor.getCount() > 0) {
                    try {
                        // The ad offsets 9, 18, 27 and so on load a native banner and skip all
                        // file binding.
                        if (getSectionItemViewType(section, offset) == AD_TYPE) {
                            BaseUtils.getInstance().loadNativeBannerInAdapter(activity, holder.nativeBannerView, offset);
                        } else {
                            // Maps a list offset to a file index by dropping the ads before it:
                            // offset 10 gives 10 - 1 = 9, and offset 19 gives 19 - 2 = 17.
                            filesInSessionCursor.moveToPosition(offset - offset / 9);
                            AllFiles_Cursor_Model model = new AllFiles_Cursor_Model(filesInSessionCursor);
                            // The stored file is found by joining its folder path and its
                            // encrypted name.
                            File file = new File(model.path + File.separator + model.encrypted_name);

                            Glide.with(activity).load(Uri.fromFile(file)).into(holder.imageView);
                            // In the grid a selected file also shows the overlay and plays the
                            // scale_down animation on every bind; the list only checks the box.
                            if (model.file_selected == 1) {
                                if (layout_type == 1) {
                                    holder.img_Selected.setVisibility(View.VISIBLE);
                                    holder.mView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
                                }
                                holder.checkbox.setChecked(true);
                            } else {
                                holder.img_Selected.setVisibility(View.INVISIBLE);
                                holder.checkbox.setChecked(false);
                            }

                            // The checkbox is shown only in list layout while editing and hidden
                            // whenever edit mode is off.
                            if (isEditable) {
                                if (layout_type == 2) {
                                    holder.checkbox.setVisibility(View.VISIBLE);
                                }
                            } else {
                                holder.checkbox.setVisibility(View.GONE);
                            }

                            holder.txt_title.setText(model.display_name);
                            holder.txt_size.setText(MainApp.getInstance().get_File_Size(model.size));

                            // Outside edit mode a long press selects the file and posts LongClick,
                            // which other code can use to enter edit mode.
                            holder.mView.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    if (!isEditable) {
                                        AllFiles_Cursor_Model video_model = null;
                                        try {
                                            // Reloads the model through getVideo_model, because
                                            // the cursor used during binding may have been closed
                                            // by later binds.
                                            video_model = getVideo_model(section, offset - offset / 9);
                                        } catch (Exception e) {
                                            Log.d(TAG, e.toString());
                                        }
                                        if (video_model != null) {
                                            addCheck(video_model);
                                            EventBus.getDefault().post(new Events.LongClick());
                                        }
                                    }
                                    // Returning true consumes the press so the tap listener does
                                    // not also fire.
                                    return true;
                                }
                            });

                            holder.mView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AllFiles_Cursor_Model video_model = null;
                                    try {
                                        video_model = getVideo_model(section, offset - offset / 9);
                                    } catch (Exception e) {
                                        Log.d(TAG, e.toString());
                                    }
                                    if (video_model != null) {
                                        if (isEditable) {
                                            addCheck(video_model);
                                        } else {
                                            int pos = 0;
                                            AllFiles_Cursor_Model listModel = null;
                                            // Walks the whole cursor, adding every video to the
                                            // playlist and the table in cursor order; pos becomes
                                            // the index of the tapped file, and if a name repeats
                                            // the last match wins.
                                            for (int i = 0; i < cursor.getCount(); i++) {
                                                cursor.moveToPosition(i);
                                                listModel = new AllFiles_Cursor_Model(cursor);
                                                makeListOfUri(listModel);
                                                if (video_model.encrypted_name.equals(listModel.encrypted_name)) {
                                                    pos = i;
                                                }
                                            }
                                            goToPlayerActivity(makeVideoSource(videoUriList, pos));
                                        }
                                    }
                                }
                            });

                        }
                    } catch (Exception e) {
                        // Any failure while binding is only logged, and the row keeps whatever was
                        // set before the failure.
                        Log.d(TAG, e.toString());
                    }

                }
            }
        }
    }

    // Every ninth item (after the first) is a native ad slot
    @Override
    public int getSectionItemViewType(int section, int position) {
        // Position 0 is always content; 9 and 18 are ads; 10 and 17 are content.
        if (position != 0 && position % 9 == 0) {
            return AD_TYPE;
        } else {
            return CONTENT_TYPE;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the rows shift.
        return position;
    }

    /**
     * Expects a file index (ad offsets already removed) and returns null when the section has no
     * files; like binding, it closes and replaces the shared per-section cursor.
     */
    public AllFiles_Cursor_Model getVideo_model(int section, int offset) {
        secsionCursor.moveToPosition(section);
        String secsionString = secsionCursor.getString(secsionCursor.getColumnIndexOrThrow("group_a"));
        if (filesInSessionCursor != null) filesInSessionCursor.close();
        if (activity instanceof Videos_Fragments_Activity) {
            filesInSessionCursor = FilesSelection.getInstance().getFilesByHeader(secsionString, 2, null);
        } else {
            filesInSessionCursor = FilesSelection.getInstance().getFilesByHeader(secsionString, 2, folder_id);
        }
        if (filesInSessionCursor != null && filesInSessionCursor.getCount() > 0) {
            filesInSessionCursor.moveToPosition(offset);
            return new AllFiles_Cursor_Model(filesInSessionCursor);
        }
        return null;
    }

    /**
     * Requires the host activity to be a Base_Activity; any other activity makes this cast throw.
     */
    public void checkIfAllSelectedUnselected() {
        ((Base_Activity) activity).checkIfAllSelectedInCursor(FilesSelection.getInstance().getAllSelectedFilesByType(2), cursor, false);
    }

    public void addCheck(AllFiles_Cursor_Model temp_video_model) {
        // Flips the stored flag by encrypted name; the model passed in still holds the old value.
        if (temp_video_model.file_selected == 0) {
            FilesSelection.getInstance().selectUnselectFile(1, temp_video_model.encrypted_name);
        } else {
            FilesSelection.getInstance().selectUnselectFile(0, temp_video_model.encrypted_name);
        }

        // The rebind runs 200 ms later on the calling thread's looper, after the activity's
        // select-all check below has already run.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                notifyDataSetChanged();
            }
        }, 200);
        checkIfAllSelectedUnselected();
    }

    public void addCheckToHeader(MyHeaderViewHolder holder, String section) {
        // If not every file under the label is selected, this selects all of them; otherwise it
        // clears all of them.
        if (!FilesSelection.getInstance().checkIfAllSelectedInHeader(section, 2, folder_id)) {
            holder.group_checkbox.setChecked(true);
            FilesSelection.getInstance().selectUnselectFilesByHeader(section, 2, folder_id, 1);
        } else {
            holder.group_checkbox.setChecked(false);
            FilesSelection.getInstance().selectUnselectFilesByHeader(section, 2, folder_id, 0);
        }
        checkIfAllSelectedUnselected();
    }


    /**
     * Must be called by the owner to end the registration made in onCreateItemViewHolder.
     */
    public void stopRecyclerEventBus() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataSetChanged(Events.NotifyDataChanged event) {
        notifyDataSetChanged();
    }

    public final void makeListOfUri(AllFiles_Cursor_Model curs_Video) {

        // Long.getLong reads the system property named "zero" and falls back to 0 when it is
        // unset, so each entry starts with watched length 0.
        videoUriList.add(new Video(curs_Video.path + File.separator + curs_Video.encrypted_name, Long.getLong("zero", 0L)));

        AppDatabase db = AppDatabase.Companion.getDatabase(activity);
        String filePathH = curs_Video.path + File.separator + curs_Video.encrypted_name;
        // Each listed file is also written to the table, so one tap writes a row for every video
        // in the cursor.
        db.videoDao().insertOrUpdate(new Video(filePathH, Long.getLong("zero", 0L)));

    }


    /**
     * pos indexes the built list, which keeps the order of videoUriList, so the player starts on
     * the tapped video.
     */
    public final VideoSource makeVideoSource(List<Video> videoUriList, int pos) {
        // Watched lengths are refreshed from the table before they are copied into the sources.
        setVideosWatchLength();
        List<VideoSource.SingleVideo> videos = new ArrayList<>();
        for (int i = 0; i < videoUriList.size(); i++) {
            videos.add(i, new VideoSource.SingleVideo(videoUriList.get(i).getVideoUrl(), videoUriList.get(i).getWatchedLength()));
        }
        return new VideoSource(videos, pos);
    }

    /**
     * Copies each video's watched length from its row of the table, found by its url.
     */
    public final List<Video> setVideosWatchLength() {
        AppDatabase db = AppDatabase.Companion.getDatabase(activity);
        for (Video video : videoUriList) {
            List<Video> stored = db.videoDao().getItemByUrl(video.getVideoUrl());
            // The first stored row for a url wins; with no row the entry keeps its current length.
            if (!stored.isEmpty()) video.setWatchedLength(stored.get(0).getWatchedLength());
        }
        return videoUriList;
    }

    public void goToPlayerActivity(VideoSource videoSource) {
        Intent intent = new Intent(activity, VideoPlayerActivity.class);
        intent.putExtra("videoSource", videoSource);
        // Clearing is done after makeVideoSource has copied each entry into its own SingleVideo,
        // so the source passed to the player keeps its list.
        videoUriList.clear();
        // Request code 1000 lets the host's onActivityResult recognise the return from the player.
        activity.startActivityForResult(intent, 1000);
    }
}
