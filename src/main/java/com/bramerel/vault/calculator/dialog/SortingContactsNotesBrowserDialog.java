/*
 * Shows the shared sorting dialog for the contacts or notes screen and stores the user's pick.
 * showSortingDialog records the host activity, then inflates and shows dialog_sorting.
 * getSortingImagesButtons looks up the arrows, hides the rows not offered here and tints the arrow
 * for the saved sort code. sortingClick then binds each arrow to saveSortingChoise. The host
 * activity's type decides which SharedPref value is read and written. A pick closes the dialog and
 * posts Events.ReloadAdapter.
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
import com.bramerel.vault.calculator.contacts.ContactsActivyty;
import com.bramerel.vault.calculator.eventbus.Events;
import com.bramerel.vault.calculator.notes.NotesListActivyty;
import com.bramerel.vault.calculator.utils.SharedPref;

import org.greenrobot.eventbus.EventBus;

public class SortingContactsNotesBrowserDialog {

    public String TAG = SortingContactsNotesBrowserDialog.class.getCanonicalName();
    /**
     * Created lazily by getInstance and reused afterwards. Each showSortingDialog call overwrites
     * its fields, so they refer to the dialog shown most recently.
     */
    public static SortingContactsNotesBrowserDialog instance;

    public ImageView created_asc_button, created_desc_button, name_asc_button, name_desc_button;
    public ConstraintLayout added_constr, created_constr, file_size_constr, file_delete_constr;
    public Activity activity;

    public static SortingContactsNotesBrowserDialog getInstance(){
        if(instance == null){
            instance = new SortingContactsNotesBrowserDialog();
        }
        return instance;
    }


    public void showSortingDialog(Activity activity) {

        // Stored first because getSortingImagesButtons and the later click handlers both branch on
        // this activity's type.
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

        // The order matters because getSortingImagesButtons fills the button fields that
        // sortingClick attaches listeners to. On the first showing those fields would still be
        // null if the calls were swapped.
        getSortingImagesButtons(dialogView);
        sortingClick(alertDialog);
    }


    public void getSortingImagesButtons(View dialogView) {
        name_asc_button = dialogView.findViewById(R.id.name_asc_button);
        name_desc_button = dialogView.findViewById(R.id.name_desc_button);
        created_asc_button = dialogView.findViewById(R.id.created_asc_button);
        created_desc_button = dialogView.findViewById(R.id.created_desc_button);

        added_constr = dialogView.findViewById(R.id.added_constr);
        // Hides rows that do not apply here. Contacts also hide the created row below, leaving
        // only the name arrows, while notes keep the created and name arrows.
        added_constr.setVisibility(View.GONE);

        created_constr = dialogView.findViewById(R.id.created_constr);

        file_size_constr = dialogView.findViewById(R.id.file_size_constr);
        file_size_constr.setVisibility(View.GONE);

        file_delete_constr = dialogView.findViewById(R.id.delete_constr);
        file_delete_constr.setVisibility(View.GONE);


        // Example: a saved contacts sorting of 5 tints name_asc_button. If the activity is neither
        // type, no arrow is tinted.
        if(activity instanceof ContactsActivyty){
            int sorting = SharedPref.get_Contacts_Sorting();
            highlightArrow(sorting);

            created_constr.setVisibility(View.GONE);
        }else if(activity instanceof NotesListActivyty){
            int sorting = SharedPref.get_Notes_Sorting();
            highlightArrow(sorting);
        }

    }

    /**
     * Tints at most one arrow with the theme color, and a code outside 3 to 6 tints none. Each
     * showing inflates a new view, so a tint from an earlier showing does not carry over.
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
     * The codes passed here must match the cases in highlightArrow, so the arrow tapped is the one
     * tinted on the next showing.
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

        // If the activity is neither type, nothing is stored, yet the dialog still closes and the
        // reload event is still posted.
        if(activity instanceof ContactsActivyty){
            SharedPref.set_Contacts_Sorting(choise);
        }else if(activity instanceof NotesListActivyty){
            SharedPref.set_Notes_Sorting(choise);
        }

        alertDialog.dismiss();

        // Posted only after the new code is stored, so a subscriber that reloads reads the updated
        // preference.
        EventBus.getDefault().post(new Events.ReloadAdapter());
    }

}
