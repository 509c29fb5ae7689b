/*
 * Adapter for the folder list. It owns a list that addItems replaces wholesale, and each bound row
 * shows the file count, the folder name and a thumbnail chosen by the adapter's type: 1 image, 2
 * video, 3 audio, 4 files. Tapping a row opens the matching add-from-folder screen with the
 * folder's path and name plus the model given at construction. Folders whose path lies outside
 * primary external storage get an " SD" suffix. Opening one of them requires a stored SD tree URI;
 * without it the SD permission dialog is shown instead.
 */
package com.bramerel.vault.calculator.folders;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.makeramen.roundedimageview.RoundedImageView;
import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.audios.add.Add_Audio_From_Folder_Activity;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.dialog.SDCardPermissioDialog;
import com.bramerel.vault.calculator.image.add.Add_Image_From_Folder_Activity;
import com.bramerel.vault.calculator.model.Folder_Model;
import com.bramerel.vault.calculator.utils.BaseUtils;
import com.bramerel.vault.calculator.utils.SharedPref;
import com.bramerel.vault.calculator.video.add.Add_Video_From_Folder_Activity;

import java.io.File;
import java.util.ArrayList;

public class Folders_Adapter extends RecyclerView.Adapter<Folders_Adapter.ViewHolder>{

    /**
     * Owned by the adapter and filled only by addItems, which copies the caller's entries into it.
     */
    public ArrayList<Folder_Model> folder_models;
    public Activity activity;

    public int type;
    /**
     * Not read here except to forward it as the "folder_model" extra in startAddActivity.
     */
    public Folder_Model hide_folder_model;



