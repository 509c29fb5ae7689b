/*
 * Lists the backup and restore rows and runs both flows when a row is tapped: row 0 backs up, row
 * 1 restores, and each first asks whether to use local storage or Google Drive. The local choice
 * zips into, or unzips from, fixed paths through ZipManager. The Drive choice requires a network
 * connection and premium status. It then goes through connectToDrive, which either reuses the last
 * signed-in account or starts sign-in with request code 1; the hosting Backup_Activity passes that
 * result back to handleSignInResult. Both paths build a Drive client, hand it to
 * DriveServiceHelper and start BackupRestoreService with a downloadFile extra. The isBackup field
 * carries the chosen direction across the sign-in round trip.
 */
package com.bramerel.vault.calculator.backup.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.app.App_Constants;
import com.bramerel.vault.calculator.backup.Backup_Activity;
import com.bramerel.vault.calculator.backup.service.BackupRestoreService;
import com.bramerel.vault.calculator.browser.NetworkState;
import com.bramerel.vault.calculator.dialog.ErrorDialog;
import com.bramerel.vault.calculator.dialog.GoPremiumDialog;
import com.bramerel.vault.calculator.model.PremiumUser;
import com.bramerel.vault.calculator.utils.BaseUtils;
import com.bramerel.vault.calculator.utils.DriveServiceHelper;
import com.bramerel.vault.calculator.utils.FirebaseCallback;
import com.bramerel.vault.calculator.utils.FirebaseData;
import com.bramerel.vault.calculator.utils.ZipManager;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

public class BackupRecyclerViewAdapter extends RecyclerView.Adapter<BackupRecyclerViewAdapter.ViewHolder> {
    // Member variables.
    public String[] screenTitles;
    public String[] screenDescriptions;
    public Drawable[] screenIcons;
    /**
     * Must be a Backup_Activity: dialogs cast it to get the fragment manager, and the sign-in
     * result only comes back through its onActivityResult.
     */
    public Activity activity;

    /**
     * Static, so an instance created by one adapter stays set for later adapters; the running
     * service itself is started through an Intent, which has the system create it.
     */
    public static BackupRestoreService backupRestoreService;

    /**
     * Caches the row views from row_backup so each bind avoids findViewById lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView title;
        public TextView description;
        public ConstraintLayout layoutItem;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            title = (TextView) itemView.findViewById(R.id.title);
            description = (TextView) itemView.findViewById(R.id.description);
            layoutItem = (ConstraintLayout) itemView.findViewById(R.id.layoutItem);
        }
    }

    public String TAG = BackupRecyclerViewAdapter.class.getCanonicalName();
    /**
     * Set by connectToDrive and read again in handleSignInResult after the sign-in activity
     * returns; this is how the backup or restore choice survives that round trip.
     */
    public boolean isBackup = false;

    /**
     * Constructor that passes in the screen data and the activity.
     *
     * @param activity       Activity hosting the list.
     * @param screenTitles   Contains the screen titles.
     * @param description    Contains the screen descriptions.
     * @param screenIcons    Contains the drawables.
     */
    public BackupRecyclerViewAdapter(Activity activity, String[] screenTitles, String[] description, Drawable[] screenIcons) {
        this.screenTitles = screenTitles;
        this.screenDescriptions = description;
        this.screenIcons = screenIcons;
        this.activity = activity;
    }

