// Stand-in for the PremiumHelper SDK (not served by any registry): answers unpaid; ads never fill.
package com.zipoapps.premiumhelper;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.zipoapps.ads.PhAdListener;
import com.zipoapps.ads.PhLoadAdError;
import com.zipoapps.premiumhelper.configuration.appconfig.PremiumHelperConfiguration;

public final class PremiumHelper {
    private static final String TAG = "PremiumHelper";
    private static PremiumHelper instance;

    private final Application application;
    private final PremiumHelperConfiguration configuration;
    private final Analytics analytics = new Analytics();
    private boolean activePurchase;
    private boolean skipNextInterstitial;

    private PremiumHelper(Application application, PremiumHelperConfiguration configuration) {
        this.application = application;
        this.configuration = configuration;
    }

    /** Each call starts a fresh helper: no purchase, the given configuration. */
    public static synchronized void initialize(Application application, PremiumHelperConfiguration configuration) {
        instance = new PremiumHelper(application, configuration);
    }

    /** Before initialize, a helper without configuration is used (no URLs, no purchase). */
    public static synchronized PremiumHelper getInstance() {
        if (instance == null) {
            instance = new PremiumHelper(null, null);
        }
        return instance;
    }

    public Analytics getAnalytics() {
        return analytics;
    }

    /** No interstitials are ever shown here; the request is only remembered. */
    public void skipNextActivityInterstitial() {
        skipNextInterstitial = true;
    }

    /** Ads never fill: the listener is told the load failed. */
    public void loadRewardedAd(Activity activity, PhAdListener listener) {
        Log.d(TAG, "loadRewardedAd: no fill");
        if (listener != null) {
            listener.onAdFailedToLoad(new PhLoadAdError("No fill"));
        }
    }

    PremiumHelperConfiguration getConfiguration() {
        return configuration;
    }

    boolean hasActivePurchase() {
        return activePurchase;
    }

    void setActivePurchase(boolean active) {
        activePurchase = active;
    }
}