    /**
     * Starts with an empty list, so no rows show until addItems is called.
     */
    public Folders_Adapter(Activity activity, int type,Folder_Model hide_folder_model) {
        this.activity = activity;
        this.folder_models = new ArrayList<>();
        this.type = type;
        this.hide_folder_model = hide_folder_model;

    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflated against the parent for layout params but not attached, since RecyclerView
        // attaches rows itself.
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_folders_list,viewGroup,false));
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // The row layout has a checkbox that this list never shows.
        holder.checkBox.setVisibility(View.GONE);

        Folder_Model folder_model = folder_models.get(position);
        // Renders, for example, "(12)"; a null model gives "()".
        holder.folder_Qiantity.setText("(" + ((folder_model != null) ? folder_model.files_quantity : "")+")");

        if (folder_model!=null && folder_model.folder_name != null) {
            holder.folder_Name.setSelected(true);
            holder.folder_Name.setText(folder_model.folder_name);

            // Paths not under the primary external storage root count as SD card folders. For
            // example, "/storage/1234-5678/DCIM" shows as "DCIM SD" when that root is
            // "/storage/emulated/0".
            if (!folder_model.folder_path.contains(Environment.getExternalStorageDirectory().getAbsolutePath())){
                holder.folder_Name.setText(folder_model.folder_name + " SD");
            }
        }

        if (folder_model!=null && folder_model.folder_file_path!=null){
            // Substring match on the sample file path: if none of these extensions appears
            // anywhere in it, a fixed icon by type is used, and any type other than 1 to 3 gets
            // the files icon. Because the check uses contains, ".doc" also matches ".docx", and an
            // extension appearing inside a folder name counts too. Upper-case forms are listed
            // only for the image extensions.
            if ((!folder_model.folder_file_path.contains(".jpg")) && (!folder_model.folder_file_path.contains(".JPG")) && (!folder_model.folder_file_path.contains(".jpeg")) && (!folder_model.folder_file_path.contains(".JPEG"))
                    && (!folder_model.folder_file_path.contains(".png")) && (!folder_model.folder_file_path.contains(".PNG")) && (!folder_model.folder_file_path.contains(".gif")) && (!folder_model.folder_file_path.contains(".GIF"))
                    && (!folder_model.folder_file_path.contains(".bmp")) && (!folder_model.folder_file_path.contains(".BMP")) && (!folder_model.folder_file_path.contains(".3gp")) && (!folder_model.folder_file_path.contains(".mov"))
                    && (!folder_model.folder_file_path.contains(".mp4")) && (!folder_model.folder_file_path.contains(".avi")) && (!folder_model.folder_file_path.contains(".mp3"))
                    && (!folder_model.folder_file_path.contains(".txt")) && (!folder_model.folder_file_path.contains(".pdf")) && (!folder_model.folder_file_path.contains(".doc"))
                    && (!folder_model.folder_file_path.contains(".xls")) && (!folder_model.folder_file_path.contains(".xlsx")) && (!folder_model.folder_file_path.contains(".pptx"))
                    && (!folder_model.folder_file_path.contains(".docx")) && (!folder_model.folder_file_path.contains(".rtf")) && (!folder_model.folder_file_path.contains(".pps"))
                    && (!folder_model.folder_file_path.contains(".ppt")) && (!folder_model.folder_file_path.contains(".ogg"))) {
                if (type == 1) {
                    Glide.with(activity).load(R.drawable.ic_app_image).into(holder.folder_Img);
                } else if (type == 2) {
                    Glide.with(activity).load(R.drawable.ic_app_video).into(holder.folder_Img);
                } else if (type == 3) {
                    Glide.with(activity).load(R.drawable.ic_app_audio).into(holder.folder_Img);
                } else {
                    Glide.with(activity).load(R.drawable.ic_app_files).into(holder.folder_Img);
                }
            }else
            if (type == 1){
                Glide.with(activity).load(Uri.fromFile(new File(folder_model.folder_file_path))).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        holder.folder_Img.setBackgroundResource(R.drawable.ic_app_image);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }

                }).into(holder.folder_Img);

            }else if (type == 2){
                // Same approach as the image branch, with the video icon as the fallback
                // background.
                Glide.with(activity).load(Uri.fromFile(new File(folder_model.folder_file_path))).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        holder.folder_Img.setBackgroundResource(R.drawable.ic_app_video);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).into(holder.folder_Img);

            }else if (type == 3){
                // The audio and files types never load the sample file, only a fixed icon.
                holder.folder_Img.setImageResource(R.drawable.ic_app_audio);

            }else if (type == 4){
                holder.folder_Img.setImageResource(R.drawable.ic_app_files);
            }
        }

        // A new listener is set on each bind and captures this position's model, so the click
        // always acts on the folder currently shown in the holder.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    // Folders under primary external storage open directly. Others need the SD
                    // tree URI preference, which Folders_Activity sets after a valid pick; while
                    // that preference reads empty, the permission dialog in mode 0 is shown
                    // instead.
                    if (folder_model.folder_path.contains(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                        startAddActivity(folder_model);
                    }else {
                        if (SharedPref.getSharedPreferenceUri().equals("")){
                            SDCardPermissioDialog sdcardDialog = SDCardPermissioDialog.newInstance(R.layout.dialog_sdcard_permission,0,activity);
                            // Requires the activity passed to the constructor to be a
                            // Base_Activity so its fragment manager can be reached.
                            sdcardDialog.show(((Base_Activity)activity).getSupportFragmentManager(), "dialogWarning");

                        }else {
                            startAddActivity(folder_model);
                        }
                     }

            }
        });
    }

    /**
     * Types 1 to 3 select the image, video or audio add screen.
     */
    public void startAddActivity(Folder_Model folder_model){
        Intent intent = null;

        if (type == 1){
            intent = new Intent(activity, Add_Image_From_Folder_Activity.class);

        }else if (type == 2){
            intent = new Intent(activity, Add_Video_From_Folder_Activity.class);

        }else if (type == 3){
            intent = new Intent(activity, Add_Audio_From_Folder_Activity.class);
        }
        // The target screen gets the row folder's path and name plus the model handed to the
        // constructor, not the row's own model.
        intent.putExtra("folder_path",folder_model.folder_path);
            intent.putExtra("folder_name",folder_model.folder_name);
        intent.putExtra("folder_model",hide_folder_model);
        activity.startActivity(intent);

        // The transition runs right after startActivity so it applies to this screen switch.
        BaseUtils.getInstance().swipeFromBottomBetweenActivities(activity);
    }
    @Override
    public int getItemCount() {
        return folder_models == null ? 0 : folder_models.size();
    }

    /**
     * A null argument is ignored and the current rows stay. Otherwise the list is cleared and
     * refilled, so the adapter keeps its own copy separate from the caller's list, which may be a
     * shared static one. All rows are then redrawn.
     */
    public void addItems(ArrayList<Folder_Model> allBuckets) {
        if(allBuckets != null){
            folder_models.clear();
            folder_models.addAll(allBuckets);
            notifyDataSetChanged();
        }
    }

    /**
     * Looks up the row's views once, so binding does not search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        public View mView;
        public TextView folder_Qiantity;
        public TextView folder_Name;
        public RoundedImageView folder_Img;
        public CheckBox checkBox;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            folder_Name = itemView.findViewById(R.id.folderName);
            folder_Img = itemView.findViewById(R.id.folderImg);
            folder_Qiantity = itemView.findViewById(R.id.folder_quantity);
            checkBox = itemView.findViewById(R.id.checkbox);
            mView = itemView;
        }
    }
    /**
     * Each position reports its own view type, so RecyclerView reuses a holder only for the same
     * position and every row keeps a separate holder.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Ids equal positions, so an item's id changes whenever its position in the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

}