    /**
     * Required method for creating the viewholder objects.
     *
     * @param parent The ViewGroup into which the new View will be added.
     * @param viewType The view type of the new View.
     *
     * @return The newly created ViewHolder.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so layout params resolve.
        View v = LayoutInflater.from(activity).inflate(R.layout.row_backup, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Required method that binds the data to the viewholder.
     *
     * @param holder The viewholder into which the data should be put.
     * @param position The adapter position.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Bind the icon and title to the list item views.
        holder.icon.setImageDrawable(screenIcons[position]);
        // All three arrays are read at the same position, so a shorter descriptions or icons array
        // throws for the last rows.
        holder.title.setText(screenTitles[position]);
        holder.description.setText(screenDescriptions[position]);
        // The listener captures the position from bind time, which selects the action when the row
        // is tapped.
        holder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyDataSetChanged();
                // Only positions 0 (backup) and 1 (restore) do anything; taps on any other row are
                // ignored.
                switch (position){
                    case 0:
                        showChooseBackupDialog();
                    break;
                    case 1:
                        showChooseRestoreDialog();
                    break;
                }
            }
        });
    }

    public void showChooseBackupDialog(){
        // A one-element array lets the anonymous listeners change the choice; it starts at 0 to
        // match the item preselected in setSingleChoiceItems.
        int[] choise = {0};
        new AlertDialog.Builder(activity, R.style.MyDialogTheme)
                .setTitle(R.string.backup_now)
                .setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Read when OK is pressed, so the last item tapped decides; choice 1 goes
                        // to Drive, and any other choice falls to the local backup branch.
                        if (choise[0] == 1) {
                            if (NetworkState.connectionAvailable(activity)) {
                                // Only users for whom isNoAdsPremiumUser is true get the Drive
                                // confirmation; everyone else sees GoPremiumDialog instead.
                                if (PremiumUser.getInstance().isNoAdsPremiumUser() || PremiumUser.getInstance().isNoAdsPremiumUser()){
                                    showBacupAlert(activity.getString(R.string.backup_now), activity.getString(R.string.backup_will_be_saved_to_drive));
                                }else {
                                    GoPremiumDialog.newInstance(R.layout.dialog_go_premium, activity).show(((Backup_Activity) activity).getSupportFragmentManager(), "dialogWarning");
                                }
                            } else {
                                // Without a connection, the network dialog is shown and nothing
                                // else happens.
                                NetworkState.showNetworkDialog(activity);
                            }
                        }else {
                            showBacupRestoreRootAlert(activity.getString(R.string.backup_now), activity.getString(R.string.backup_will_be_saved));
                        }
                    }
                })
                .setNeutralButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setSingleChoiceItems(activity.getResources().getStringArray(R.array.type_backup), 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index of the tapped item in type_backup.
                        choise[0] = which;
                        Log.d(TAG, String.valueOf(which));
                    }
                })
                .show();
    }

    /*
* Shows dialog to choose where to restore the backup from
* */
    public void showChooseRestoreDialog(){
        int[] choise = {0};
        new AlertDialog.Builder(activity, R.style.MyDialogTheme)
                .setTitle(R.string.restore_now)
                .setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Same selection rule as the backup dialog: choice 1 restores from Drive,
                        // and anything else restores from the local zip.
                        if (choise[0] == 1) {
                            if (NetworkState.connectionAvailable(activity)) {
                            if (PremiumUser.getInstance().isNoAdsPremiumUser() || PremiumUser.getInstance().isNoAdsPremiumUser()) {
                                    showBacupAlert(activity.getString(R.string.restore_now), activity.getString(R.string.backup_will_be_read_from_drive));
                                }else {
                                    DialogFragment premiumDialog = GoPremiumDialog.newInstance(R.layout.dialog_go_premium, activity);
                                    // On the restore path the premium dialog cannot be dismissed
                                    // by tapping outside it or pressing back.
                                    premiumDialog.setCancelable(false);
                                    premiumDialog.show(((Backup_Activity) activity).getSupportFragmentManager(), "dialogWarning");
                                }
                            } else {
                                NetworkState.showNetworkDialog(activity);
                            }
                        }else {
                            showBacupRestoreRootAlert(activity.getString(R.string.restore_now), activity.getString(R.string.backup_will_be_read));
                        }
                    }
                })
                .setNeutralButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setSingleChoiceItems(activity.getResources().getStringArray(R.array.type_restore), 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index of the tapped item in type_restore.
                        choise[0] = which;
                        Log.d(TAG, String.valueOf(which));
                    }
                })
                .show();
    }

    /**
     * Returns the size of the screenTitles array, which is the number
     * of list items for the RecyclerView.
     * @return The size of the array.
     */
    @Override
    public int getItemCount() {
        // Titles set the row count; the other two arrays are indexed against it.
        return screenTitles.length;
    }

    public void connectToDrive(boolean isBackup){
        // Stored before any sign-in so handleSignInResult can pick the same direction later.
        this.isBackup = isBackup;
        // Check for existing Google Sign In account, if the user is already signed in
        // the GoogleSignInAccount will be non-null.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);

        // A null account means nobody has signed in yet; requestSignIn only launches the sign-in
        // screen, and the work continues in handleSignInResult.
        if (account == null) {
            // Sign In.
            requestSignIn();

        } else {
            // Build a drive resource client.
            GoogleAccountCredential credential =
                    GoogleAccountCredential.usingOAuth2(
                            activity, Collections.singleton("https://www.googleapis.com/auth/drive.file"));
            credential.setSelectedAccount(account.getAccount());
            Drive googleDriveService =
                    new Drive.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), credential)
                            .setApplicationName("Drive API Migration")
                            .setRootUrl(System.getProperty("drive.root.url", Drive.DEFAULT_ROOT_URL))
                            .build();

            // Hands the new Drive client to DriveServiceHelper; the returned value is not kept
            // here.
            DriveServiceHelper.getInstance(googleDriveService);

            // Upload needs only the account, while download also gets the Drive client, which it
            // registers again before starting the service.
            if (isBackup){
                startUploadService(account);
            }else {
                startDownloadService(account, googleDriveService);
            }
        }
    }

    /**
     * Handles the {@code result} of a completed sign-in activity initiated from {@link
     * #requestSignIn()}.
     */
    public void handleSignInResult(Intent result) {
        // Runs asynchronously; on success it builds the same Drive client as connectToDrive and
        // continues in the direction stored in isBackup.
        GoogleSignIn.getSignedInAccountFromIntent(result)
                .addOnSuccessListener(googleSignInAccount -> {
                    Log.d(TAG, "Signed in as " + googleSignInAccount.getEmail());

                    // Use the authenticated account to sign in to the Drive service.
                    GoogleAccountCredential credential =
                            GoogleAccountCredential.usingOAuth2(
                                    activity, Collections.singleton("https://www.googleapis.com/auth/drive.file"));
                    credential.setSelectedAccount(googleSignInAccount.getAccount());
                    Drive googleDriveService =
                            new Drive.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), credential)
                                    .setApplicationName("Drive API Migration")
                                    .setRootUrl(System.getProperty("drive.root.url", Drive.DEFAULT_ROOT_URL))
                                    .build();

                    DriveServiceHelper.getInstance(googleDriveService);

                    if (isBackup){
                        startUploadService(googleSignInAccount);
                    }else {
                        startDownloadService(googleSignInAccount, googleDriveService);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Hides the progress dialog that showBacupAlert opened, so a failed
                        // sign-in does not leave it on screen.
                        BaseUtils.getInstance().hideProgressDialog();
                    }
                });
    }

    public void startDownloadService(GoogleSignInAccount googleAccount, Drive googleDriveService) {
        // The restore only starts when the lookup by lower-cased account email reports true;
        // otherwise an error dialog says no Drive file was found.
        FirebaseData.getInstance().getUserByEmail(
                googleAccount.getEmail().toLowerCase(),
                new FirebaseCallback() {
                    @Override
                    public void onCallback(boolean value) {
                        // The progress dialog is hidden before either outcome is handled.
                        BaseUtils.getInstance().hideProgressDialog();
                        if (value) {
                            if (backupRestoreService == null) {
                                backupRestoreService = new BackupRestoreService();
                            }

                            DriveServiceHelper.getInstance(googleDriveService);

                            Intent i = new Intent(activity, BackupRestoreService.class);
                            // downloadFile true marks this start as a restore; startUploadService
                            // sends false.
                            i.putExtra("downloadFile", true);
                            // From Android 8.0 (API 26) a service started from here must go
                            // through startForegroundService and then call startForeground soon
                            // afterwards; older versions use startService.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                                activity.startForegroundService(i);
                            } else {
                                activity.startService(i);
                            }
                        } else {
                            showErrorDialog(activity.getString(R.string.we_didnt_find_drive_file));
                        }
                    }
                });
    }

    public void startUploadService(GoogleSignInAccount googleAccount) {
        // Passes the signed-in account to ZipManager before the upload service starts; the local
        // backup path calls the same getInstance with null.
        ZipManager.getInstance(googleAccount);

        if (backupRestoreService == null) {
            backupRestoreService = new BackupRestoreService();
        }

        Intent i = new Intent(activity, BackupRestoreService.class);
        i.putExtra("downloadFile", false);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            activity.startForegroundService(i);
        } else {
            activity.startService(i);
        }
    }

    /***********************
     ************* Google helper methods *************
     **********************/

    // Request sign-in activity.
    public final void requestSignIn() {
        Log.d(TAG, "Requesting sign-in");

        GoogleSignInOptions signInOptions =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestScopes(new Scope("https://www.googleapis.com/auth/drive.file"))
                        .build();
        GoogleSignInClient client = GoogleSignIn.getClient(activity, signInOptions);

        // The result of the sign-in Intent is handled in onActivityResult.
        activity.startActivityForResult(client.getSignInIntent(), 1);
    }

    /**
     * Used for both Drive directions: backup is chosen only when the message equals
     * backup_will_be_saved_to_drive, and any other message means restore.
     */
    public void showBacupAlert(String title, String message){
        new AlertDialog.Builder(activity, R.style.MyDialogTheme)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The progress dialog opened here is closed later by the sign-in failure
                        // listener or by the download lookup callback.
                        BaseUtils.getInstance().showProgressDialog(activity);
                        if (message.equals(activity.getString(R.string.backup_will_be_saved_to_drive))) {
                            connectToDrive(true);
                        }else {
                            connectToDrive(false);
                        }
                    }
                })
                .show();
    }

    /**
     * Local counterpart of showBacupAlert: the message string again decides the direction, with
     * backup_will_be_saved meaning zip and any other message meaning unzip.
     */
    public void showBacupRestoreRootAlert(String title, String message){
        new AlertDialog.Builder(activity, R.style.MyDialogTheme)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The outer catch logs the failure and shows it to the user in an
                        // error dialog.
                        try {
                            BaseUtils.getInstance().popupSnackbar(activity, activity.getString(R.string.FileDownloadstarted), activity.getString(R.string.ok));
                            if (message.equals(activity.getString(R.string.backup_will_be_saved))) {
                                ZipManager.getInstance(null).zipFolder(false);
                            }else {
                                // A restore only runs when the zip exists at ZIP_FILE_PATH; it is
                                // unpacked into ROOT_FOLDER.
                                if (checkIfRestoreFilesExist()){
                                    try {
                                        ZipManager.getInstance(null).unzip(new File(App_Constants.ZIP_FILE_PATH), new File(App_Constants.ROOT_FOLDER), false);
                                    } catch (IOException e) {
                                        showErrorDialog(e.getMessage());
                                        e.printStackTrace();
                                    }
                                }else {
                                    BaseUtils.getInstance().hideProgressDialog();
                                    showErrorDialog(activity.getString(R.string.we_didnt_find_file));
                                }
                            }
                        }catch (Exception e){
                            Log.d(TAG, e.toString());
                            showErrorDialog(e.getMessage());
                        }
                    }
                })
                .show();
    }

    /*
    * Shows Error dialog
    * */
    public void showErrorDialog(String text){
        // The cast requires the hosting activity to be a Backup_Activity; the dialogWarning tag is
        // also used by the premium dialogs.
        ErrorDialog.newInstance(R.layout.dialog_error, text, activity)
                .show(((Backup_Activity) activity).getSupportFragmentManager(), "dialogWarning");
    }

    /*
    * Checks if Restore files exist
    * */
    public boolean checkIfRestoreFilesExist() {
        File restoreFile = new File(App_Constants.ZIP_FILE_PATH);
        // Checks only that the file exists, not whether it is a readable zip; unzip reports that
        // case through IOException.
        return restoreFile.exists();
    }
}
