package com.bramerel.vault.calculator;

import com.bramerel.vault.calculator.database.DBHelper;
import com.bramerel.vault.calculator.utils.SharedPref;

import java.io.File;
import java.nio.file.Files;

/**
 * What each test resets, since the app keeps its database handle, account and stores in statics
 * that outlive one test in Robolectric's sandbox: a new vault database, the real account, and a
 * fresh folder for the Firestore and Functions replacement.
 */
public final class TestVault {

    private TestVault() {
    }

    public static void fresh() throws Exception {
        DBHelper.instance = null;
        SharedPref.CURRENT_ACCOUNT = 0;
        SharedPref.prefs = null;
        File[] left = new File(DBHelper.DATABASE_PATH).listFiles();
        for (File file : left == null ? new File[0] : left) {
            file.delete();
        }
        System.setProperty("firebase.local.dir", Files.createTempDirectory("firestore").toString());
    }
}
