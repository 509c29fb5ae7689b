/*
 * Wraps a CAS mediation manager in one shared instance that shows interstitial and rewarded ads
 * from whichever activity last registered, and shows or hides banners. A caller passes
 * showInterstitial or showRewarded a Runnable, kept in commandAfterAd. It runs on the UI thread
 * when the ad completes or closes, or when an interstitial finally fails. It also runs at once if
 * the user has a purchase or premium status, or if no manager exists. onResume turns the static
 * resume flag into either a loader screen or a direct interstitial, and impressions and failures
 * are logged through Firebase_Event_Constants.
 */
package com.bramerel.vault.calculator.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.cleversolutions.ads.AdCallback;
import com.cleversolutions.ads.AdError;
import com.cleversolutions.ads.AdLoadCallback;
import com.cleversolutions.ads.AdStatusHandler;
import com.cleversolutions.ads.AdType;
import com.cleversolutions.ads.AdViewListener;
import com.cleversolutions.ads.MediationManager;
import com.cleversolutions.ads.android.CASBannerView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.app.MainApp;
import com.bramerel.vault.calculator.base.Base_Activity;
import com.bramerel.vault.calculator.home.Loader_Activity;
import com.bramerel.vault.calculator.launcher.activity.HomeLauncherActivity;
import com.bramerel.vault.calculator.model.PremiumUser;
import com.bramerel.vault.calculator.premium.CurrentPurchase;

public class AdManagerCas implements AdLoadCallback {


    public final String TAG = AdManagerCas.class.getCanonicalName();
    public Activity act;
    public static AdManagerCas instance;
    /**
     * The single pending callback shared by the interstitial and rewarded flows. Each show call
     * overwrites it, and every path that runs it sets it back to null, so a later callback of the
     * same ad finds it null and does not run it twice.
     */
    public Runnable commandAfterAd;
    /**
     * Wall-clock milliseconds of the last interstitial show request; -99999 until the first one.
     */
    public long lastTime = -99999;

    /**
     * Static, so it survives rebinding to a new activity; onResume reads it and clears it.
     */
    public static boolean show_Ad_On_Resume;


    public boolean loadingAppResInProgress = false;


    /**
     * Creates the instance without an activity if none exists. act stays null until
     * getInstance(Activity) runs, and while it is null showInterstitial stores the command but
     * neither shows an ad nor runs it.
     */
    public static AdManagerCas getInstance() {
        if (instance == null)
            instance = new AdManagerCas();
        return instance;
    }

    /**
     * On first use this binds the new instance to act and resets the resume flag and lastTime.
     * Later calls only rebind it to the newest activity, so ads and commands use whichever
     * activity called last.
     */
    public static AdManagerCas getInstance(Activity act) {
        if (instance == null) {
            instance = new AdManagerCas(act);
            show_Ad_On_Resume = false;
            instance.lastTime = -99999;
        } else if (act != instance.act)
            instance.act = act;
        return instance;
    }

    public static void setShowInterstitialOnResume(boolean tooglleFlag) {
        show_Ad_On_Resume = tooglleFlag;
    }


    public AdManagerCas(Activity act) {
        this.act = act;

    }

    public AdManagerCas() {
    }

    /**
     * Not assigned anywhere in this class; tryToLoadAd asks MainApp.setupCAS to provide it when it
     * is null.
     */
    public MediationManager manager;

    public boolean adIsPlaying = false;

