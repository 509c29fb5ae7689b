/*
 * Shows the shared sorting dialog for folder lists and stores the pick per media kind.
 * showSortingDialog records the host activity, then inflates and shows dialog_sorting.
 * getSortingImagesButtons finds the created and name arrows, hides the other rows and tints the
 * arrow for the saved code. sortingClick binds each arrow to saveSortingChoise. Which of four
 * SharedPref folder values is read and written depends on the host activity's type. A pick closes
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
import com.bramerel.vault.calculator.audios.Audios_Fragments_Activity;
import com.bramerel.vault.calculator.eventbus.Events;
import com.bramerel.vault.calculator.files.Files_Fragments_Activity;
import com.bramerel.vault.calculator.image.Images_Fragments_Activity;
import com.bramerel.vault.calculator.utils.SharedPref;
import com.bramerel.vault.calculator.video.Videos_Fragments_Activity;

import org.greenrobot.eventbus.EventBus;

public class SortingFoldersDialog {
    public String TAG = SortingFoldersDialog.class.getCanonicalName();
    public static SortingFoldersDialog instance;
    public ImageView created_asc_button, created_desc_button, name_asc_button, name_desc_button;
    public ConstraintLayout added_constr, file_size_constr, delete_constr;
    /**
     * Set by showSortingDialog. Both the highlight lookup and saveSortingChoise test its type to
     * pick the preference.
     */
    public Activity activity;


    /**
     * Created lazily and reused, so each showing replaces the activity and button fields of the
     * previous one.
     */
    public static SortingFoldersDialog getInstance(){
        if(instance == null){
            instance = new SortingFoldersDialog();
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

        // getSortingImagesButtons must run before sortingClick, which sets listeners on the fields
        // it fills.
        getSortingImagesButtons(dialogView);
        sortingClick(alertDialog);
    }


    public void getSortingImagesButtons(View dialogView) {
        created_asc_button = dialogView.findViewById(R.id.created_asc_button);
        created_desc_button = dialogView.findViewById(R.id.created_desc_button);
        name_asc_button = dialogView.findViewById(R.id.name_asc_button);
        name_desc_button = dialogView.findViewById(R.id.name_desc_button);

        added_constr = dialogView.findViewById(R.id.added_constr);
        // Three rows are hidden, leaving only the created and name arrows for folders.
        added_constr.setVisibility(View.GONE);

        file_size_constr = dialogView.findViewById(R.id.file_size_constr);
        file_size_constr.setVisibility(View.GONE);

        delete_constr = dialogView.findViewById(R.id.delete_constr);
        delete_constr.setVisibility(View.GONE);

        // Each of the four host activity types has its own folder-sorting value. Example: an
        // images host with a saved value of 4 tints created_desc_button. Any other activity type
        // tints nothing.
        if(activity instanceof Images_Fragments_Activity){
            int sorting = SharedPref.get_Image_folders_Sorting();
            highlightArrow(sorting);

        }else if(activity instanceof Videos_Fragments_Activity){
            int sorting = SharedPref.get_Video_folders_Sorting();
            highlightArrow(sorting);
        }else if(activity instanceof Audios_Fragments_Activity){
            int sorting = SharedPref.get_Audio_folders_Sorting();
            highlightArrow(sorting);
        }else if(activity instanceof Files_Fragments_Activity){
            int sorting = SharedPref.get_Fildes_folders_Sorting();
            highlightArrow(sorting);
        }

    }

    /**
     * Tints at most one arrow with the theme color, and a code outside 3 to 6 tints none.
     */
    public void highlightArrow(int sorting_type){

        // 3/4: created asc/desc, 5/6: name asc/desc
        switch (sorting_type) {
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
        }

    }

    /**
     * Codes must match the cases in highlightArrow, so the arrow tapped is the one tinted next
     * time.
     */
    public void sortingClick(AlertDialog alertDialog){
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

    }

    public void saveSortingChoise(AlertDialog alertDialog, int choise){

        // Uses the same type checks in the same order as the highlight, so the value written is
        // the one read on the next showing. An unlisted activity stores nothing, yet the dialog
        // still closes and the event is still posted.
        if(activity instanceof Images_Fragments_Activity){
            SharedPref.set_Image_Folders_Sorting(choise);
        }else if(activity instanceof Videos_Fragments_Activity){
            SharedPref.set_Video_Folders_Sorting(choise);
        }else if(activity instanceof Audios_Fragments_Activity){
            SharedPref.set_Audio_Folders_Sorting(choise);
        }else if(activity instanceof Files_Fragments_Activity){
            SharedPref.set_Fildes_Folders_Sorting(choise);
        }
        alertDialog.dismiss();

        // Posted once the folder preference is stored, so subscribers reload with the new order.
        EventBus.getDefault().post(new Events.ReloadAdapter());
    }

}
