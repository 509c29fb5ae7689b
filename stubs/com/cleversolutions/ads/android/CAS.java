// Stand-in for the CAS ads SDK (not served by any registry): plain; holds the settings object.
package com.cleversolutions.ads.android;

import com.cleversolutions.ads.AdsSettings;

public final class CAS {
    private static final AdsSettings SETTINGS = new AdsSettings();

    private CAS() {
    }

    public static AdsSettings getSettings() {
        return SETTINGS;
    }
}
