/*
 * Shows the shared sorting dialog for the deleted-files list and stores the pick in a single
 * SharedPref value. showSortingDialog remembers the activity, then inflates and shows
 * dialog_sorting. getSortingImagesButtons finds the six arrows, hides the added and created rows
 * and tints the arrow for the saved code. sortingClick binds each arrow to saveSortingChoise.
 * Which preference is read and written here does not depend on the host activity. A pick closes
 * the dialog and posts Events.ReloadAdapter.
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

public class SortingDeletedFilesDialog {

    public String TAG = SortingDeletedFilesDialog.class.getCanonicalName();
    /**
     * Created lazily by getInstance and reused, so each showing overwrites the button fields of
     * the previous one.
     */
    public static SortingDeletedFilesDialog instance;

    public ImageView delete_asc_button, delete_desc_button, name_asc_button, name_desc_button, file_size_asc_button, file_size_desc_button;
    public ConstraintLayout added_constr, created_constr;
    public Activity activity;

    public static SortingDeletedFilesDialog getInstance(){
        if(instance == null){
            instance = new SortingDeletedFilesDialog();
        }
        return instance;
    }


    public void showSortingDialog(Activity activity) {

        this.activity = activity;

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

        // getSortingImagesButtons must run first because sortingClick sets listeners on the button
        // fields it fills.
        getSortingImagesButtons(dialogView);
        sortingClick(alertDialog);
    }


    public void getSortingImagesButtons(View dialogView) {
        delete_asc_button = dialogView.findViewById(R.id.delete_asc_button);
        delete_desc_button = dialogView.findViewById(R.id.delete_desc_button);
        name_asc_button = dialogView.findViewById(R.id.name_asc_button);
        name_desc_button = dialogView.findViewById(R.id.name_desc_button);

        file_size_asc_button = dialogView.findViewById(R.id.file_size_asc_button);
        file_size_desc_button = dialogView.findViewById(R.id.file_size_desc_button);

        added_constr = dialogView.findViewById(R.id.added_constr);
        // Hides the two rows this list does not offer, leaving the delete, name and file size
        // arrows visible.
        added_constr.setVisibility(View.GONE);

        created_constr = dialogView.findViewById(R.id.created_constr);
        created_constr.setVisibility(View.GONE);


        // Example: a saved value of 9 tints delete_asc_button, and 8 tints file_size_desc_button.
        // Any value outside 5 to 10 tints nothing.
        int sorting = SharedPref.get_Deleted_Files_Sorting();

        highlightArrow(sorting);

    }

    /**
     * Tints exactly one arrow with the theme color, or none if the code matches no case.
     */
    public void highlightArrow(int sorting_type){

        // 5/6: name asc/desc, 7/8: file size asc/desc, 9/10: deleted asc/desc
        switch (sorting_type) {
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
            case 9:
                delete_asc_button.setColorFilter(SharedPref.get_Theme_Color());
                break;
            case 10:
                delete_desc_button.setColorFilter(SharedPref.get_Theme_Color());
                break;
        }

    }

    /**
     * Each code bound here must equal the case that highlightArrow tints for the same arrow, so
     * the pick shows as highlighted on the next showing.
     */
    public void sortingClick(AlertDialog alertDialog){
        delete_asc_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSortingChoise(alertDialog, 9);
            }
        });

        delete_desc_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSortingChoise(alertDialog, 10);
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

        // Written unconditionally, so every pick stores the deleted-files sorting whichever
        // activity opened the dialog.
        SharedPref.set_Deleted_Files_Sorting(choise);
        alertDialog.dismiss();

        // Posted after the store and the dismiss, so subscribers that reload see the new sorting
        // value.
        EventBus.getDefault().post(new Events.ReloadAdapter());
    }

}
