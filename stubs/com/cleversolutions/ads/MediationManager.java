// Stand-in for the CAS ads SDK (not served by any registry): plain; ads never fill.
package com.cleversolutions.ads;

import android.app.Activity;

public class MediationManager {
    public boolean isInterstitialReady() {
        return false;
    }

    public boolean isRewardedAdReady() {
        return false;
    }

    /** Nothing is loaded, so the show fails at once. */
    public void showInterstitial(Activity activity, AdCallback callback) {
        if (callback != null) {
            callback.onShowFailed("No fill");
        }
    }

    /** Nothing is loaded, so the show fails at once. */
    public void showRewardedAd(Activity activity, AdCallback callback) {
        if (callback != null) {
            callback.onShowFailed("No fill");
        }
    }
}
