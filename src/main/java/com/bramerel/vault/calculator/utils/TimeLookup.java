package com.bramerel.vault.calculator.utils;

import android.os.AsyncTask;
import android.util.Log;

import com.instacart.library.truetime.TrueTime;

import java.io.IOException;

/**
 * Readies TrueTime (the trusted clock the games read for daily spins and rewards) off the main
 * thread. Until it has run, TrueTime.now() throws, so the games start it again after a failure.
 */
public class TimeLookup extends AsyncTask<Void, Void, Boolean> {

    public static final String TAG = TimeLookup.class.getCanonicalName();

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            TrueTime.build().initialize();
            return true;
        } catch (IOException e) {
            Log.d(TAG, e.toString());
            return false;
        }
    }
}
