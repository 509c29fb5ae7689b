/*
 * Feeds the "add from folder" pickers for videos, images and audio. It chooses a grid or list row
 * layout from the host activity type and the saved layout preference, binds each file's thumbnail,
 * name and size, and toggles the file's isSelected flag on tap. Selection lives in the
 * All_Files_Model objects, so rebinding a recycled row restores its checkbox and overlay. After
 * every tap the host Base_Activity checks whether all files are deselected. The adapter registers
 * with EventBus when it first creates a holder and stays registered until stopRecyclerEventBus;
 * NotifyDataChanged events redraw every row.
 */
package com.bramerel.vault.calculator.base;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.net.Uri;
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
import com.bramerel.vault.calculator.app.MainApp;
import com.bramerel.vault.calculator.audios.add.Add_Audio_From_Folder_Activity;
import com.bramerel.vault.calculator.eventbus.Events;
import com.bramerel.vault.calculator.image.add.Add_Image_From_Folder_Activity;
import com.bramerel.vault.calculator.model.All_Files_Model;
import com.bramerel.vault.calculator.utils.SharedPref;
import com.bramerel.vault.calculator.video.add.Add_Video_From_Folder_Activity;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Add_Files_Recycler_Adapter extends RecyclerView.Adapter<Add_Files_Recycler_Adapter.ViewHolder> {

    /**
     * addItems clears and refills this list rather than replacing it, so the adapter keeps the
     * same list object.
     */
    public ArrayList<All_Files_Model> all_files_models;
    public Activity activity;
    public ViewHolder itemViewHolder;
    /**
     * 1 means grid. It is set in onCreateViewHolder and read by binding and addCheck, so only grid
     * rows get the selection overlay and scale animations.
     */
    public int layout_type;

    public Add_Files_Recycler_Adapter(Activity activity) {
        this.activity = activity;
        this.all_files_models = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Registering is guarded because holders are created many times and EventBus rejects
        // registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (activity instanceof Add_Video_From_Folder_Activity) {
            layout_type = SharedPref.get_Video_Layout();

            if (SharedPref.get_Video_Layout() == 1) {
                itemViewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video_grid, parent, false));
            } else {
                itemViewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video_list, parent, false));
            }

        } else if (activity instanceof Add_Image_From_Folder_Activity) {
            layout_type = SharedPref.get_Image_Layout();

            if (SharedPref.get_Image_Layout() == 1) {
                itemViewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_all_images_grid, parent, false));
            } else {
                itemViewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_all_images_list, parent, false));
            }

        } else if (activity instanceof Add_Audio_From_Folder_Activity) {
            layout_type = SharedPref.get_Audio_Layout();

            if (SharedPref.get_Audio_Layout() == 1) {
                itemViewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_audio_grid, parent, false));
            } else {
                itemViewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_audio_list, parent, false));
            }

        }
        return itemViewHolder;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        All_Files_Model temp_file_Model = all_files_models.get(position);
        File file = new File(temp_file_Model.file_Path);

        // The listener is cleared so that setChecked below cannot fire a listener left on a
        // recycled row for another item.
        holder.checkbox.setOnCheckedChangeListener(null);

        // Grid rows show the overlay and the scale-down animation when selected; list rows show
        // state only through the checkbox.
        if (temp_file_Model.isSelected) {
            if (layout_type == 1) {
                holder.img_Selected.setVisibility(View.VISIBLE);
                holder.mView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
            }
            holder.checkbox.setChecked(true);
        } else {
            holder.checkbox.setChecked(false);
            if (layout_type == 1) {
                holder.img_Selected.setVisibility(View.GONE);
                holder.mView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_up));
            }
        }

        // A file with an empty path gets no thumbnail, title or size.
        if (!temp_file_Model.file_Path.isEmpty()) {
            if (activity instanceof Add_Video_From_Folder_Activity) {
                Glide.with(activity).load(Uri.fromFile(file)).into(holder.imageView);
            } else if (activity instanceof Add_Image_From_Folder_Activity) {
                Glide.with(activity).load(Uri.fromFile(file)).into(holder.imageView);
            } else if (activity instanceof Add_Audio_From_Folder_Activity) {
                // Audio rows have no thumbnail; their music icon is tinted with the theme colour
                // instead.
                holder.musicImg.setColorFilter(SharedPref.get_Theme_Color(), PorterDuff.Mode.SRC_IN);
            }
            holder.txt_Title.setText(file.getName());
            // The size comes from the file length in bytes, which File.length reports as 0 for a
            // file that does not exist.
            holder.txt_Size.setText(MainApp.getInstance().get_File_Size(file.length()));
        }

        // The listener captures this position's model, and the host activity is cast to
        // Base_Activity, so this adapter needs a Base_Activity host.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addCheck(holder, view, temp_file_Model);

                ((Base_Activity) activity).check_If_All_Files_Deselected_ADD(all_files_models);
            }
        });
    }

    /**
     * The flag is flipped first and the view then follows the new state. For example, an
     * unselected grid item becomes selected, plays scale_down, shows the overlay and checks the
     * box.
     */
    public void addCheck(final ViewHolder holder, View view, All_Files_Model all_files_model) {
        boolean wasSelected = all_files_model.isSelected;

        all_files_model.isSelected = !wasSelected;
        if (!wasSelected) {
            if (layout_type == 1) {
                view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_down));
                holder.img_Selected.setVisibility(View.VISIBLE);
            }
            holder.checkbox.setChecked(true);
        } else {
            if (layout_type == 1) {
                view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.scale_up));
                holder.img_Selected.setVisibility(View.INVISIBLE);
            }
            holder.checkbox.setChecked(false);
        }

    }

    @Override
    public int getItemCount() {
        return (all_files_models == null) ? 0 : all_files_models.size();
    }

    /**
     * A null argument is ignored and the current list is kept; otherwise the contents are replaced
     * and all rows are redrawn.
     */
    public void addItems(ArrayList<All_Files_Model> allBuckets) {
        if (allBuckets != null) {
            all_files_models.clear();
            all_files_models.addAll(allBuckets);
            notifyDataSetChanged();
        }
    }

    /**
     * img_Selected is checked for null because a row layout may not contain that view; when it is
     * present it takes the theme colour as its tint.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView txt_Title, txt_Size;
        public View mView;
        public CheckBox checkbox;
        public ImageView musicImg, img_Selected;
        public RoundedImageView imageView;

        public ViewHolder(View view) {
            super(view);
            checkbox = (CheckBox) view.findViewById(R.id.checkbox);
            imageView = (RoundedImageView) view.findViewById(R.id.img);
            musicImg = (ImageView) view.findViewById(R.id.img_audio);
            txt_Size = (TextView) view.findViewById(R.id.txt_size);
            txt_Title = (TextView) view.findViewById(R.id.txt_title);
            img_Selected = (ImageView) view.findViewById(R.id.img_selection);
            if (img_Selected != null) {
                img_Selected.setImageTintList(ColorStateList.valueOf(SharedPref.get_Theme_Color()));
            }

            mView = view;
        }
    }

    /**
     * Call this when the host is done with the list, since the adapter registers itself and
     * nothing else here unregisters it.
     */
    public void stopRecyclerEventBus() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataSetChanged(Events.NotifyDataChanged notifyDataChanged) {
        this.notifyDataSetChanged();
    }
}