    /**
     * Always returns false, on every path. For premium users or a missing manager, the command
     * runs immediately and the reason is logged. Otherwise the ad is requested, and the command
     * waits for the callbacks below.
     */
    public boolean showInterstitial(final Runnable cmd, final String event_id, final String eventName) {

        commandAfterAd = cmd;

        try {

            if (act != null) {


                // Any one of a current purchase, VIP status or no-ads status is enough to skip the
                // ad.
                if ((CurrentPurchase.current_purchase != null) || (PremiumUser.getInstance().getVipPremiumUser()) || (PremiumUser.getInstance().isNoAdsPremiumUser())) {

                    Firebase_Event_Constants.getInstance().log_PremiumAccount_Event(event_id, eventName);
                    if (commandAfterAd != null) {
                        act.runOnUiThread(commandAfterAd);
                        commandAfterAd = null;
                    }
                    return false;

                }

                if (manager == null) {

                    if (commandAfterAd != null) {
                        act.runOnUiThread(commandAfterAd);
                        commandAfterAd = null;
                    }
                    Firebase_Event_Constants.getInstance().log_DontShowAdd_Event(event_id, "manager == null");
                    return false;
                }


                manager.showInterstitial(act, new AdCallback() {


                    @Override
                    public void onShown(AdStatusHandler adStatusHandler) {


                        adIsPlaying = true;
                        MainApp.getInstance().setNotToShowAdOnResume(false);
                        Firebase_Event_Constants.getInstance().log_ShowAdd_Event(event_id, eventName);

                        Firebase_Event_Constants.getInstance().log_Ads_Count_Event();
                        logAdsCost(adStatusHandler);
                    }


                    @Override
                    public void onComplete() {
                        adIsPlaying = false;
                        if ((act != null) && (commandAfterAd != null)) {
                            MainApp.getInstance().setNotToShowAdOnResume(false);
                            act.runOnUiThread(commandAfterAd);
                            commandAfterAd = null;
                        }

                    }

                    @Override
                    public void onShowFailed(String message) {
                        adIsPlaying = false;
                        // Allows one retry only, because the retry's id gets an "_again" suffix.
                        // For example, "home_resume" fails and is retried after 500 ms as
                        // "home_resume_again"; if that fails too, the command runs here. An id
                        // that already contains "again" is never retried.
                        if (!event_id.contains("again")) {
                            tryToShowAdAgain(cmd, event_id + "_again", eventName + "_again");
                            Firebase_Event_Constants.getInstance().log_DontShowAdd_Event(event_id, message);
                        } else {
                            if ((act != null) && (commandAfterAd != null)) {
                                MainApp.getInstance().setNotToShowAdOnResume(false);
                                act.runOnUiThread(commandAfterAd);
                                commandAfterAd = null;
                            }
                            Firebase_Event_Constants.getInstance().log_DontShowAdd_Event(event_id, message);


                        }


                    }

                    @Override
                    public void onClosed() {
                        adIsPlaying = false;
                        if ((act != null) && (commandAfterAd != null)) {
                            MainApp.getInstance().setNotToShowAdOnResume(false);
                            act.runOnUiThread(commandAfterAd);
                            commandAfterAd = null;
                        }

                    }

                    @Override
                    public void onClicked() {
                        // A click leaves commandAfterAd pending and sets the app flag to true,
                        // while the other callbacks set it to false.
                        adIsPlaying = false;
                        try {
                            MainApp.getInstance().setNotToShowAdOnResume(true);
                        } catch (Exception e) {

                        }
                    }


                });
                // Stamped when the show is requested, before any callback reports whether the ad
                // actually appeared.
                lastTime = System.currentTimeMillis();


            }
        } catch (Exception e) {
            // On any exception the manager setup is redone so a later call can find one; the
            // command is not run on this path.
            MainApp.getInstance().setupCAS();

            Log.e(TAG, e.toString());
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return false;

    }


    public void tryToShowAdAgain(Runnable cmd, String event_id, String eventName) {

        // The no-argument Handler uses the current thread's Looper, so the calling thread needs
        // one; the retry runs on that thread 500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showInterstitial(cmd, event_id, eventName);
            }
        }, 500);
    }


    /**
     * Load results are ignored here; readiness is polled instead with isInterstitialReady and
     * isRewardedAdReady.
     */
    @Override
    public void onAdLoaded(@NonNull AdType adType) {

    }

    @Override
    public void onAdFailedToLoad(@NonNull AdType adType, @NonNull String error) {
    }


    /**
     * Does something only when show_Ad_On_Resume is set, and clears the flag on both the normal
     * and the exception path. With the remote loader option on, it routes through Loader_Activity
     * toward HomeLauncherActivity and finishes the current activity. Otherwise it shows an
     * interstitial directly with no follow-up command.
     */
    public void onResume() {

        try {
            if (show_Ad_On_Resume) {
                if (RemoteConfig.showLoaderBeforeAppResume()) {

                    // A ready interstitial gets a fixed 500 ms loader; otherwise
                    // RemoteConfig.loaderTime is used.
                    if (manager.isInterstitialReady()) {
                        ((Base_Activity) act).loaderTime = 500;
                    } else {
                        ((Base_Activity) act).loaderTime = RemoteConfig.loaderTime;

                    }

                    ((Base_Activity) act).activityToGoAfterLoader = HomeLauncherActivity.class;
                    Intent homeScreen = new Intent(act, Loader_Activity.class);
                    act.startActivity(homeScreen);
                    act.finish();
                } else {
                    showInterstitial(null, "home_resume", "home_resume");
                }
                show_Ad_On_Resume = false;
            }
        } catch (Exception e) {
            // Any failure above, such as calling isInterstitialReady on a null manager, falls back
            // to the loader with 500 ms if the flag was still set.
            if (show_Ad_On_Resume) {
                ((Base_Activity) act).loaderTime = 500;
                ((Base_Activity) act).activityToGoAfterLoader = HomeLauncherActivity.class;
                Intent homeScreen = new Intent(act, Loader_Activity.class);
                act.startActivity(homeScreen);
                act.finish();
                show_Ad_On_Resume = false;
            }
            Log.d(TAG, e.toString());
        }
    }


    /**
     * For non-paying users the banner is made visible and given a listener that only logs load
     * results. Anyone with a purchase or premium status gets it set to GONE, so it takes no layout
     * space. A null view is ignored either way.
     */
    public void checkBanner(CASBannerView myAdsBannerView, Activity activity) {

        if ((CurrentPurchase.current_purchase == null) && !PremiumUser.getInstance().getVipPremiumUser() && !PremiumUser.getInstance().isNoAdsPremiumUser()) {


            if (myAdsBannerView != null) {

                myAdsBannerView.setVisibility(View.VISIBLE);

                myAdsBannerView.setAdListener(new AdViewListener() {
                    @Override
                    public void onAdViewLoaded(@NonNull CASBannerView adView) {
                        Log.d(TAG, "onAdViewLoaded: ");
                    }

                    @Override
                    public void onAdViewFailed(@NonNull CASBannerView adView, @NonNull AdError error) {
                        Log.d(TAG, "onAdViewFailed: ");

                    }

                    @Override
                    public void onAdViewPresented(@NonNull CASBannerView adView, @NonNull AdStatusHandler adStatusHandler) {

                    }

                    @Override
                    public void onAdViewClicked(@NonNull CASBannerView adView) {

                    }
                });
            }
        } else {
            if (myAdsBannerView != null) {
                myAdsBannerView.setVisibility(View.GONE);

            }
        }


    }


    /**
     * Unlike showInterstitial, there is no premium check and no retry. With no ready rewarded ad
     * the user sees a toast, and the command is stored but not run.
     */
    public void showRewarded(Runnable commandAfterAd, final boolean rewardMode) {
        this.commandAfterAd = commandAfterAd;
        if (manager != null && manager.isRewardedAdReady()) {
            manager.showRewardedAd(act, new AdCallback() {
                @Override
                public void onShown(@NonNull AdStatusHandler adStatusHandler) {

                    MainApp.getInstance().setNotToShowAdOnResume(false);

                    logAdsCost(adStatusHandler);

                }

                @Override
                public void onComplete() {
                    // Whichever of onComplete and onClosed arrives first runs the command; the
                    // other then finds it null.
                    if (AdManagerCas.this.commandAfterAd != null) {
                        MainApp.getInstance().setNotToShowAdOnResume(false);
                        act.runOnUiThread(AdManagerCas.this.commandAfterAd);
                        AdManagerCas.this.commandAfterAd = null;

                    }
                }

                // A failed show leaves the command pending until the next show call replaces it.
                @Override
                public void onShowFailed(@NonNull String message) {
                }

                @Override
                public void onClosed() {
                    if (AdManagerCas.this.commandAfterAd != null) {
                        act.runOnUiThread(AdManagerCas.this.commandAfterAd);
                        AdManagerCas.this.commandAfterAd = null;

                    }
                }

                @Override
                public void onClicked() {
                }
            });
            if (act != null) {
                // Tracked right after the show request, whether or not the ad is later shown.
                Firebase_Event_Constants.trackRewardedStart(act, true, false);
            }
        } else {
            Toast.makeText(act, R.string.no_ads_available, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Makes sure the mediation manager exists, which loads the ads; premium users get none.
     */
    public void tryToLoadAd() {
        // Only no-ads status stops setup here; VIP and purchase status are checked later, when an
        // ad is about to be shown.
        if (PremiumUser.getInstance().isNoAdsPremiumUser()) {
            return;
        }
        if (manager == null) {
            MainApp.getInstance().setupCAS();
        }
    }

    public boolean isRewardedLoaded() {

        // Reports false while no manager exists yet.
        if (manager != null) {

            return manager.isRewardedAdReady();
        }
        return false;
    }


    public void logAdsCost(AdStatusHandler adStatusHandler) {

        // price accuracy 2: the network does not disclose the impression cost
        if (adStatusHandler.getPriceAccuracy() == 2) {
            Log.d(TAG, "Begin impression " + adStatusHandler.getAdType().name() + " ads with undisclosed cost from " + adStatusHandler.getNetwork());

        } else {
            // Failures while logging the cost go only to the Crashlytics log, so they never
            // propagate out of the ad callbacks.
            try {

                Firebase_Event_Constants.getInstance().ads_cost_Event(adStatusHandler);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log(e.toString());
            }

        }
    }


}
