/*
 * Exercises backup and restore from Backup_Activity under Robolectric, both to local storage and
 * to a LocalDriveServer whose URL is put in the drive.root.url system property. Each test starts
 * from a fresh vault with storage permission granted, the hidden and zip folders deleted, and
 * cached Drive and user statics reset. The round-trip tests hide one photo file with its database
 * row, back up, remove both, restore, and check that a reopened database lists the row and the
 * file has its bytes back. Helpers tap the screen's rows, answer its AlertDialogs and the Google
 * sign-in result, and start the BackupRestoreService the app requested. @After closes the
 * activity, stops the server and clears the property.
 */
package com.bramerel.vault.calculator.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.TestVault;
import com.bramerel.vault.calculator.app.App_Constants;
import com.bramerel.vault.calculator.backup.service.BackupRestoreService;
import com.bramerel.vault.calculator.database.DBHelper;
import com.bramerel.vault.calculator.database.FilesSelection;
import com.bramerel.vault.calculator.dialog.GoPremiumDialog;
import com.bramerel.vault.calculator.model.AllFiles_Cursor_Model;
import com.bramerel.vault.calculator.model.CurrentFirebaseUser;
import com.bramerel.vault.calculator.utils.DriveServiceHelper;
import com.bramerel.vault.calculator.utils.ZipManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.api.services.drive.LocalDriveServer;
import com.zipoapps.premiumhelper.Premium;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** Backup and restore from the backup screen, to this phone's storage and to Google Drive. */
@RunWith(RobolectricTestRunner.class)
public class BackupJobsTest {

    /**
     * Item positions in the destination chooser: 0 for this phone, 1 for Drive.
     */
    private static final int LOCAL = 0, DRIVE = 1;
    private static final File PHOTO = new File(App_Constants.CREATED_IMAGE_PATH, "beach.cvault");

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<Backup_Activity> controller;
    private LocalDriveServer drive;

    @Before
    public void freshVault() throws Exception {
        TestVault.fresh();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Files on disk outlive a test, so earlier hidden files and backup zips are removed first.
        ZipManager.getInstance(null).deleteRecursive(new File(App_Constants.HIDDEN_FOLDER_PATH));
        ZipManager.getInstance(null).deleteRecursive(new File(App_Constants.ZIP_FOLDER_PATH));
        // The cached Drive helper and signed-in user are static and would otherwise carry over
        // between tests.
        DriveServiceHelper.instance = null;
        CurrentFirebaseUser.user = null;
    }

    @After
    public void closeScreen() {
        // The controller is null in tests that never opened the screen.
        if (controller != null) controller.pause().stop().destroy();
        if (drive != null) drive.stop();
        System.clearProperty("drive.root.url");
    }

    @Test
    public void localBackupIsRestoredAndTheVaultListsItsFiles() throws Exception {
        hidePhoto();
        Backup_Activity screen = open();

        choose(screen, 0, LOCAL);
        await(() -> shown(screen, "dialogBackupSuccess"));
        // A non-empty zip at the backup path shows the local backup was written.
        assertTrue(new File(App_Constants.ZIP_FILE_PATH).length() > 0);

        losePhoto();
        choose(screen, 1, LOCAL);
        await(() -> shown(screen, "dialogReloadApp"));
        assertPhotoIsBack();
    }

    @Test
    public void premiumUserBacksUpToDriveAndRestoresFromIt() throws Exception {
        Premium.setActivePurchaseForTest(true);
        drive = LocalDriveServer.start(Files.createTempDirectory("drive").toFile());
        System.setProperty("drive.root.url", drive.url());
        hidePhoto();
        Backup_Activity screen = open();

        choose(screen, 0, DRIVE);
        // A Drive backup runs in the foreground service, which is started only after sign-in.
        BackupRestoreService service = signInAndStartService(screen);
        Notification shownWhileRunning = shadowOf(service).getLastForegroundNotification();
        // While running, the service's notification offers a Cancel action first.
        assertEquals(screen.getString(R.string.cancel), shownWhileRunning.actions[0].title.toString());
        await(() -> shown(screen, "dialogBackupSuccess"));
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Once the upload has finished, the local zip folder is removed.
        assertFalse(new File(App_Constants.ZIP_FOLDER_PATH).exists());

        losePhoto();
        choose(screen, 1, DRIVE);
        service = signInAndStartService(screen);
        await(() -> shown(screen, "dialogReloadApp"));
        // The account is given in mixed case in signIn; the stored user email is lower case.
        assertEquals("ann@example.com", CurrentFirebaseUser.user.email);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertPhotoIsBack();
    }

