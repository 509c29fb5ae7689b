/*
 * Groups a list of image files into day sections and shows each file through Glide. addItems
 * copies the list and builds the parallel lists sections and sectionStarts, which
 * getSectionItemCount and onBindItemViewHolder turn back into flat indexes. While editing, taps
 * toggle a model's isSelected; otherwise they pass the whole list and an index to the hosting
 * UnAuthorised_Activity. The adapter registers with the default EventBus on its first item holder
 * and stays registered until stopRecyclerEventBus.
 */
package com.bramerel.vault.calculator.image.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.net.Uri;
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
import com.bramerel.vault.calculator.eventbus.Events;
import com.bramerel.vault.calculator.intruder.UnAuthorised_Activity;
import com.bramerel.vault.calculator.model.All_Files_Model;
import com.bramerel.vault.calculator.utils.SharedPref;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows a list of image files (the intruder photos) as a sticky-header grid or list, one section
 * per day of last modification, in the order of the list. Selection lives in each model's
 * isSelected. A tap opens the photo full screen.
 */
public class Images_StickyHeader_Recycler_Adapter extends StickyHeaderGridAdapter {

    public final String TAG = Images_StickyHeader_Recycler_Adapter.class.getCanonicalName();
    public Activity activity;
    public int layout_type;
    public boolean isEditable = false;
    /**
     * addItems clears this list and copies the caller's references into it, so later changes to
     * the caller's list are not seen here, but changes to the models are.
     */
    public ArrayList<All_Files_Model> allFiles_modelArrayList = new ArrayList<>();
    /**
     * Section labels, and the index in allFiles_modelArrayList where each section starts.
     */
    public ArrayList<String> sections = new ArrayList<>();
    /**
     * Same length as sections and rising: entry k is the first index of section k, so it starts at
     * 0 whenever the list is not empty.
     */
    public ArrayList<Integer> sectionStarts = new ArrayList<>();

    public static class MyItemViewHolder extends ItemViewHolder {
        public TextView txt_title;
        public TextView txt_size;
        public RoundedImageView imageView;
        public ImageView img_Selected;
        public CheckBox checkbox;
        public View mView;

