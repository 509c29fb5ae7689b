/*
 * Measures the time since construction with the elapsed-realtime clock, which wall-clock changes
 * do not affect. trackSessionTime logs it to Firebase Analytics under the given event name as a
 * "value" in minutes. Every call measures from the same start, so repeated calls report growing
 * totals.
 */
package com.bramerel.vault.calculator.block_puzzle;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.google.firebase.analytics.FirebaseAnalytics;

public class SessionTimeTrack {

    public final long sessionStartTime;

    public SessionTimeTrack() {
        sessionStartTime = SystemClock.elapsedRealtime();
    }

    public void trackSessionTime(Context context, String eventName) {

        long sessionEndTime = SystemClock.elapsedRealtime();
        long sessionTotalTime = sessionEndTime - sessionStartTime;

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        if (firebaseAnalytics == null) {
            return;
        }


        Bundle params = new Bundle();
        // Example: 90000 ms gives 90000 / 1000 / 60 = 1.5 minutes.
        params.putDouble("value", sessionTotalTime/1000.0/60.0); // milliseconds in minutes

        // Track the event
        firebaseAnalytics.logEvent(eventName, params);
    }
}