    @Test
    public void unpaidUserIsOfferedPremiumInsteadOfDrive() {
        Backup_Activity screen = open();

        choose(screen, 0, DRIVE);
        // Without premium, the Drive choice shows GoPremiumDialog under the warning tag and opens
        // no sign-in.
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("dialogWarning") instanceof GoPremiumDialog);
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
    }

    @Test
    public void restoreWithoutABackupSaysSoAndReloadsNothing() throws Exception {
        Premium.setActivePurchaseForTest(true);
        Backup_Activity screen = open();

        choose(screen, 1, LOCAL);
        assertError(screen, R.string.we_didnt_find_file);
        // With no local backup, the restore only reports it and never reaches the reload dialog.
        assertFalse(shown(screen, "dialogReloadApp"));

        choose(screen, 1, DRIVE);
        signIn(screen);
        assertError(screen, R.string.we_didnt_find_drive_file);
        // With no backup on Drive, the error is shown and no service is started.
        assertNull(shadowOf(app).getNextStartedService());
    }

    private Backup_Activity open() {
        controller = Robolectric.buildActivity(Backup_Activity.class, new Intent(app, Backup_Activity.class)).setup();
        // Idling lays out the recycler so that choose can find its view holders.
        idle();
        return controller.get();
    }

    /** Taps a row (0 backup, 1 restore), picks where, and confirms both dialogs. */
    private void choose(Backup_Activity screen, int row, int where) {
        // The holder exists only for rows already laid out.
        screen.recyclerview.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.layoutItem).performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(chooser).clickOnItem(where);
        chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // A confirm dialog is pressed only when a new one appeared after the chooser; otherwise
        // the chooser was the latest.
        if (confirm != chooser) confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Answers the Google sign-in screen the app opened with a signed-in account. */
    private void signIn(Backup_Activity screen) {
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The account is built from a plain Account, as a sign-in result would carry it.
        GoogleSignInAccount account = GoogleSignInAccount.fromAccount(new Account("Ann@Example.com", "com.google"));
        // The screen reads the account from the googleSignInAccount extra of the result.
        shadowOf(screen).receiveResult(request, Backup_Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        idle();
    }

    /** Signs in, then starts the one foreground service the app asked for, as the system does. */
    private BackupRestoreService signInAndStartService(Backup_Activity screen) {
        signIn(screen);
        Intent start = shadowOf(app).getNextStartedService();
        // Exactly one service start is expected; a second request would fail here.
        assertNull(shadowOf(app).getNextStartedService());
        ServiceController<BackupRestoreService> service = Robolectric.buildService(BackupRestoreService.class, start);
        return service.create().startCommand(0, 1).get();
    }

    private void hidePhoto() throws Exception {
        PHOTO.getParentFile().mkdirs();
        Files.write(PHOTO.toPath(), "beach".getBytes(StandardCharsets.UTF_8));
        // The second argument 1 is the same value losePhoto and assertPhotoIsBack query by, so
        // this row is the one they count.
        DBHelper.getInstance().addNewFile(new AllFiles_Cursor_Model(0, 1, "/sdcard/DCIM", "beach.jpg", PHOTO.getParent(),
                PHOTO.getName(), "f1", "Holidays", "image/jpeg", 5, "2026-01-02 10:00:00", "2026-01-02 10:00:00",
                "2026-01-03 09:00:00", "", 0, new ArrayList<>()));
    }

    private void losePhoto() {
        FilesSelection.getInstance().deleFileByName(PHOTO.getName(), 1);
        PHOTO.delete();
        // Nothing is left, so a passing restore must have brought both the row and the file back.
        assertEquals(0, FilesSelection.getInstance().getFilesByFileIdOrFolderType(null, 1).getCount());
    }

    /** After the reload the app opens the restored database anew. */
    private void assertPhotoIsBack() throws Exception {
        // Dropping the cached helper forces the next query to open the restored database file.
        DBHelper.instance = null;
        assertEquals(1, FilesSelection.getInstance().getFilesByFileIdOrFolderType(null, 1).getCount());
        assertEquals("beach", new String(Files.readAllBytes(PHOTO.toPath()), StandardCharsets.UTF_8));
    }

    private void assertError(Backup_Activity screen, int text) {
        // Errors share the dialogWarning tag; dismissing and idling clears it so the next check
        // finds a new dialog.
        DialogFragment error = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialogWarning");
        assertEquals(screen.getString(text), ((TextView) error.getDialog().findViewById(R.id.dialog_text)).getText().toString());
        error.dismiss();
        idle();
    }

    private static boolean shown(Backup_Activity screen, String tag) {
        return screen.getSupportFragmentManager().findFragmentByTag(tag) != null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 50 ms gives background work about ten real seconds.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
