package com.bramerel.vault.calculator;

import com.bramerel.vault.calculator.app.App_Constants;
import com.bramerel.vault.calculator.database.DBHelper;
import com.bramerel.vault.calculator.getfiles.Get_Installed_Apps;
import com.bramerel.vault.calculator.getfiles.Get_Locked_Apps;
import com.bramerel.vault.calculator.getfiles.Get_Unlocked_Apps;
import com.bramerel.vault.calculator.utils.SharedPref;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

/**
 * What each test resets, since the app keeps its database handle, account, app lists and stores in
 * statics that outlive one test in Robolectric's sandbox: a new, empty vault (its hidden files and
 * database), empty app lists, the real account, and a fresh folder for the Firestore and Functions
 * replacement.
 */
public final class TestVault {

    private TestVault() {
    }

    public static void fresh() throws Exception {
        // DBHelper and App_Constants fix their folders on the shared storage of the test that loads
        // them first: loaded together here, the database stays inside the vault's folder (which a
        // backup zips), as on a phone.
        Objects.requireNonNull(App_Constants.HIDDEN_FOLDER_PATH);
        DBHelper.instance = null;
        SharedPref.CURRENT_ACCOUNT = 0;
        SharedPref.prefs = null;
        for (List<?> apps : Arrays.asList(Get_Installed_Apps.allAppsModels, Get_Installed_Apps.advancedApps,
                Get_Locked_Apps.allAppsModels, Get_Locked_Apps.advancedApps, Get_Unlocked_Apps.allAppsModels, Get_Unlocked_Apps.advancedApps)) {
            apps.clear();
        }
        // a new vault: its folder (hidden files and database) is emptied
        File vault = new File(App_Constants.HIDDEN_FOLDER_PATH);
        if (vault.exists()) {
            try (Stream<Path> paths = Files.walk(vault.toPath())) {
                paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        System.setProperty("firebase.local.dir", Files.createTempDirectory("firestore").toString());
    }
}
