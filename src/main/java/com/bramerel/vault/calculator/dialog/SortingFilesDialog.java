/*
 * Shows the shared sorting dialog for a media file list and stores the pick in one of four
 * SharedPref values selected by fileType. showSortingDialog records the activity and fileType,
 * then inflates and shows dialog_sorting. getSortingImagesButtons finds the eight arrows, hides
 * the delete row and tints the arrow for the saved code. sortingClick binds each arrow to
 * saveSortingChoise. fileType is read both when highlighting and when saving, so both use the same
 * preference. A pick closes the dialog and posts Events.ReloadAdapter.
 */
package com.bramerel.vault.calculator.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.eventbus.Events;
import com.bramerel.vault.calculator.utils.SharedPref;

import org.greenrobot.eventbus.EventBus;

public class SortingFilesDialog {

    public String TAG = SortingFilesDialog.class.getCanonicalName();
    public static SortingFilesDialog instance;

    public ImageView added_asc_button, added_desc_button, created_asc_button, created_desc_button;
    public ImageView name_asc_button, name_desc_button, file_size_asc_button, file_size_desc_button;
    public ConstraintLayout file_delete_constr;

    public Activity activity;
    /**
     * Set by showSortingDialog and read by both getSortingImagesButtons and saveSortingChoise. A
     * value other than 1 to 4 selects no preference in either.
     */
    public int fileType;

    /**
     * Created lazily on first call and reused, so fileType and the buttons always hold the values
     * from the latest showing.
     */
    public static SortingFilesDialog getInstance(){
        if(instance == null){
            instance = new SortingFilesDialog();
        }
        return instance;
    }


    public void showSortingDialog(Activity activity, int fileType) {

        this.activity = activity;
        // Both fields are stored before the lookups, because the highlight and the later clicks
        // depend on them.
        this.fileType = fileType;

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogView = inflater.inflate(R.layout.dialog_sorting, null, false);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();


        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        alertDialog.show();

        // getSortingImagesButtons must come first because sortingClick dereferences the button
        // fields it fills.
        getSortingImagesButtons(dialogView);
        sortingClick(alertDialog);
    }


    public void getSortingImagesButtons(View dialogView) {
        added_asc_button = dialogView.findViewById(R.id.added_asc_button);
        added_desc_button = dialogView.findViewById(R.id.added_desc_button);
        created_asc_button = dialogView.findViewById(R.id.created_asc_button);
        created_desc_button = dialogView.findViewById(R.id.created_desc_button);

        name_asc_button = dialogView.findViewById(R.id.name_asc_button);
        name_desc_button = dialogView.findViewById(R.id.name_desc_button);
        file_size_asc_button = dialogView.findViewById(R.id.file_size_asc_button);
        file_size_desc_button = dialogView.findViewById(R.id.file_size_desc_button);

        file_delete_constr = dialogView.findViewById(R.id.delete_constr);
        // Only the delete row is hidden, so the added, created, name and file size arrows all stay
        // visible.
        file_delete_constr.setVisibility(View.GONE);


        // 1: images, 2: videos, 3: audios, 4: files
        if(fileType == 1){
            int sorting = SharedPref.get_Image_Sorting();
            highlightArrow(sorting);
        }else if(fileType == 2){
            int sorting = SharedPref.get_Video_Sorting();
            highlightArrow(sorting);
        }else if(fileType == 3){
            int sorting = SharedPref.get_Audio_Sorting();
            highlightArrow(sorting);
        }else if(fileType == 4){
            int sorting = SharedPref.get_File_Sorting();
            highlightArrow(sorting);
        }

    }

    /**
     * Tints one arrow with the theme color. A code outside 1 to 8 tints none.
     */
    public void highlightArrow(int sorting_type){

        // 1/2: added asc/desc, 3/4: created asc/desc, 5/6: name asc/desc, 7/8: file size asc/desc
        switch (sorting_type) {
            case 1:
                added_asc_button.setColorFilter(SharedPref.get_Theme_Color());
                break;
            case 2:
                added_desc_button.setColorFilter(SharedPref.get_Theme_Color());
                break;
            case 3:
                created_asc_button.setColorFilter(SharedPref.get_Theme_Color());
                break;
            case 4:
                created_desc_button.setColorFilter(SharedPref.get_Theme_Color());
                break;
            case 5:
                name_asc_button.setColorFilter(SharedPref.get_Theme_Color());
                break;
            case 6:
                name_desc_button.setColorFilter(SharedPref.get_Theme_Color());
                break;
            case 7:
                file_size_asc_button.setColorFilter(SharedPref.get_Theme_Color());
                break;
            case 8:
                file_size_desc_button.setColorFilter(SharedPref.get_Theme_Color());
                break;
        }

    }

    /**
     * The codes here mirror the cases in highlightArrow, so a stored pick is highlighted the next
     * time the dialog opens for that fileType.
     */
    public void sortingClick(AlertDialog alertDialog){
        added_asc_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSortingChoise(alertDialog, 1);
            }
        });

        added_desc_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSortingChoise(alertDialog, 2);
            }
        });

        created_asc_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSortingChoise(alertDialog, 3);
            }
        });

        created_desc_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSortingChoise(alertDialog, 4);
            }
        });

        name_asc_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSortingChoise(alertDialog, 5);
            }
        });

        name_desc_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSortingChoise(alertDialog, 6);
            }
        });

        file_size_asc_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSortingChoise(alertDialog, 7);
            }
        });

        file_size_desc_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSortingChoise(alertDialog, 8);
            }
        });

    }

    public void saveSortingChoise(AlertDialog alertDialog, int choise){

        // Example: with fileType 2, tapping the added descending arrow stores 2 as the video
        // sorting. For a fileType outside 1 to 4 nothing is stored, but the dialog still closes
        // and the event is still posted.
        if(fileType == 1){
            SharedPref.set_Image_Sorting(choise);
        }else if(fileType == 2){
            SharedPref.set_Video_Sorting(choise);
        }else if(fileType == 3){
            SharedPref.set_Audio_Sorting(choise);
        }else if(fileType == 4){
            SharedPref.set_File_Sorting(choise);
        }
        alertDialog.dismiss();

        // Posted after the preference is written, so a reloading subscriber reads the new order.
        EventBus.getDefault().post(new Events.ReloadAdapter());
    }

}