        public MyItemViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.img);
            img_Selected = view.findViewById(R.id.img_selection);
            if (img_Selected != null) {
                img_Selected.setImageTintList(ColorStateList.valueOf(SharedPref.get_Theme_Color()));
            }
            checkbox = view.findViewById(R.id.checkbox);
            txt_title = view.findViewById(R.id.txt_title);
            txt_size = view.findViewById(R.id.txt_size);
            mView = view;
        }
    }

    public static class MyHeaderViewHolder extends HeaderViewHolder {
        public TextView day_of_img;
        public CheckBox group_checkbox;

        public MyHeaderViewHolder(View view) {
            super(view);
            day_of_img = view.findViewById(R.id.day_of_img);
            group_checkbox = view.findViewById(R.id.group_checkbox);
        }
    }

    public Images_StickyHeader_Recycler_Adapter(Activity activity, int layout_type) {
        this.activity = activity;
        this.layout_type = layout_type;
    }

    /**
     * Replaces the items and regroups them by day. A null list is ignored.
     */
    public void addItems(ArrayList<All_Files_Model> models) {
        if (models == null) {
            return;
        }
        allFiles_modelArrayList.clear();
        allFiles_modelArrayList.addAll(models);
        sections.clear();
        sectionStarts.clear();
        // Days are cut in the device's default time zone, and the fixed locale keeps the label
        // format the same everywhere.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for (int i = 0; i < allFiles_modelArrayList.size(); i++) {
            String day = format.format(new Date(allFiles_modelArrayList.get(i).last_Edited));
            // Only neighbouring items merge, so the list must already be ordered by day to get one
            // section per day. Example: days A, A, B, A give sections A, B, A with starts 0, 2, 3.
            if (sections.isEmpty() || !sections.get(sections.size() - 1).equals(day)) {
                sections.add(day);
                sectionStarts.add(i);
            }
        }
        notifyDataSetChanged();
    }

    public void setEditable(boolean isEditable) {
        this.isEditable = isEditable;
        notifyDataSetChanged();
    }

    @Override
    public int getSectionCount() {
        return sections.size();
    }

    @Override
    public int getSectionItemCount(int section) {
        // A section ends where the next starts, and the last ends at the list size. With starts 0,
        // 2, 3 and four items, section 1 has 3 - 2 = 1 item and section 2 has 4 - 3 = 1.
        int end = section + 1 < sectionStarts.size() ? sectionStarts.get(section + 1) : allFiles_modelArrayList.size();
        return end - sectionStarts.get(section);
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
        return new MyHeaderViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_header_for_images, parent, false));
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        // Holders are created many times, so this check keeps a single registration.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        return new MyItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(layout_type == 1 ? R.layout.row_all_images_grid : R.layout.row_all_images_list, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int section) {
        MyHeaderViewHolder holder = (MyHeaderViewHolder) viewHolder;
        holder.day_of_img.setText(sections.get(section));
        // Selection is per photo here, so the header has no checkbox.
        holder.group_checkbox.setVisibility(View.GONE);
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder viewHolder, int section, int offset) {
        MyItemViewHolder holder = (MyItemViewHolder) viewHolder;
        // Turns the offset within a section into a flat index: with starts 0, 2, 3, section 1
        // offset 0 gives 2. The click handlers below keep this value from bind time.
        final int position = sectionStarts.get(section) + offset;
        final All_Files_Model model = allFiles_modelArrayList.get(position);
        File file = new File(model.file_Path);

        Glide.with(activity).load(Uri.fromFile(file)).into(holder.imageView);
        holder.txt_title.setText(file.getName());
        // File.length() returns 0 for a file that does not exist, so a missing photo is given a
        // size of 0.
        holder.txt_size.setText(MainApp.getInstance().get_File_Size(file.length()));

        // The tick appears only in grid layout (1). The checkbox state is set in both layouts, but
        // the checkbox shows only in list layout (2) while editing.
        if (model.isSelected) {
            if (layout_type == 1) {
                holder.img_Selected.setVisibility(View.VISIBLE);
            }
            holder.checkbox.setChecked(true);
        } else {
            holder.img_Selected.setVisibility(View.INVISIBLE);
            holder.checkbox.setChecked(false);
        }
        holder.checkbox.setVisibility(isEditable && layout_type == 2 ? View.VISIBLE : View.GONE);

        holder.mView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press outside edit mode selects the photo and asks for edit mode.
                if (!isEditable) {
                    // The flag changes on the model held in the list and shows on the next rebind.
                    // Returning true keeps the click listener from also firing.
                    model.isSelected = true;
                    EventBus.getDefault().post(new Events.LongClick());
                }
                return true;
            }
        });

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside edit mode the host activity must be UnAuthorised_Activity or the cast
                // throws. It gets the full list along with the flat position from above.
                if (isEditable) {
                    model.isSelected = !model.isSelected;
                    // scale_down plays when the photo becomes selected and scale_up when it is
                    // cleared. The rebind that follows redraws the tick and checkbox from the
                    // flag.
                    v.startAnimation(AnimationUtils.loadAnimation(activity, model.isSelected ? R.anim.scale_down : R.anim.scale_up));
                    notifyDataSetChanged();
                } else {
                    ((UnAuthorised_Activity) activity).start_Full_ImageActivity(allFiles_modelArrayList, position);
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // The id is the adapter position, so it changes whenever rows shift.
        return position;
    }

    public void stopRecyclerEventBus() {
        // Nothing else in this adapter unregisters it. When it is not registered, this does
        // nothing.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyDataSetChanged(Events.NotifyDataChanged event) {
        notifyDataSetChanged();
    }
}
