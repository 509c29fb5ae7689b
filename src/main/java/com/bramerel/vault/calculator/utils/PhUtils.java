/*
 * Wraps the Premium Helper library for the app. initialize builds one configuration at startup
 * from string and layout resources, the rate-dialog and ad-unit builders below, and literal
 * capping and skip values. It then hands a list of screen classes to AutoBannerAds. The other
 * static methods forward single calls to Premium, Premium.Utils or Premium.Ads. Some of them first
 * log the caller's class name or switch off AppLifecycleObserver's kill-on-stop flag.
 */
package com.bramerel.vault.calculator.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.bramerel.vault.calculator.R;
import com.bramerel.vault.calculator.activities.calculator.Calculator_New;
import com.bramerel.vault.calculator.activities.calculator.Start_Activity;
import com.bramerel.vault.calculator.all_downloader.DownloaderWV;
import com.bramerel.vault.calculator.browser.newbrowser.activity.BrowserActivity;
import com.bramerel.vault.calculator.browser.realBrowser.browser.ActivityBrowser;
import com.bramerel.vault.calculator.browser.realBrowser.browser.BrowserHandler;
import com.bramerel.vault.calculator.browser.realBrowser.browser.BrowserProperties;
import com.bramerel.vault.calculator.browser.realBrowser.browser.SetupLayouts;
import com.bramerel.vault.calculator.launcher.activity.HomeLauncherActivity;
import com.bramerel.vault.calculator.lifecycle.AppLifecycleObserver;
import com.zipoapps.ads.PhFullScreenContentCallback;
import com.zipoapps.ads.PhOnUserEarnedRewardListener;
import com.zipoapps.ads.config.AdManagerConfiguration;
import com.zipoapps.premiumhelper.Premium;
import com.zipoapps.premiumhelper.PremiumHelper;
import com.zipoapps.premiumhelper.configuration.Configuration;
import com.zipoapps.premiumhelper.configuration.appconfig.PremiumHelperConfiguration;
import com.zipoapps.premiumhelper.ui.rate.RateDialogConfiguration;
import com.zipoapps.premiumhelper.ui.rate.RateHelper;

import java.util.ArrayList;

import timber.log.Timber;

public class PhUtils {

    public static void initialize(Application application) {
        // Builder(false) and the chained literals fix behaviour here, with skip-first 1 and caps
        // of 60 and 120. The rate and ad configurations come from the two builders below. Editing
        // a referenced resource string therefore changes what is passed at startup. The second
        // argument to adManagerConfiguration is null.
        PremiumHelper.initialize(application, new PremiumHelperConfiguration.Builder(false)
                .mainActivityClass(Calculator_New.class)
                .configureMainOffer(application.getString(R.string.ph_main_sku))
                .startLikeProActivityLayout(R.layout.activity_start_like_pro_x_to_close)
                .relaunchPremiumActivityLayout(R.layout.activity_relaunch_premium)
                .relaunchOneTimeActivityLayout(R.layout.activity_relaunch_premium_one_time)
                .rateDialogConfiguration(PhUtils.getRateConfig(application))
                .adManagerConfiguration(getAdMobConfig(application), null)
                .setHappyMomentSkipFirst(1)
                .preventAdFraud(true)
                .showExitConfirmationAds(false)
                .setInterstitialCapping(60L)
                .useTestAds(false)
                .setHappyMomentCapping(120L)
                .termsAndConditionsUrl(application.getString(R.string.ph_terms_link))
                .privacyPolicyUrl(application.getString(R.string.ph_privacy_policy_link))
                .build());

        // Activities that get banner ads added automatically
        ArrayList registeredActivities = new ArrayList<>();
        // The list is a raw ArrayList of Class objects. Each entry is passed as it stands, with no
        // check made here on its type.
        registeredActivities.add(Start_Activity.class);
        registeredActivities.add(BrowserActivity.class);
        registeredActivities.add(ActivityBrowser.class);
        registeredActivities.add(BrowserProperties.class);
        registeredActivities.add(BrowserHandler.class);
        registeredActivities.add(SetupLayouts.class);
        registeredActivities.add(DownloaderWV.class);
        registeredActivities.add(HomeLauncherActivity.class);

        // This runs after PremiumHelper.initialize in the same method. A screen class not added
        // above is not handed to AutoBannerAds by this call.
        AutoBannerAds.INSTANCE.autoAddBannersToActivities(application, registeredActivities);
    }

