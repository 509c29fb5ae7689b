/*
 * Routes clicks from a screen's buttons to actions on the hosting activity, which many branches
 * cast to Base_Activity. The add button either toggles a pair of camera and gallery buttons or
 * opens a folder, and the other ids open the sorting, delete, move, restore, rename and unhide
 * flows. When no folder was given, the add path looks up a default folder by name and type for the
 * kind of activity, and creates it if the lookup finds nothing. The isFABOpen flag is shared by
 * every call to animateFAB and decides whether the next toggle opens or closes the sub-buttons.
 * findViews must run before animateFAB so that the three button fields are set.
 */
package com.bramerel.vault.calculator.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.audios.Audios_Fragments_Activity;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.contacts.ContactsActivyty;
import com.bramerel.vault.calculator.database.ContactsSelection;
import com.bramerel.vault.calculator.database.FilesSelection;
import com.bramerel.vault.calculator.database.FoldersSelection;
import com.bramerel.vault.calculator.database.NotesSelection;
import com.bramerel.vault.calculator.dialog.SortingContactsNotesBrowserDialog;
import com.bramerel.vault.calculator.dialog.SortingFilesDialog;
import com.bramerel.vault.calculator.dialog.SortingFoldersDialog;
import com.bramerel.vault.calculator.files.Files_Fragments_Activity;
import com.bramerel.vault.calculator.fragments.Folders_fragment_list;
import com.bramerel.vault.calculator.image.Images_Fragments_Activity;
import com.bramerel.vault.calculator.model.Contacts_Model;
import com.bramerel.vault.calculator.model.Folder_Model;
import com.bramerel.vault.calculator.model.Notes_Model;
import com.bramerel.vault.calculator.notes.AddNoteActivity;
import com.bramerel.vault.calculator.notes.NotesListActivyty;
import com.bramerel.vault.calculator.video.Videos_Fragments_Activity;

public class CustomOnClickListener implements View.OnClickListener {
    public Activity activity;
    /**
     * Set only by findViews from the activity's layout, so they stay null until findViews has run.
     */
    public FloatingActionButton fab_add, fabCamera, fabGallery;
    /**
     * Folder the screen works on; it may be null, which sends the add button to the default-folder
     * lookup and makes several branches show an error toast instead.
     */
    public Folder_Model folder_model;
    /**
     * isFABOpen is true while the camera and gallery buttons are shown and clickable; animateFAB
     * flips it on every call.
     */
    public boolean isFABOpen = false, isfab3Open = false;
    /**
     * Loaded once in the constructor and reused on every toggle.
     */
    public Animation fab_open, fab_close, rotate_forward, rotate_backward;
    public String TAG = CustomOnClickListener.class.getCanonicalName();

