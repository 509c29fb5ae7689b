// Stand-in for the PremiumHelper SDK (not served by any registry): analytics that only logs the events it is sent.
package com.zipoapps.premiumhelper;

import android.util.Log;

public final class Analytics {
    private static final String TAG = "PremiumHelper";

    Analytics() {
    }

    public void sendEvent(String name) {
        Log.d(TAG, "Analytics event (not sent anywhere): " + name);
    }
}