    /**
     * Used by initialize and also public. It reads the regular and VIP support addresses through
     * the given context. It uses the same two resource strings as sendEmail, so both stay in step.
     */
    public static RateDialogConfiguration getRateConfig(Context applicationContext) {
        return new RateDialogConfiguration.Builder()
                .dialogType(Configuration.RateDialogType.STARS)
                .dialogMode(RateHelper.RateMode.VALIDATE_INTENT)
                .dialogStyle(new RateDialogConfiguration.RateBarDialogStyle.Builder()
                        .buttonColor(R.color.ph_cta_color)
                        .build())
                .rateSessionStart(1)
                .supportEmail(applicationContext.getString(R.string.ph_support_email))
                .supportEmailVip(applicationContext.getString(R.string.ph_support_email_vip))
                .build();
    }

    /**
     * Reads six ad unit ids from string resources, one per ad kind including the two exit ads. The
     * context must be able to resolve the app's resources.
     */
    public static AdManagerConfiguration getAdMobConfig(Context context) {
        return new AdManagerConfiguration.Builder()
                .bannerAd(context.getString(R.string.ph_banner_ad_id))
                .interstitialAd(context.getString(R.string.ph_interstitial_ad_id))
                .rewardedAd(context.getString(R.string.ph_rewarded_ad_id))
                .nativeAd(context.getString(R.string.ph_native_ad_id))
                .exitBannerAd(context.getString(R.string.ph_exit_banner_ad_id))
                .exitNativeAd(context.getString(R.string.ph_exit_native_ad_id))
                .build();
    }

    /**
     * Delegates straight to Premium. showRewardedAd uses this to skip ads for users with an active
     * purchase.
     */
    public static boolean hasActivePurchase() {
        return Premium.hasActivePurchase();
    }

    /**
     * The parameter accepts any Activity, whatever its name suggests. from is passed through
     * unchanged.
     */
    public static void showPremiumOffering(Activity appCompatActivity, String from) {
        Premium.showPremiumOffering(appCompatActivity, from);
    }

    /**
     * Logs the activity's simple class name first. It then passes -1 as the middle argument and
     * the caller's delay unchanged to Premium.onHappyMoment.
     */
    public static void onHappyMoment(AppCompatActivity appCompatActivity, int delay) {
        Timber.d("onHappyMoment: Activity=%s", appCompatActivity.getClass().getSimpleName());
        Premium.onHappyMoment(appCompatActivity, -1, delay);
    }

    /**
     * Switches kill-on-stop off before the terms are shown, in the same order as
     * showPrivacyPolicy. Nothing in this class sets the flag back to true.
     */
    public static void showTermsAndConditions(AppCompatActivity appCompatActivity) {
        AppLifecycleObserver.setKillOnStop(false);
        Premium.showTermsAndConditions(appCompatActivity);
    }

    /**
     * The address pair matches getRateConfig. Here it is read from the activity's resources rather
     * than a passed context.
     */
    public static void sendEmail(Activity appCompatActivity) {
        Premium.Utils.sendEmail(
                appCompatActivity,
                appCompatActivity.getString(R.string.ph_support_email),
                appCompatActivity.getString(R.string.ph_support_email_vip));
    }

    public static void shareMyApp(Activity activity) {
        Premium.Utils.shareMyApp(activity);
    }

    /**
     * Same kill-on-stop handling as showTermsAndConditions: the flag is cleared before Premium is
     * called.
     */
    public static void showPrivacyPolicy(Activity appCompatActivity) {
        AppLifecycleObserver.setKillOnStop(false);
        Premium.showPrivacyPolicy(appCompatActivity);
    }

    /**
     * Takes a FragmentManager rather than an activity, so the caller supplies it.
     */
    public static void showRateDialog(FragmentManager supportFragmentManager) {
        Premium.showRateDialog(supportFragmentManager);
    }

    public static void showRewardedAd(Activity activity, PhOnUserEarnedRewardListener phOnUserEarnedRewardListener, PhFullScreenContentCallback phFullScreenContentCallback) {
        Timber.d("InterstitialAd: showRewardedAd(): Activity=%s", activity.getClass().getSimpleName());
        // With an active purchase the request is dropped and only the log line above runs. Neither
        // the reward listener nor the content callback is invoked here in that case, so callers
        // must not wait on either of them.
        if (!hasActivePurchase()) {
            Premium.Ads.showRewardedAd(activity, phOnUserEarnedRewardListener, phFullScreenContentCallback);
        }
    }

}