    /**
     * The activity must be non-null here, since AnimationUtils loads the four animations from its
     * resources.
     */
    public CustomOnClickListener(Activity activity, Folder_Model folder_model) {
        this.activity = activity;
        this.folder_model = folder_model;
        fab_open = AnimationUtils.loadAnimation(activity, R.anim.fab_open);
        fab_close = AnimationUtils.loadAnimation(activity, R.anim.fab_close);
        rotate_forward = AnimationUtils.loadAnimation(activity, R.anim.rotate_forward);
        rotate_backward = AnimationUtils.loadAnimation(activity, R.anim.rotate_backward);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; any id not listed here is ignored.
        switch (v.getId()) {

            case R.id.fab_add:
                try {
                    // Nothing is opened until checkPermission passes; otherwise the activity is
                    // asked for permission with true, where the contacts-note branch passes false.
                    if (((Base_Activity) activity).checkPermission()) {
                        findViews();
                        if (folder_model != null) {
                            int folderType = folder_model.folder_type;
                            // Types 1 and 2 (images and videos, as the defaults below assign them)
                            // get the camera/gallery toggle; any other type opens the folder
                            // directly.
                            if (folderType == 1 || folderType == 2) {
                                animateFAB(folder_model);
                            } else {
                                ((Base_Activity) activity).startFolderActivity(folder_model, folderType);
                            }
                        } else {
                            // With no folder given, the activity class chooses the default
                            // folder's name and type, for example Audios_Fragments_Activity gives
                            // "Default audios" and type 3; any other activity keeps the empty name
                            // and type 0.
                            String folderName = "";
                            int folderType = 0;
                            if (activity instanceof Images_Fragments_Activity) {
                                folderName = "Default images";
                                folderType = 1;
                            } else if (activity instanceof Videos_Fragments_Activity) {
                                folderName = "Default videos";
                                folderType = 2;
                            } else if (activity instanceof Audios_Fragments_Activity) {
                                folderName = "Default audios";
                                folderType = 3;
                            } else if (activity instanceof Files_Fragments_Activity) {
                                folderName = "Default files";
                                folderType = 4;
                            }
                            // If the default folder already exists, a model built from the cursor
                            // is handled exactly like a folder passed in.
                            Cursor cursor = FoldersSelection.getInstance().getFolderByNameAndType(folderType, folderName);
                            if (cursor != null && cursor.getCount() > 0) {
                                Folder_Model folder_model1 = new Folder_Model(cursor);
                                if (folder_model1.folder_type == 1 || folder_model1.folder_type == 2) {
                                    animateFAB(folder_model1);
                                } else {
                                    ((Base_Activity) activity).startFolderActivity(folder_model1, folder_model1.folder_type);
                                }
                            } else {
                                // Closes the empty result before creating the folder and querying
                                // again; the re-query reuses the same variable, so the close below
                                // releases it.
                                if (cursor != null) cursor.close();
                                ((Base_Activity) activity).createDefaultFolder(folderName, folderType);
                                cursor = FoldersSelection.getInstance().getFolderByNameAndType(folderType, folderName);
                                if (cursor != null) {
                                    if (cursor.getCount() > 0) {
                                        Folder_Model folder_model1 = new Folder_Model(cursor);
                                        if (folder_model1.folder_type == 1 || folder_model1.folder_type == 2) {
                                            animateFAB(folder_model1);
                                        } else {
                                            ((Base_Activity) activity).startFolderActivity(folder_model1, folder_model1.folder_type);
                                        }
                                    }
                                }
                            }
                            // Releases whichever cursor the variable holds at this point: the
                            // first lookup if it found rows, otherwise the re-query.
                            if (cursor != null) cursor.close();
                        }
                    } else {
                        Log.d("Permission", "Nothing");
                        ((Base_Activity) activity).requestPermission(activity, true);
                    }
                } catch (Exception e) {
                    // Any exception on the add path is sent to Crashlytics and turned into a
                    // generic toast, so the click handler does not crash.
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
                break;
            // ContactsActivyty opens the add-contact dialog with no name or number filled in, and
            // NotesListActivyty starts AddNoteActivity; other activities do nothing.
            case R.id.fab_add_contacts_note:
                if (((Base_Activity) activity).checkPermission()) {
                    if (activity != null) {
                        if (activity instanceof ContactsActivyty) {
                            ((Base_Activity) activity).showAddContactAlert(null, null);

                        } else if (activity instanceof NotesListActivyty) {

                            Intent intent = new Intent(activity, AddNoteActivity.class);
                            activity.startActivity(intent);
                        }
                    }
                } else {
                    Log.d("Permission", "Nothing");
                    ((Base_Activity) activity).requestPermission(activity, false);
                }
                break;
            case R.id.sortBy_files:
                // File sorting needs the folder's type, so without a folder only an error toast is
                // shown.
                if (folder_model != null) {
                    SortingFilesDialog.getInstance().showSortingDialog(activity, folder_model.folder_type);
                } else {
                    Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.sortBy_folder:
                SortingFoldersDialog.getInstance().showSortingDialog(activity);
                break;
            case R.id.sortBy:
                try {
                    SortingContactsNotesBrowserDialog.getInstance().showSortingDialog(activity);
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
                break;
            // Both ids pass false to the MovingFiles delete dialog, while delete_folder passes
            // true.
            case R.id.delete:
            case R.id.delete_files:
                MovingFiles.getInstance().showDeleteAlertDialog(false, activity, folder_model);
                break;
            case R.id.delete_folder:
                MovingFiles.getInstance().showDeleteAlertDialog(true, activity, folder_model);
                break;
            // Restore and move take the same steps: a new folder list for this folder's type is
            // stored on the activity, the bottom panel slides up, and the list is set up in
            // frame_container_folders_list with the current folder.
            case R.id.restore_files:
                if (folder_model != null) {
                    ((Base_Activity) activity).folders_fragment_list = new Folders_fragment_list(folder_model.folder_type);
                    AnimUtils.getInstance().slideUp(((Base_Activity) activity).fragment_folder_constr);
                    ((Base_Activity) activity).setupBottomFoldersFragment(R.id.frame_container_folders_list, folder_model);
                } else {
                    Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.move_files:
                if (folder_model != null) {
                    ((Base_Activity) activity).folders_fragment_list = new Folders_fragment_list(folder_model.folder_type);
                    AnimUtils.getInstance().slideUp(((Base_Activity) activity).fragment_folder_constr);
                    ((Base_Activity) activity).setupBottomFoldersFragment(R.id.frame_container_folders_list, folder_model);
                } else {
                    Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.rename_folder:
                try {
                    // Builds a model from the selected-folders cursor and closes the cursor before
                    // reusing the add-folder dialog with that model and false; any exception here
                    // is caught and reported.
                    Cursor cursor = FoldersSelection.getInstance().getAllSelectedFolders();
                    Folder_Model folder_model1 = new Folder_Model(cursor);
                    cursor.close();
                    ((Base_Activity) activity).showAddFolderAlert(folder_model1.folder_type, folder_model1, false);
                } catch (Exception e) {
                    Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                break;
            case R.id.rename:
                // Edits the one selected contact or note; the dialog opens only when the selection
                // cursor has at least one row, and the cursor is closed either way.
                if (activity != null) {
                    if (activity instanceof ContactsActivyty) {
                        Cursor cursor = ContactsSelection.getInstance().getAllSelectedContacts();
                        if (cursor.getCount() > 0) {
                            Contacts_Model contacts_model = new Contacts_Model(cursor);
                            // reusing the add alert to edit already existing contact
                            ((Base_Activity) activity).showAddContactAlert(contacts_model.contact_Name, contacts_model.contact_Number);
                        }
                        cursor.close();
                    } else if (activity instanceof NotesListActivyty) {
                        Cursor cursor = NotesSelection.getInstance().getAllSelectedNotes();
                        if (cursor.getCount() > 0) {
                            Notes_Model notes_model = new Notes_Model(cursor);
                            ((Base_Activity) activity).showRenameAlert(null, notes_model);
                        }
                        cursor.close();
                    }
                }
                break;
            // Slides up the bottom folder list for the current folder without building a new
            // Folders_fragment_list, unlike restore and move.
            case R.id.selected_folder_constr:
                try {
                    AnimUtils.getInstance().slideUp(((Base_Activity) activity).fragment_folder_constr);
                    ((Base_Activity) activity).setupBottomFoldersFragment(R.id.frame_container_folders_list, folder_model);
                } catch (Exception e) {
                    Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                break;
            case R.id.unhide_files:
                // Passes the open cursor of selected files of this folder's type straight to the
                // MovingFiles unhide dialog.
                if (folder_model != null) {
                    Cursor cursor = FilesSelection.getInstance().getAllSelectedFilesByType(folder_model.folder_type);
                    MovingFiles.getInstance().showUnhideAlertDialog(cursor, activity);
                } else {
                    Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Toggles the menu on isFABOpen. Closing rotates the add button back, hides both sub-buttons
     * and makes them unclickable, and opening does the reverse. Each opening attaches fresh
     * listeners bound to the folder passed in, so they act on the folder from the most recent
     * opening. For example, a first call on type 1 opens the menu, and a tap on the camera button
     * then calls this again with isFABOpen true, which closes it.
     */
    public void animateFAB(Folder_Model folder_model) {
        if (isFABOpen) {
            fab_add.startAnimation(rotate_backward);
            fabGallery.startAnimation(fab_close);
            fabGallery.setClickable(false);
            fabCamera.startAnimation(fab_close);
            fabCamera.setClickable(false);
            isFABOpen = false;
        } else {
            fab_add.startAnimation(rotate_forward);
            fabGallery.startAnimation(fab_open);
            fabGallery.setClickable(true);
            fabCamera.startAnimation(fab_open);
            fabCamera.setClickable(true);
            isFABOpen = true;
            // For type 1 a photo is taken and for type 2 a video is recorded. Each first checks
            // CAMERA permission and, if it is missing, requests it with its own request code
            // instead of launching.
            fabCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (folder_model != null) {
                        if (folder_model.folder_type == 1) {
                            if (activity.checkSelfPermission(Manifest.permission.CAMERA)
                                    != PackageManager.PERMISSION_GRANTED) {
                                activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, SharedPref.MY_IMAGE_CAMERA_PERMISSION_CODE);
                            } else {
                                // The camera folder is created with the same type number as the
                                // branch before the capture is launched.
                                MovingFiles.getInstance().createCameraFolder(1);
                                MovingFiles.getInstance().launch_image_camera(activity);
                            }

                        } else if (folder_model.folder_type == 2) {
                            if (activity.checkSelfPermission(Manifest.permission.CAMERA)
                                    != PackageManager.PERMISSION_GRANTED) {
                                activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, SharedPref.MY_VIDEO_CAMERA_PERMISSION_CODE);
                            } else {
                                MovingFiles.getInstance().createCameraFolder(2);
                                MovingFiles.getInstance().launch_video_camera(activity);
                            }
                        }
                        // Closes the menu after every camera tap, whether or not permission had to
                        // be requested.
                        animateFAB(folder_model);
                    }
                }
            });
            // The gallery button opens the folder itself, then closes the menu.
            fabGallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Base_Activity) activity).startFolderActivity(folder_model, folder_model.folder_type);
                    animateFAB(folder_model);
                }
            });
        }
    }

    /**
     * Reads the three buttons again on each add click, so the fields follow the activity's current
     * layout.
     */
    public void findViews() {
        fabCamera = activity.findViewById(R.id.fabCamera);
        fabGallery = activity.findViewById(R.id.fabGallery);
        fab_add = activity.findViewById(R.id.fab_add);
    }
}
