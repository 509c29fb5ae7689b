// Stand-in for the PremiumHelper SDK (not served by any registry): answers unpaid unless a test sets a purchase; offers and ads show nothing.
package com.zipoapps.premiumhelper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.zipoapps.ads.PhAdError;
import com.zipoapps.ads.PhFullScreenContentCallback;
import com.zipoapps.ads.PhOnUserEarnedRewardListener;
import com.zipoapps.premiumhelper.configuration.appconfig.PremiumHelperConfiguration;

public final class Premium {
    private static final String TAG = "PremiumHelper";

    private Premium() {
    }

    /** False unless a test called setActivePurchaseForTest(true) since the last initialize. */
    public static boolean hasActivePurchase() {
        return PremiumHelper.getInstance().hasActivePurchase();
    }

    /** Test hook: sets (true) or clears (false) the purchase. Nothing else in the app sets it. */
    public static void setActivePurchaseForTest(boolean active) {
        PremiumHelper.getInstance().setActivePurchase(active);
    }

    /** No store here: nothing is opened and nothing is bought. */
    public static void showPremiumOffering(Activity activity, String source) {
        Log.d(TAG, "showPremiumOffering(" + source + "): no offering in this stand-in");
    }

    /** No ad and no rate dialog are shown. */
    public static void onHappyMoment(AppCompatActivity activity, int option, int delay) {
        Log.d(TAG, "onHappyMoment: nothing to show");
    }

    public static void showTermsAndConditions(AppCompatActivity activity) {
        PremiumHelperConfiguration configuration = PremiumHelper.getInstance().getConfiguration();
        openUrl(activity, configuration == null ? null : configuration.getTermsAndConditionsUrl());
    }

    public static void showPrivacyPolicy(Activity activity) {
        PremiumHelperConfiguration configuration = PremiumHelper.getInstance().getConfiguration();
        openUrl(activity, configuration == null ? null : configuration.getPrivacyPolicyUrl());
    }

    /** No rate dialog in this stand-in. */
    public static void showRateDialog(FragmentManager fragmentManager) {
        Log.d(TAG, "showRateDialog: nothing to show");
    }

    private static void openUrl(Activity activity, String url) {
        if (url == null || url.isEmpty()) {
            Log.d(TAG, "openUrl: no URL configured");
            return;
        }
        startActivitySafely(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static void startActivitySafely(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "No activity for " + intent, e);
        }
    }

    public static final class Utils {
        private Utils() {
        }

        /** Opens a mail app to the VIP address for a purchaser, else to the normal one. */
        public static void sendEmail(Activity activity, String email, String vipEmail) {
            String address = hasActivePurchase() && vipEmail != null && !vipEmail.isEmpty() ? vipEmail : email;
            startActivitySafely(activity, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address)));
        }

        /** Opens the share chooser with the app's store link. */
        public static void shareMyApp(Activity activity) {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT,
                    "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
            startActivitySafely(activity, Intent.createChooser(send, null));
        }
    }

    public static final class Ads {
        private Ads() {
        }

        /** Ads never fill: the callback is told the show failed; no reward is given. */
        public static void showRewardedAd(Activity activity, PhOnUserEarnedRewardListener rewardListener,
                                          PhFullScreenContentCallback callback) {
            Log.d(TAG, "showRewardedAd: no ad loaded");
            if (callback != null) {
                callback.onAdFailedToShowFullScreenContent(new PhAdError("No ad loaded"));
            }
        }
    }
}
